/*
 * Turns one page request into one Android Message: the action name becomes the message code and
 * the JSON argument becomes typed Bundle entries. The CallbackContext goes along with it, so
 * MainActivity answers the page later. execute returns as soon as the message is handed over.
 */
package com.belmeren.game;

import android.os.Bundle;
import android.os.Message;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * Takes the page's cordova.exec calls and hands them to MainActivity.handleJsMessage. The action
 * picks the message (its index here is MainActivity's HANDLER_ value); the optional first argument
 * is a JSON object whose keys become the message's Bundle, with the types MainActivity reads.
 */
public class GamePlugin extends CordovaPlugin {
    /**
     * The position in this list is the message code, so "exit" is 4; reordering or inserting a
     * name changes the code MainActivity receives.
     */
    private static final List<String> ACTIONS = Arrays.asList("login", "pay", "logout", "info", "exit", "submitGameRoleData");

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        // An unknown name gives -1, and execute returns false without sending any message or
        // callback.
        int what = ACTIONS.indexOf(action);
        if (what < 0) {
            return false;
        }
        Message msg = Message.obtain();
        msg.what = what;
        // This is null when there are no arguments or the first one is not an object; the message
        // then carries an empty Bundle.
        JSONObject data = args.optJSONObject(0);
        if (data != null) {
            Bundle bundle = msg.getData();
            for (Iterator<String> keys = data.keys(); keys.hasNext(); ) {
                String key = keys.next();
                // The Bundle type depends only on the key: count and eventType are ints,
                // sale_price is a float, the two times are longs and every other key is a String.
                // A value that cannot be converted, such as count:"x", makes getInt throw
                // JSONException before anything is sent.
                if (key.equals("count") || key.equals("eventType")) {
                    bundle.putInt(key, data.getInt(key));
                } else if (key.equals("sale_price")) {
                    bundle.putFloat(key, (float) data.getDouble(key));
                } else if (key.equals("roleCTime") || key.equals("roleLevelMTime")) {
                    bundle.putLong(key, data.getLong(key));
                } else {
                    bundle.putString(key, data.getString(key));
                }
            }
        }
        // The message and the callback are handed over in this thread; any answer reaches the page
        // later through callbackContext.
        MainActivity.getIns().handleJsMessage(msg, callbackContext);
        return true;
    }
}
