/*
 * Reads strings from the app's private preferences file named by NAME, the file the tests write
 * the OAID into.
 */
package cn.galsavo.core.common.tool;

import android.content.Context;

public class SharedPreferUtil {
    static final String NAME = "galsavo_sp";

    /**
     * Reads the String stored under key in the app's preferences file, or null when absent.
     */
    public static String read(Context context, String key) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getString(key, null);
    }
}
