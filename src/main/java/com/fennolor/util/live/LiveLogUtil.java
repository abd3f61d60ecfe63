package com.fennolor.util.live;

import android.util.Log;

/**
 * Log lines of the live-stream code.
 */
public class LiveLogUtil {
    private static final String TAG = "LiveLog";

    /**
     * Every message is logged at info level under the tag "LiveLog".
     */
    public static void LogI(String msg) {
        Log.i(TAG, msg);
    }
}
