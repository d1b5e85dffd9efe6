/*
 * Login callback; on failure data may be null, with the reason in msg.
 */
package cn.galsavo.core.handler;

/**
 * Result of a login; data holds the account on success.
 */
public interface LoginHandler {
    void onResultSuccess(String msg, String data);

    void onResultFail(String msg, String data);
}
