/*
 * Hosts the Cordova web app and wraps a PandaSDK instance, passing each Activity lifecycle
 * callback on to it after the superclass has run. Requests from the web side arrive through
 * handleJsMessage, which stores the Cordova callback and posts the Message to mHandler.
 * handleMessage then switches on msg.what to call login, pay, role-data submission, logout, user
 * center or exit on the SDK. Only login and pay answer through the stored callback, and a static
 * instance read through getIns lets outside code reach the running activity.
 */
package com.belmeren.game;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cn.fusion.paysdk.core.PandaSDK;
import cn.galsavo.core.common.OrderStatusCode;
import cn.galsavo.core.handler.ExitHandler;
import cn.galsavo.core.handler.LoginHandler;
import cn.galsavo.core.handler.SubmitGameRoleDataHandler;
import cn.galsavo.core.handler.SubscribeHandler;
import cn.galsavo.core.handler.SwitchAccountHandler;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaActivity;
import org.apache.cordova.LOG;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends CordovaActivity {

    private PandaSDK sdk;
    private final String TAG = MainActivity.class.getSimpleName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set right after super.onCreate, so getIns returns null before the first onCreate and
        // returns the newest activity afterwards.
        instance =  this;

        Bundle bundle = getIntent().getExtras();
        //Extras can be null if not set
        if (bundle!=null) {
            boolean cdvStartInBackground = bundle.getBoolean("cdvStartInBackground", false);
            if (cdvStartInBackground) {
                // An intent extra cdvStartInBackground set to true sends the task to the back at
                // once, and with no extras the check is skipped.
                moveTaskToBack(true);
            }
        }

        // The SDK is created before loadUrl, so messages sent by the loaded page find sdk already
        // set. The account-switch and logout callbacks do nothing.
        sdk = new PandaSDK(this, new SwitchAccountHandler() {
            public void switchAccount(String s) {
            }

            public void logout() {
            }
        });

        sdk.onCreate(this);
        loadUrl(launchUrl);
    }


    /**
     * Each lifecycle override calls super first and then passes the same event to the SDK, but
     * only once sdk has been assigned.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (sdk != null) {
            sdk.onActivityResult(this, requestCode, resultCode, data);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (sdk != null) {
            sdk.onDestroy(this);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (sdk != null) {
            sdk.onNewIntent(this, intent);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (sdk != null) {
            sdk.onPause(this);
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
        if (sdk != null) {
            sdk.onRestart(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (sdk != null) {
            sdk.onResume(this);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (sdk != null) {
            sdk.onStart(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (sdk != null) {
            sdk.onStop(this);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (sdk != null) {
            sdk.onBackPressed(this);
        }
    }

    /**
     * A sender must put one of these codes in msg.what, and any value outside 0 to 5 matches no
     * case and is dropped.
     */
    private final int HANDLER_LOGIN = 0;
    private final int HANDLER_PAY = 1;
    private final int HANDLER_LOGOUT = 2;
    private final int HANDLER_INFO = 3;
    private final int HANDLER_EXIT = 4;
    private final int HANDLER_SUBMIT_GAMEROLE_DATA = 5;
    /**
     * Only the latest callback is kept, because each handleJsMessage overwrites it. A login or pay
     * result that arrives after a newer request is therefore answered through that newer context.
     */
    private CallbackContext mCallbackContext;
    /**
     * Created while the activity is constructed on the main thread, so the no-argument Handler
     * binds to the main looper and every SDK call below runs there.
     */
    public Handler mHandler = new Handler() {

        public void handleMessage(Message msg) {
            LOG.d(TAG,"---收到消息---"+msg.what);
            super.handleMessage(msg);
            switch (msg.what) {
                case HANDLER_LOGIN:
                    sdk.CallLogin(MainActivity.this, new LoginHandler() {

                        public void onResultSuccess(String msg, String data) {
                            mCallbackContext.success(data);
                        }

                        public void onResultFail(String msg, String data) {
                            mCallbackContext.error(msg);
                        }
                    });

                    break;
                case HANDLER_PAY:
                    Bundle bundle = msg.getData();
                    String app_trade_no = bundle.getString("app_trade_no");
                    String goods_name = bundle.getString("goods_name");
                    String goods_info = bundle.getString("goods_info");
                    int count = bundle.getInt("count");
                    // Missing keys give null strings, 0 for count and 0.0 for sale_price, and
                    // these values are passed to the SDK unchanged.
                    float sale_price = bundle.getFloat("sale_price");

                    sdk.CallPayItem(MainActivity.this, app_trade_no, goods_name, goods_info, count, sale_price, new SubscribeHandler() {

                        // success is sent for every order status, so the web side must read
                        // resultCode to tell a paid order from a failed one. A JSONException
                        // leaves the callback unanswered.
                        public void onResult(OrderStatusCode resultCode, String resultDesc, String outTradeNo) {
                            Log.e("MainActivity", "resultCode=" + resultCode + " resultDesc=" + resultDesc + " 订单号：" + outTradeNo);
                            JSONObject jsonObject = new JSONObject();
                            try {
                                jsonObject.put("resultCode",resultCode);
                                jsonObject.put("resultDesc",resultDesc);
                                jsonObject.put("out_trade_no",outTradeNo);
                                mCallbackContext.success(jsonObject);
                            }catch (JSONException e){

                            }
                        }
                    });

                    break;

                case HANDLER_SUBMIT_GAMEROLE_DATA:
                    bundle = msg.getData();
                    String zoneId = bundle.getString("zoneId");
                    String zoneName = bundle.getString("zoneName");
                    String roleId = bundle.getString("roleId");
                    String roleName = bundle.getString("roleName");
                    // When either time key is absent, this fixed default is passed to the SDK
                    // instead of 0.
                    long roleCTime = bundle.getLong("roleCTime", 1480747870001L);
                    long roleLevelMTime = bundle.getLong("roleLevelMTime", 1480747870001L);
                    String roleLevel = bundle.getString("roleLevel");
                    int eventType = bundle.getInt("eventType");

                    Log.e(TAG, "eventType= " + eventType + " zoneId=" + zoneId + " zoneName=" + zoneName + " roleId=" + roleId);
                    Log.e(TAG, "roleCTime=" + roleCTime + " roleLevelMTime=" + roleLevelMTime + " roleLevel=" + roleLevel);
                    // Both result callbacks are empty, so the web side gets no reply to a
                    // role-data submission.
                    sdk.SubmitGameRoleData(zoneId, zoneName, roleId, roleName, roleLevel, roleCTime, roleLevelMTime, eventType, new SubmitGameRoleDataHandler() {
                        public void onResultSuccess() {

                        }

                        public void onResultFail() {

                        }
                    });

                    break;
                case HANDLER_LOGOUT:
                    sdk.CallLogout(MainActivity.this);
                    break;
                case HANDLER_INFO:
                    sdk.CallShowCenter(MainActivity.this);
                    break;
                case HANDLER_EXIT:
                    sdk.CallExitGame(MainActivity.this, new ExitHandler() {
                        public void success() {
                            // When the SDK confirms the exit, the whole process ends with status
                            // 0, while fail leaves the game running.
                            System.exit(0);
                        }

                        public void fail() {

                        }
                    });
                    break;
            }
        }
    };

    public void handleJsMessage(Message msg, CallbackContext callbackContext) {
        mCallbackContext = callbackContext;
        // sendMessage queues the Message on the handler's thread and returns at once, so the
        // caller must pass a Message that is not already queued, with what and data set.
        mHandler.sendMessage(msg);
    }

    //生成指定长度的随机数字串
    public String getRand(int length) {
        String result = "";

        for (int i = 0; i < length; ++i) {
            result = result + (int) (Math.random() * 10.0D);
        }

        return result;
    }

    private static MainActivity instance;

    public static MainActivity getIns(){
        return instance;
    }
}
