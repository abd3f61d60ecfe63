// Stand-in for the Tencent push SDK's XGPushManager: registration is recorded locally (registered
// state and a device token made once on this device) instead of with the push server.
package com.tencent.android.tpush;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.UUID;

public class XGPushManager {
    public static void registerPush(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(XGPushConfig.PREFS, Context.MODE_PRIVATE);
        String token = prefs.getString("token", null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
        }
        prefs.edit().putBoolean("registered", true).putString("token", token).apply();
        if (prefs.getBoolean("debug", false)) {
            Log.d("XGPushManager", "registered, token=" + token);
        }
    }
}
