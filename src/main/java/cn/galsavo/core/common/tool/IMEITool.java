/*
 * Collects device identifiers, hashes them with MD5 for use as device keys, and asks the user for
 * READ_PHONE_STATE so that IMEI can be read. The IMEI getters first check the permission with
 * checkPermissions and answer "0" while it is missing. With the permission they read getImei(slot)
 * through reflection, and fall back to getDeviceId when that lookup or call throws. The MD5
 * wrappers hash "0" for an empty IMEI but return "" for an empty androidId, and the OAID comes
 * only from a value stored earlier under "oaid_key".
 */
package cn.galsavo.core.common.tool;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import java.lang.reflect.Method;

/**
 * 设备标识（androidId、IMEI、OAID）获取及READ_PHONE_STATE权限申请工具。
 */

public class IMEITool {
    /**
     * Shared by both dialog helpers, so the check and the request always name the same single
     * permission.
     */
    final static String[] permissions = new String[]{Manifest.permission.READ_PHONE_STATE};

    /**
     * A null or empty androidId returns "" without hashing, unlike the IMEI wrappers, which hash
     * "0" in that case.
     */
    public static String getMD5AndroidId(Context context) {
        String aid = getAndroidId(context);
        if (!TextUtils.isEmpty(aid)) {
            return MD5.getMessageDigest(aid.getBytes());
        }
        return "";
    }

