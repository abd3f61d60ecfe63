/*
 * Application class that, after the MultiDex superclass setup, registers the activity tracker so
 * later activities are recorded.
 */
package com.fennolor.unisdk.app;

import android.support.multidex.MultiDexApplication;

import com.fennolor.util.JHActivityManager;

public class Uni37Application  extends MultiDexApplication
{

    @Override
    public void onCreate() {
        super.onCreate();
        JHActivityManager.getInstance().init(this);
    }

}
