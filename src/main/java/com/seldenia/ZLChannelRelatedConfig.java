/*
 * Static two-level table of per-package config values: a key name selects a map from package name
 * to value, and getConfigStringValue picks the entry for the running app's package or falls back
 * to the default entry.
 */
package com.seldenia;

import android.content.Context;

import java.util.HashMap;

public class ZLChannelRelatedConfig {
    public static final String BuglyAppId = "BuglyAppId";
    public static final String BiLogUrl = "BiLogUrl";
    public static final String BiLogUrlBak = "BiLogUrlBak";

    /**
     * Inner map keys are package names plus one default entry, and the whole table is filled once
     * when the class loads.
     */
    private static HashMap<String, HashMap<String, String>> AndroidConfig = new HashMap<String, HashMap<String, String>>() {
        {
            put(BuglyAppId, new HashMap<String, String>() {{
                put("default", "YOUR_BUGLY_APP_ID_DEFAULT");
                put("hk.com.szn.lyb", "YOUR_BUGLY_APP_ID_REGIONAL");
                put("tw.com.szn.lyb", "YOUR_BUGLY_APP_ID_REGIONAL");
            }});
            put(BiLogUrl, new HashMap<String, String>() {{
                put("default", "http://stats-primary.example/clientBiLog");
                put("tw.com.szn.kok", "http://stats-primary.example/clientBiLog");
                put("hk.com.szn.kok", "http://stats-primary.example/clientBiLog");
            }});
            put(BiLogUrlBak, new HashMap<String, String>() {{
                put("default", "http://203.0.113.10/clientBiLog");
                put("tw.com.szn.kok", "http://203.0.113.10/clientBiLog");
                put("hk.com.szn.kok", "http://203.0.113.10/clientBiLog");
            }});
        }
    };

    /**
     * Returns null if context or key is null or the key is unknown. Example: BuglyAppId under
     * package hk.com.szn.lyb gives its regional entry, while BiLogUrl under the same package has
     * no entry and falls back to default.
     */
    public static String getConfigStringValue(Context context, String keyName) {
        String result = null;

        if (context != null && keyName != null) {
            if (AndroidConfig.containsKey(keyName)) {
                HashMap<String, String> values = AndroidConfig.get(keyName);
                String packageName = context.getPackageName();
                if (values.containsKey(packageName)) {
                    result = values.get(packageName);
                } else {
                    result = values.get("default");
                }
            }
        }

        return result;
    }
}
