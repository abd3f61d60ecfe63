/*
 * Exposes device state to a script caller: screen brightness, raw battery level, Wi-Fi status and
 * signal, network generation, process memory and OS version. Each reader posts a task to the
 * activity's UI thread that stores its result in a volatile field, and then returns that field at
 * once. Off the UI thread the task may not have run yet, so a call can return the value cached by
 * an earlier call, or the constructor's default on the first call. The activity must be set before
 * any method other than getOsSdk and getOsVersion runs.
 */
package org.example.ScriptBridge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Debug;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.WindowManager;

public class JavaClass {
    // mActivity должен быть установлен, когда или
    // до функция вызывается.
    private Activity mActivity;

    /**
     * These fields are written inside UI-thread tasks and read by the calling thread; volatile
     * makes each write visible to the reader.
     */
    private volatile float    m_screenBrightness;
    private volatile int      m_batteryLevel;
    private volatile boolean  m_isWifi;
    private volatile int      m_wifiLevel;
    private volatile int      m_netType;

    private volatile int      m_totalPss;

    public JavaClass(Activity currentActivity) {
        Log.i("JavaClass", "Constructor called with currentActivity = " + currentActivity);

        mActivity = currentActivity;

        // -1 means "not read yet" until the first task stores a value; the Wi-Fi and network
        // readers use lower negative codes for their own failures.
        m_screenBrightness = -1;
        m_wifiLevel        = -1;
        m_batteryLevel     = -1;
        m_netType          = -1;
        m_totalPss         = 0;
        m_isWifi           = false;
    }

    public float getBrightness() {
        mActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
                // A stored -1 is the window default, meaning no brightness override is set;
                // otherwise the value is between 0 and 1.
                JavaClass.this.m_screenBrightness = lp.screenBrightness;
            }
        });

        return m_screenBrightness;
    }

    /**
     * Applies asynchronously on the UI thread, so a getBrightness call right after this may still
     * return the old value.
     */
    public void setBrightness(final float b) {
        mActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();

                lp.screenBrightness = b;
                mActivity.getWindow().setAttributes(lp);
            }
        });
    }


    public int  getBatteryLevel() {

        mActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // A null receiver only fetches the sticky battery broadcast and does not subscribe
                // to later changes.
                Intent batteryIntent = mActivity.getApplicationContext().registerReceiver(
                        null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

                // This is the raw level, because EXTRA_SCALE is not read, so it equals a
                // percentage only when the scale is 100; a missing extra gives -1.
                int level = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
                JavaClass.this.m_batteryLevel = level;
            }
        });
        return m_batteryLevel;
    }

    public boolean getIsWifi() {

        mActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                ConnectivityManager connectivityManager =
                        (ConnectivityManager) mActivity.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
                // Without the connectivity service or an active network, the result is false
                // rather than an error.
                if( null == connectivityManager) {
                    JavaClass.this.m_isWifi = false;
                    return;
                }

                NetworkInfo ni = connectivityManager.getActiveNetworkInfo();
                if( null == ni ) {
                    JavaClass.this.m_isWifi = false;
                    return;
                }

                JavaClass.this.m_isWifi = ni.getType() == ConnectivityManager.TYPE_WIFI;
            }
        });
        return m_isWifi;

    }

    public int  getWifiSignalLevel() {


        mActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                WifiManager wifiManager = (WifiManager)mActivity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                if( null == wifiManager) {
                    // -2 means there is no Wi-Fi service, and -3 below means there is no
                    // connection info.
                    JavaClass.this.m_wifiLevel = -2;
                    return;
                }
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                if( null == wifiInfo ) {
                    JavaClass.this.m_wifiLevel = -3;
                    return;
                }
                int numberOfLevels = 3;       // number of level
                int rssi = wifiInfo.getRssi(); // dbm
                // With 3 levels the result is 0, 1 or 2, from weakest to strongest.
                int wifiSignalLevel = WifiManager.calculateSignalLevel(rssi, numberOfLevels);
                JavaClass.this.m_wifiLevel = wifiSignalLevel;
            }
        });
        return m_wifiLevel;
    }

    /**
     * Codes: 1 is Wi-Fi, 2, 3 and 4 are mobile generation groups, -2 is no service, -3 is no
     * active network or background data off, and -4 is not connected. Any other connection type
     * keeps the previous value.
     */
    public int getNetWorkType() {

        mActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                ConnectivityManager connectivityManager =
                        (ConnectivityManager) mActivity.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
                if( null == connectivityManager) {
                    JavaClass.this.m_netType = -2;
                    return;
                }
                NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                // Background data being switched off is reported the same as having no active
                // network.
                if (networkInfo == null || !connectivityManager.getBackgroundDataSetting()) {
                    JavaClass.this.m_netType = -3;
                } else if (!networkInfo.isConnected()) {
                    JavaClass.this.m_netType = -4;
                } else if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                    JavaClass.this.m_netType = 1;
                } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {

                    int nSubType = networkInfo.getSubtype();
                    String strSubTypeName = networkInfo.getSubtypeName();

                    // Subtypes are grouped by generation: 2G-class subtypes give 2, 3G-class give
                    // 3, and LTE gives 4.
                    switch (nSubType) {

                        case TelephonyManager.NETWORK_TYPE_1xRTT:
                        case TelephonyManager.NETWORK_TYPE_IDEN:
                        case TelephonyManager.NETWORK_TYPE_CDMA:
                        case TelephonyManager.NETWORK_TYPE_EDGE:
                        case TelephonyManager.NETWORK_TYPE_GPRS:
                            JavaClass.this.m_netType = 2;
                            break;

                        case TelephonyManager.NETWORK_TYPE_UMTS:
                        case TelephonyManager.NETWORK_TYPE_EVDO_A:
                        case TelephonyManager.NETWORK_TYPE_EVDO_0:
                        case TelephonyManager.NETWORK_TYPE_HSDPA:

                        case TelephonyManager.NETWORK_TYPE_HSUPA:
                        case TelephonyManager.NETWORK_TYPE_HSPA:
                        case TelephonyManager.NETWORK_TYPE_EVDO_B:
                        case TelephonyManager.NETWORK_TYPE_EHRPD:
                        case TelephonyManager.NETWORK_TYPE_HSPAP:
                            JavaClass.this.m_netType = 3;
                            break;

                        case TelephonyManager.NETWORK_TYPE_LTE:
                            JavaClass.this.m_netType = 4;
                            break;

                        default:
                            // Unlisted subtypes are matched by name; any other name leaves
                            // m_netType unchanged, so the caller sees the previous code.
                            if (strSubTypeName.equalsIgnoreCase("TD-SCDMA") ||
                                    strSubTypeName.equalsIgnoreCase("WCDMA") ||
                                    strSubTypeName.equalsIgnoreCase("CDMA2000")) {
                                JavaClass.this.m_netType = 3;
                            }
                            break;
                    }

                }
            }
        });
        return m_netType;
    }

    public int getTotalPss() {

        mActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
        // Fills memory statistics for the current process; getTotalPss reports the proportional
        // set size in kilobytes.
        Debug.MemoryInfo memInfo = new Debug.MemoryInfo();
        Debug.getMemoryInfo(memInfo);

        int nTotalPss = memInfo.getTotalPss();
        JavaClass.this.m_totalPss = nTotalPss;
            }
        });

        return m_totalPss;
    }

    /**
     * Reads build constants directly, so no UI-thread task or activity is needed.
     */
    public int getOsSdk() {
        return android.os.Build.VERSION.SDK_INT;
    }

    public String getOsVersion() {
        return android.os.Build.VERSION.RELEASE;
    }
}
