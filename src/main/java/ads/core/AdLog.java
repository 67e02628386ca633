/*
 * Writes warnings and errors to the Android log, all under one tag.
 */
package ads.core;

import android.util.Log;

public abstract class AdLog {
    private static final String TAG = "AdLog";

    public static void warn(String message) {
        Log.w(TAG, message);
    }

    public static void error(String message) {
        Log.e(TAG, message);
    }
}
