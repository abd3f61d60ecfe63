// Stand-in for the publisher SDK's EfunLog: a titled log line through android.util.Log.
package com.talnora.core.tools.log;

import android.content.Context;
import android.util.Log;

public class EfunLog {
    private static final EfunLog INSTANCE = new EfunLog();

    public static EfunLog getInstance() { return INSTANCE; }

    public void log(Context context, String title, String content) {
        Log.i("efun", title + ": " + content);
    }
}
