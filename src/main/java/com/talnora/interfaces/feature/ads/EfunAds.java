/*
 * Forwards ad setup and activity lifecycle events to an implementation that EfunAdsFactory builds
 * in init. For each lifecycle call the base delegate runs first; until init succeeds on the main
 * thread, only the base delegate runs.
 */
package com.talnora.interfaces.feature.ads;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.talnora.interfaces.common.EfunBaseDelegate;
import com.talnora.platform.login.comm.utils.EfunSwitchHelper;
import com.facebook.efun.EfunFacebookProxy;

public class EfunAds extends EfunBaseDelegate implements IEfunAds {

    private IEfunAds mEfunAds;

    @Override
    public void init(Activity act) {
        // Called off the main thread, init only shows a message and returns, creating nothing.
        if (!isMainThread()) {
            showMsg(act);
            return;
        }
        // Stored unified switch data is cleared before the implementation and the Facebook proxy
        // are initialised.
        EfunSwitchHelper.cleanUnifySwitch(act);
        mEfunAds = EfunAdsFactory.getInstance().create(act);
        mEfunAds.init(act);
        EfunFacebookProxy.init(act);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int
            resultCode, Intent data) {
        // Results that arrive before init has succeeded are dropped.
        if (mEfunAds != null) {
            mEfunAds.onActivityResult(activity, requestCode, resultCode, data);
        }
    }


    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        super.onCreate(activity, savedInstanceState);
        // Before init has succeeded there is no implementation, and only the base delegate runs.
        if (mEfunAds != null) {
            mEfunAds.onCreate(activity, savedInstanceState);
        }
    }

    @Override
    public void onResume(Activity activity) {
        super.onResume(activity);
        if (mEfunAds != null) {
            mEfunAds.onResume(activity);
        }
    }
    
    @Override
    public void onPause(Activity activity) {
        super.onPause(activity);
        if (mEfunAds != null) {
            mEfunAds.onPause(activity);
        }
    }
}
