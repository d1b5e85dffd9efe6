/*
 * Stand-in for the channel's login and billing SDK, which is not rebuilt here. It lets the game
 * shell run: lifecycle calls are logged under the tag "PandaSDK", login, the user centre and exit
 * are plain dialogs, the account id is the MD5 of the device's android id, and billing always
 * answers unpaid.
 */
package cn.fusion.paysdk.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;

import cn.galsavo.core.common.OrderStatusCode;
import cn.galsavo.core.common.tool.IMEITool;
import cn.galsavo.core.handler.ExitHandler;
import cn.galsavo.core.handler.LoginHandler;
import cn.galsavo.core.handler.SubmitGameRoleDataHandler;
import cn.galsavo.core.handler.SubscribeHandler;
import cn.galsavo.core.handler.SwitchAccountHandler;

import org.json.JSONObject;

public class PandaSDK {
    private static final String TAG = "PandaSDK";
    private final SwitchAccountHandler switchAccountHandler;
    private String accountId;

    public PandaSDK(Activity activity, SwitchAccountHandler switchAccountHandler) {
        this.switchAccountHandler = switchAccountHandler;
    }

    public void onCreate(Activity activity) {
        Log.d(TAG, "onCreate");
    }

    public void onStart(Activity activity) {
        Log.d(TAG, "onStart");
    }

    public void onResume(Activity activity) {
        Log.d(TAG, "onResume");
    }

    public void onPause(Activity activity) {
        Log.d(TAG, "onPause");
    }

    public void onStop(Activity activity) {
        Log.d(TAG, "onStop");
    }

    public void onRestart(Activity activity) {
        Log.d(TAG, "onRestart");
    }

    public void onDestroy(Activity activity) {
        Log.d(TAG, "onDestroy");
    }

    public void onNewIntent(Activity activity, Intent intent) {
        Log.d(TAG, "onNewIntent");
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult");
    }

    public void onBackPressed(Activity activity) {
        Log.d(TAG, "onBackPressed");
    }

    public void CallLogin(final Activity activity, final LoginHandler handler) {
        new AlertDialog.Builder(activity)
                .setTitle("Login")
                .setCancelable(false)
                .setPositiveButton("Login", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        accountId = IMEITool.getMD5AndroidId(activity);
                        handler.onResultSuccess("login success", "{\"accountId\":" + JSONObject.quote(accountId) + "}");
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        handler.onResultFail("login cancelled", null);
                    }
                })
                .show();
    }

    public void CallPayItem(Activity activity, String app_trade_no, String goods_name, String goods_info,
                            int count, float sale_price, SubscribeHandler handler) {
        Log.d(TAG, "CallPayItem " + app_trade_no + " " + goods_name + " x" + count + " " + sale_price);
        handler.onResult(OrderStatusCode.UNPAID, "billing is not available: the order is not paid", app_trade_no);
    }

    public void SubmitGameRoleData(String zoneId, String zoneName, String roleId, String roleName, String roleLevel,
                                   long roleCTime, long roleLevelMTime, int eventType, SubmitGameRoleDataHandler handler) {
        Log.d(TAG, "SubmitGameRoleData zoneId=" + zoneId + " zoneName=" + zoneName + " roleId=" + roleId
                + " roleName=" + roleName + " roleLevel=" + roleLevel + " roleCTime=" + roleCTime
                + " roleLevelMTime=" + roleLevelMTime + " eventType=" + eventType);
        handler.onResultSuccess();
    }

    public void CallLogout(Activity activity) {
        accountId = null;
        switchAccountHandler.logout();
    }

    public void CallShowCenter(Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle("User centre")
                .setMessage(accountId == null ? "Nobody is logged in" : "Account: " + accountId)
                .setPositiveButton("OK", null)
                .show();
    }

    public void CallExitGame(Activity activity, final ExitHandler handler) {
        new AlertDialog.Builder(activity)
                .setMessage("Exit the game?")
                .setCancelable(false)
                .setPositiveButton("Exit", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        handler.success();
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        handler.fail();
                    }
                })
                .show();
    }
}
