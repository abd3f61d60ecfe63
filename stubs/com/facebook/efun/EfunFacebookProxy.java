// Stand-in for the publisher SDK's EfunFacebookProxy: the Facebook SDK set-up, here only logged.
package com.facebook.efun;

import android.content.Context;
import android.util.Log;

public class EfunFacebookProxy {
    public static void init(Context context) {
        Log.i("efun", "facebook init for " + context.getPackageName());
    }
}
