/*
 * Runs IMEITool on Robolectric's application context. It covers the android id and its MD5, IMEI
 * reads with and without READ_PHONE_STATE, the OAID read from the "galsavo_sp" preferences file,
 * and the permission dialog shown on a real MainActivity. Telephony values only count once the
 * permission is granted; without it every IMEI read gives "0". Each test starts from a fresh
 * Robolectric environment, so a grant, a preference or a dialog from one test never reaches
 * another.
 */
package cn.galsavo.core.common.tool;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.belmeren.game.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowTelephonyManager;

@RunWith(RobolectricTestRunner.class)
public class IMEIToolTest {
    /**
     * The digest getMD5IMEI gives in the same test where getIMEI returns "0". The empty-slot tests
     * expect it as well.
     */
    private static final String MD5_OF_0 = "cfcd208495d565ef66e7dff9f98764da";

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * The grant is recorded on the application's shadow, which is where IMEITool's permission
     * check looks when it is given this context.
     */
    private void grantPhoneState() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
    }

    /**
     * Grants the permission first, then sets slot 0 and slot 1 on the shadow TelephonyManager;
     * passing null leaves that slot empty. Calling it again overwrites both slots.
     */
    private void telephony(String imei0, String imei1) {
        grantPhoneState();
        ShadowTelephonyManager telephony = shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));
        telephony.setImei(0, imei0);
        telephony.setImei(1, imei1);
    }

    @Test
    public void androidIdAndItsMd5() {
        // Android serves Settings.System's android_id from Settings.Secure; Robolectric keeps the
        // System table apart, so the id is put where IMEITool reads it.
        Settings.System.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "abc");
        assertEquals("abc", IMEITool.getAndroidId(context));
        assertEquals("900150983cd24fb0d6963f7d28e17f72", IMEITool.getMD5AndroidId(context));

        // An empty android id gives an empty string, not a digest of no bytes.
        Settings.System.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "");
        assertEquals("", IMEITool.getMD5AndroidId(context));
    }

    @Test
    public void imeiWithoutPermissionIsZero() {
        // No permission is granted in this test, so every slot reads "0", and getMD5IMEI hashes
        // that "0".
        assertEquals("0", IMEITool.getIMEI(context));
        assertEquals("0", IMEITool.getIMEI1(context));
        assertEquals("0", IMEITool.getIMEI2(context));
        assertEquals(MD5_OF_0, IMEITool.getMD5IMEI(context));
    }

    @Test
    public void imeiWithTwoSlotsTakesTheSmaller() {
        // Slot 0 holds "456" and slot 1 holds "123". getIMEI gives the smaller, "123", while
        // getIMEI1 and getIMEI2 report slot 0 and slot 1 as they were set.
        telephony("456", "123");
        assertEquals("123", IMEITool.getIMEI(context));
        assertEquals("456", IMEITool.getIMEI1(context));
        assertEquals("123", IMEITool.getIMEI2(context));
        assertEquals(MD5.getMessageDigest("456".getBytes()), IMEITool.getMD5IMEI1(context));
        assertEquals(MD5.getMessageDigest("123".getBytes()), IMEITool.getMD5IMEI2(context));
    }

    @Test
    public void imeiWithOneSlotEmpty() {
        // With slot 1 empty, getIMEI falls back to slot 0, and the empty slot hashes the same as
        // "0".
        telephony("456", null);
        assertEquals("456", IMEITool.getIMEI(context));
        assertEquals(MD5_OF_0, IMEITool.getMD5IMEI2(context));

        // The same fallback in the other direction: only slot 1 is set, so getIMEI gives "123" and
        // slot 1's digest equals MD5_OF_0.
        telephony(null, "123");
        assertEquals("123", IMEITool.getIMEI(context));
        assertEquals(MD5_OF_0, IMEITool.getMD5IMEI1(context));
    }

    @Test
    public void oaidComesFromPreferences() {
        // Before anything is stored the result is "", not the null that SharedPreferUtil.read
        // returns for a missing key.
        assertEquals("", IMEITool.getOAID(context));
        // commit() writes synchronously, so the very next read already sees "oaid-1".
        context.getSharedPreferences("galsavo_sp", Context.MODE_PRIVATE).edit().putString("oaid_key", "oaid-1").commit();
        assertEquals("oaid-1", IMEITool.getOAID(context));
    }

    /**
     * Builds a fully set up MainActivity, asks for the permission while it is not granted so a
     * dialog appears, and clicks the chosen button. It then idles the main looper so work posted
     * by the click runs before the activity's shadow is inspected.
     */
    private ShadowActivity answerPermissionDialog(int button) {
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        IMEITool.getPermissions(activity);
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity);
    }

    @Test
    public void permissionDialogPositiveRequestsPhoneState() {
        // Confirming makes exactly one request: READ_PHONE_STATE with request code 1.
        ShadowActivity.PermissionsRequest request = answerPermissionDialog(AlertDialog.BUTTON_POSITIVE).getLastRequestedPermission();
        assertEquals(1, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.READ_PHONE_STATE}, request.requestedPermissions);
    }

    @Test
    public void permissionDialogNegativeRequestsNothing() {
        // Declining records no permission request at all.
        assertNull(answerPermissionDialog(AlertDialog.BUTTON_NEGATIVE).getLastRequestedPermission());
    }

    @Test
    public void permissionGrantedShowsNoDialog() {
        // With the permission granted beforehand, getPermissions shows no dialog. A null result
        // also shows that the activity's own setup opened none.
        grantPhoneState();
        IMEITool.getPermissions(Robolectric.buildActivity(MainActivity.class).setup().get());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
