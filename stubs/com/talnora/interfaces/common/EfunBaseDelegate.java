// Stand-in for the publisher SDK's EfunBaseDelegate: base of its feature delegates (thread check, lifecycle log).
package com.talnora.interfaces.common;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.widget.Toast;

import com.talnora.core.tools.EfunLogUtil;

public class EfunBaseDelegate {

    protected boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /** Tells the user the call was made off the main thread; shown from the UI thread. */
    protected void showMsg(final Activity act) {
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(act, EfunBaseDelegate.this.getClass().getSimpleName() + " must be called on the main thread",
                        Toast.LENGTH_LONG).show();
            }
        });
    }

    public void onCreate(Activity activity, Bundle savedInstanceState) {
        EfunLogUtil.logD(getClass().getSimpleName() + " onCreate");
    }

    public void onResume(Activity activity) {
        EfunLogUtil.logD(getClass().getSimpleName() + " onResume");
    }

    public void onPause(Activity activity) {
        EfunLogUtil.logD(getClass().getSimpleName() + " onPause");
    }
}
