/*
 * Callback the SDK keeps from construction to report account switches and logouts.
 */
package cn.galsavo.core.handler;

/**
 * Told by the SDK when the player switches account or logs out.
 */
public interface SwitchAccountHandler {
    void switchAccount(String s);

    void logout();
}
