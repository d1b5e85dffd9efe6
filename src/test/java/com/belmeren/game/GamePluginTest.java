/*
 * Drives GamePlugin end to end through the plugin manager of a real MainActivity. It clicks the
 * SDK's dialogs and checks both the PluginResult sent back and the lines logged under "PandaSDK".
 * Each test gets a new activity whose android id is "abc", so a confirmed login always yields
 * ACCOUNT. Calls go exec, then click where a dialog appears; both idle the main looper so the
 * answer is in result before any assertion.
 */
package com.belmeren.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.provider.Settings;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaActivity;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.security.Permission;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GamePluginTest {
    /**
     * PandaSDK computes the account at the moment Login is clicked, and both the login answer and
     * the user centre show it.
     */
    private static final String ACCOUNT = "900150983cd24fb0d6963f7d28e17f72"; // MD5 of the android id "abc"

    private MainActivity activity;
    /**
     * The last result the plugin sent, or null if none was sent; JUnit makes a new test instance
     * per test, so it starts null each time.
     */
    private PluginResult result;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The id is written after setup but before any login, which is enough because the hash is
        // taken only when Login is clicked.
        Settings.System.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "abc");
    }

    /** Sends one request through the plugin that config.xml registers, as the page's cordova.exec does. */
    private boolean exec(String action, String args) throws Exception {
        // appView is declared on CordovaActivity and cannot be reached from this package, so it is
        // read by reflection to get the live webview and its plugin manager.
        Field appView = CordovaActivity.class.getDeclaredField("appView");
        appView.setAccessible(true);
        CordovaWebView webView = (CordovaWebView) appView.get(activity);
        // This bypasses the page: CallbackContext's success and error calls end in
        // sendPluginResult, which here only records the result. The callback id "1" is never
        // checked.
        boolean handled = webView.getPluginManager().getPlugin("GamePlugin").execute(action, new JSONArray(args),
                new CallbackContext("1", webView) {
                    @Override
                    public void sendPluginResult(PluginResult pluginResult) {
                        result = pluginResult;
                    }
                });
        // MainActivity works through a posted message, so the looper must run before dialogs exist
        // or results arrive.
        shadowOf(Looper.getMainLooper()).idle();
        return handled;
    }

    /**
     * Clicks a button on the newest dialog and lets the work posted by its listener finish.
     */
    private void click(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String dialogMessage() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /**
     * Returns the newest "PandaSDK" line; it throws when nothing has been logged yet.
     */
    private String lastSdkLog() {
        List<String> log = MainActivityTest.sdkLog();
        return log.get(log.size() - 1);
    }

    @Test
    public void loginConfirmGivesTheAccount() throws Exception {
        exec("login", "[]");
        click(AlertDialog.BUTTON_POSITIVE);
        // getStatus returns an int, so it is compared with the enum's ordinal.
        assertEquals(PluginResult.Status.OK.ordinal(), result.getStatus());
        // The data string passed to onResultSuccess is JSON text holding accountId, and it arrives
        // as the message.
        assertEquals(ACCOUNT, new JSONObject(result.getStrMessage()).getString("accountId"));
    }

    @Test
    public void loginCancelGivesTheError() throws Exception {
        exec("login", "[]");
        click(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(PluginResult.Status.ERROR.ordinal(), result.getStatus());
        // Cancelling sends the msg given to onResultFail as the error text; the null data is not
        // used.
        assertEquals("login cancelled", result.getStrMessage());
    }

    @Test
    public void payAnswersUnpaid() throws Exception {
        // org.json accepts unquoted keys and single quotes. count arrives as the int 2 and
        // sale_price as the float 6.5, which prints as "6.5" in the log.
        exec("pay", "[{app_trade_no:'T1', goods_name:'gems', goods_info:'100 gems', count:2, sale_price:6.5}]");
        JSONObject answer = new JSONObject(result.getMessage());
        assertEquals("UNPAID", answer.getString("resultCode"));
        assertFalse(answer.getString("resultDesc").isEmpty());
        assertEquals("T1", answer.getString("out_trade_no"));
        assertEquals("CallPayItem T1 gems x2 6.5", lastSdkLog());

        // Keys that are absent reach the SDK as null, 0 and 0.0, the same values Bundle's getters
        // give for a missing key.
        exec("pay", "[{app_trade_no:'T2'}]");
        assertEquals("T2", new JSONObject(result.getMessage()).getString("out_trade_no"));
        assertEquals("CallPayItem T2 null x0 0.0", lastSdkLog());
    }

    @Test
    public void roleDataReachesTheSdkWithDefaultTimes() throws Exception {
        // roleLevel stays a String, the two times are longs and eventType is an int, as the
        // plugin's key rules require.
        exec("submitGameRoleData", "[{zoneId:'z1', zoneName:'Zone', roleId:'r1', roleName:'Hero', roleLevel:'9',"
                + " roleCTime:5, roleLevelMTime:6, eventType:2}]");
        assertEquals("SubmitGameRoleData zoneId=z1 zoneName=Zone roleId=r1 roleName=Hero roleLevel=9 roleCTime=5"
                + " roleLevelMTime=6 eventType=2", lastSdkLog());

        // With only roleId sent, both times come back as the same fixed nonzero value and
        // eventType as 0. A default therefore replaces missing times, while eventType falls back
        // to 0.
        exec("submitGameRoleData", "[{roleId:'r1'}]");
        assertTrue(lastSdkLog().endsWith("roleCTime=1480747870001 roleLevelMTime=1480747870001 eventType=0"));
    }

    @Test
    public void userCentreShowsTheLoggedInAccount() throws Exception {
        // The user centre shows the accountId kept by the last confirmed login.
        exec("login", "[]");
        click(AlertDialog.BUTTON_POSITIVE);
        exec("info", "[]");
        assertEquals("Account: " + ACCOUNT, dialogMessage());

        // Logout clears the stored account, so the next user centre dialog reports that nobody is
        // logged in.
        exec("logout", "[]");
        exec("info", "[]");
        assertEquals("Nobody is logged in", dialogMessage());
    }

    @Test
    public void exitCancelKeepsTheGameAndConfirmExits() throws Exception {
        // Cancel calls the exit handler's fail, and the activity keeps running.
        exec("exit", "[]");
        click(AlertDialog.BUTTON_NEGATIVE);
        assertFalse(activity.isFinishing());

        // The exit dialog is opened before the security manager is swapped, so only the click runs
        // under it.
        exec("exit", "[]");
        SecurityManager securityManager = System.getSecurityManager();
        // checkPermission allows everything, so installing and later restoring this manager is not
        // refused. checkExit throws instead of letting System.exit stop the JVM, and that
        // exception comes out of performClick carrying the exit status.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            click(AlertDialog.BUTTON_POSITIVE);
            fail("System.exit was not called");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            // Restores the previous manager even when an assertion fails, so later tests can exit
            // normally.
            System.setSecurityManager(securityManager);
        }
    }

    @Test
    public void unknownActionIsRefused() throws Exception {
        // An unknown action makes execute return false and sends nothing, so result stays null.
        assertFalse(exec("share", "[]"));
        assertNull(result);
    }
}
