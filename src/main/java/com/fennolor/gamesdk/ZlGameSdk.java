package com.fennolor.gamesdk;

import android.content.Context;

/**
 * Holds the application context for the game SDK.
 */
public class ZlGameSdk {
    private static Context mContext;

    public static void setContext(Context context) {
        // The application context is kept so the static field never holds an activity; a null
        // context throws here.
        mContext = context.getApplicationContext();
    }
}
