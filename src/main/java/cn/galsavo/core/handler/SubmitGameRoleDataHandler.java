/*
 * Callback with no payload that tells whether the role data was accepted.
 */
package cn.galsavo.core.handler;

/**
 * Result of submitting the player's role data.
 */
public interface SubmitGameRoleDataHandler {
    void onResultSuccess();

    void onResultFail();
}
