package app.util;

import android.util.Log;

/**
 * Logs errors that the screens catch and carry on from.
 */
public class ErrorLogger {
    private static final String TAG = "ErrorLogger";

    public static void log(Throwable ex) {
        // A null message is logged as the text "null".
        Log.e(TAG, String.valueOf(ex.getMessage()), ex);
    }
}
