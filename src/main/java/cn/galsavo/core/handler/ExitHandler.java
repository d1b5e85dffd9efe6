/*
 * Callback for the exit confirmation, with one method for each dialog button.
 */
package cn.galsavo.core.handler;

/**
 * Answer to the exit dialog: success when the player confirms leaving the game.
 */
public interface ExitHandler {
    void success();

    void fail();
}