    /**
     * 获取androidId aid
     *
     * @param context
     * @return
     */
    public static String getAndroidId(Context context) {
        // Reads the ANDROID_ID key through the context's content resolver, and any null it returns
        // goes straight to callers.
        return Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * 获取IMEI1的md5值
     *
     * @param context
     * @return
     */
    public static String getMD5IMEI1(Context context) {
        String imei = getIMEI1(context);
        // A missing permission and an empty slot both arrive here as "0", and a null from the
        // getDeviceId fallback is turned into "0" as well, so a digest is always returned.
        if (TextUtils.isEmpty(imei)) {
            imei = "0";
        }
        Log.e("devtool_aa", "imei1=" + imei);
        return MD5.getMessageDigest(imei.getBytes());
    }

    /**
     * 获取IMEI2的md5值
     *
     * @param context
     * @return
     */
    public static String getMD5IMEI2(Context context) {
        String imei = getIMEI2(context);
        if (TextUtils.isEmpty(imei)) {
            imei = "0";
        }
        Log.e("devtool_aa", "imei2=" + imei);
        return MD5.getMessageDigest(imei.getBytes());
    }

    /**
     * 获取IMEI md5值
     *
     * @param context
     * @return
     */
    public static String getMD5IMEI(Context context) {
        String imei = getIMEI(context);
        if (TextUtils.isEmpty(imei)) {
            imei = "0";
        }
        return MD5.getMessageDigest(imei.getBytes());
    }

    /**
     * 获取OAID
     *
     * @param context
     * @return
     */
    public static String getOAID(Context context) {
        // This method only reads a value stored earlier under "oaid_key" and never computes or
        // stores one, so callers get "" until some other code has saved it.
        String id = SharedPreferUtil.read(context, "oaid_key");
        if (!TextUtils.isEmpty(id)) {
            return id;
        }
        return "";
    }


    /**
     * 获取"android.permission.READ_PHONE_STATE"权限。
     * 系统版本低于Android 6.0(API 23)时视为已授权，不弹出申请。
     *
     * @param activity
     */
    public static void getPermissions(final Activity activity) {
        // The dialog appears only while the permission is missing, and below API 23
        // checkPermissions returns true, so nothing is shown.
        if (!checkPermissions(activity, permissions)) {
            // 说明申请权限
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle("");
            builder.setMessage("为适配设备," + "保障软件使用安全流畅," + "需要读取您的设备信息？");
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // Request code 1 is what the Activity's onRequestPermissionsResult receives.
                    // Choosing cancel makes no request, so the IMEI getters keep returning "0".
                    ActivityCompat.requestPermissions(activity, permissions, 1);
                }
            });
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.show();
        }
    }


    /**
     * Builds the same dialog and request as getPermissions, but can only be called from inside
     * this class.
     */
    private static void doGetPermissions(final Activity activity) {
        if (!checkPermissions(activity, permissions)) {
            // 说明申请权限
            final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle("");
            builder.setMessage("为适配设备," + "保障软件使用安全流畅," + "需要读取您的设备信息？");
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    ActivityCompat.requestPermissions(activity, permissions, 1);
                }
            });
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.show();
        }
    }

    /**
     * 获取IMEI
     *
     * @param context
     * @return
     */
    public static String getIMEI(Context context) {
        if (!checkPermissions(context, new String[]{Manifest.permission.READ_PHONE_STATE})) {
            return "0";   //没有READ_PHONE_STATE权限，返回"0"。
        }
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String imei_1 = null;
        try {
            // getImei(int) is looked up by reflection. Where it is absent or the call throws, the
            // catch returns getDeviceId instead, which gives one value with no choice of slot and
            // may be null.
            Method method = telephonyManager.getClass().getMethod("getImei", int.class);
            imei_1 = (String) method.invoke(telephonyManager, 0);
            String imei_2 = (String) method.invoke(telephonyManager, 1);
            // With both slots set, the lexicographically smaller IMEI wins, so slot order does not
            // matter, e.g. "456" and "123" give "123". Slot 1 set with slot 0 empty gives slot 1;
            // slot 1 empty returns slot 0 unchanged, which may be null or "".
            if (!TextUtils.isEmpty(imei_2)) {
                if (!TextUtils.isEmpty(imei_1)) {
                    return imei_1.compareTo(imei_2) > 0 ? imei_2 : imei_1;
                } else {
                    return imei_2;
                }
            } else {
                return imei_1;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return telephonyManager.getDeviceId();
        }
    }

    /**
     * 获取IMEI1
     *
     * @param context
     * @return
     */
    public static String getIMEI1(Context context) {
        if (!checkPermissions(context, new String[]{Manifest.permission.READ_PHONE_STATE})) {
            return "0";   //没有READ_PHONE_STATE权限，返回"0"。
        }
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String imei_1 = null;
        try {
            Method method = telephonyManager.getClass().getMethod("getImei", int.class);
            imei_1 = (String) method.invoke(telephonyManager, 0);
            // Unlike getIMEI, an empty slot-0 value is mapped to "0" here, while the catch path
            // still returns getDeviceId unchanged, possibly null.
            if (!TextUtils.isEmpty(imei_1)) {
                return imei_1;
            } else {
                return "0";
            }
        } catch (Exception e) {
            e.printStackTrace();
            return telephonyManager.getDeviceId();
        }
    }

    /**
     * 获取IMEI2
     *
     * @param context
     * @return
     */
    public static String getIMEI2(Context context) {
        if (!checkPermissions(context, new String[]{Manifest.permission.READ_PHONE_STATE})) {
            return "0";   //没有READ_PHONE_STATE权限，返回"0"。
        }
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String imei = null;
        try {
            Method method = telephonyManager.getClass().getMethod("getImei", int.class);
            // Reads slot index 1, and a null or empty value becomes "0". On the fallback path this
            // returns the same getDeviceId value that getIMEI1 would, so the two can match.
            imei = (String) method.invoke(telephonyManager, 1);
            if (!TextUtils.isEmpty(imei)) {
                return imei;
            } else {
                return "0";
            }
        } catch (Exception e) {
            e.printStackTrace();
            return telephonyManager.getDeviceId();
        }
    }


    /**
     * Returns true below API 23. Otherwise it returns true only when every entry is granted, and
     * an empty array also gives true. The loop keeps checking after a denial, which leaves the
     * result unchanged.
     */
    public static boolean checkPermissions(Context context, String[] permissions) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        boolean flag = true;
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                flag = false;
            }
        }
        return flag;
    }
}
