// Stand-in for the publisher SDK's EfunAdsFactory: makes the ads implementation (here one that logs each call).
package com.talnora.interfaces.feature.ads;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.talnora.core.tools.EfunLogUtil;

public class EfunAdsFactory {
    private static final EfunAdsFactory INSTANCE = new EfunAdsFactory();

    public static EfunAdsFactory getInstance() {
        return INSTANCE;
    }

    public IEfunAds create(Activity act) {
        return new PlainAds();
    }

    private static class PlainAds implements IEfunAds {
        @Override
        public void init(Activity act) { EfunLogUtil.logD("ads init " + act.getClass().getSimpleName()); }

        @Override
        public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
            EfunLogUtil.logD("ads onActivityResult " + requestCode + " " + resultCode);
        }

        @Override
        public void onCreate(Activity activity, Bundle savedInstanceState) { EfunLogUtil.logD("ads onCreate"); }

        @Override
        public void onResume(Activity activity) { EfunLogUtil.logD("ads onResume"); }

        @Override
        public void onPause(Activity activity) { EfunLogUtil.logD("ads onPause"); }
    }
}
