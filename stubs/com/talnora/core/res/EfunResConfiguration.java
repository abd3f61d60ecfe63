// Stand-in for the publisher SDK's EfunResConfiguration: game settings from the app's manifest meta-data, last sign-in.
package com.talnora.core.res;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.util.HashMap;
import java.util.Map;

public class EfunResConfiguration {
    public static final String KEY_GAME_CODE = "efun.gameCode";
    public static final String KEY_APP_PLATFORM = "efun.appPlatform";
    public static final String KEY_PAY_PREFERRED_URL = "efun.payPreferredUrl";
    public static final String KEY_PAY_SPARE_URL = "efun.paySpareUrl";
    public static final String KEY_SWITCH_URL = "efun.switchUrl";

    /** A value put here (by a test) wins over the manifest meta-data of the same key. */
    public static final Map<String, String> overrides = new HashMap<String, String>();

    private static final String PREFS = "efun_sdk";

    private static String read(Context context, String key) {
        if (overrides.containsKey(key)) {
            return overrides.get(key);
        }
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            Object value = info.metaData == null ? null : info.metaData.get(key);
            return value == null ? null : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String getGameCode(Context context) { return read(context, KEY_GAME_CODE); }

    public static String getAppPlatform(Context context) { return read(context, KEY_APP_PLATFORM); }

    public static String getEfunPayPreferredUrl(Context context) { return read(context, KEY_PAY_PREFERRED_URL); }

    public static String getEfunPaySpareUrl(Context context) { return read(context, KEY_PAY_SPARE_URL); }

    public static String getSwitchUrl(Context context) { return read(context, KEY_SWITCH_URL); }

    /** Kept by EfunSDK on each successful sign-in. */
    public static void saveLogin(Context context, String userId, String sign, String timestamp) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString("loginUserId", userId)
                .putString("loginSign", sign).putString("loginTimestamp", timestamp).commit();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static String getCurrentEfunUserId(Context context) { return prefs(context).getString("loginUserId", ""); }

    public static String getSDKLoginSign(Context context) { return prefs(context).getString("loginSign", ""); }

    public static String getSDKLoginTimestamp(Context context) { return prefs(context).getString("loginTimestamp", ""); }
}
