// Stand-in for the Tencent push SDK's XGPushConfig: keeps the debug switch in the app's local push settings.
package com.tencent.android.tpush;

import android.content.Context;

public class XGPushConfig {
    static final String PREFS = "xg_push";

    public static void enableDebug(Context context, boolean debug) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean("debug", debug).apply();
    }
}
