/*
 * Checks the JavaClass bridge against a Robolectric activity: screen brightness, battery level,
 * Wi-Fi signal level, total PSS memory, OS version and a network type code. Device state is faked
 * through Robolectric shadows and through a shadow of Debug declared here, and each check sets
 * that state before the matching getter is read. The network part swaps the active NetworkInfo
 * several times on one shadow ConnectivityManager and compares the code expected for each case.
 */
package org.example.ScriptBridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.DetailedState;
import android.net.NetworkInfo.State;
import android.os.Build;
import android.os.Debug;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiManager;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = JavaClassTest.ShadowMemory.class)
public class JavaClassTest {
    /**
     * Replaces Debug.getMemoryInfo for this test class with fixed PSS values in kilobytes; 1000 +
     * 200 + 34 = 1234, the total getTotalPss is expected to report.
     */
    @Implements(Debug.class)
    public static class ShadowMemory {
        @Implementation
        protected static void getMemoryInfo(Debug.MemoryInfo info) {
            info.dalvikPss = 1000;
            info.nativePss = 200;
            info.otherPss = 34;
        }
    }

    /**
     * Builds a NetworkInfo that is always available; type 1 is ConnectivityManager.TYPE_WIFI and 0
     * is TYPE_MOBILE. The connected flag picks both the detailed and the coarse state, so the two
     * never disagree.
     */
    static NetworkInfo net(int type, int subtype, boolean connected) {
        return ShadowNetworkInfo.newInstance(connected ? DetailedState.CONNECTED : DetailedState.DISCONNECTED, type, subtype, true,
                connected ? State.CONNECTED : State.DISCONNECTED);
    }

    /**
     * Puts the background data setting, which the test turns on, back to false after each test.
     */
    @After
    public void tearDown() {
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService("connectivity")).setBackgroundDataSetting(false);
    }

    @Test
    public void scriptBridgeReadsDeviceOnUiThread() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        JavaClass j = new JavaClass(a);
        // -1 is WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE, the window's value before any
        // brightness has been set.
        assertEquals(-1f, j.getBrightness(), 0);
        j.setBrightness(0.25f);
        assertEquals(0.25f, j.getBrightness(), 0);
        // Level 45 of scale 50 is expected back as 45, the raw level, not the 90 percent it
        // amounts to.
        a.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 45).putExtra("scale", 50));
        assertEquals(45, j.getBatteryLevel());
        ShadowWifiManager.setSignalLevelInPercent(0.5f);
        assertEquals(1, j.getWifiSignalLevel());
        assertEquals(1234, j.getTotalPss());
        assertEquals(Build.VERSION.SDK_INT, j.getOsSdk());
        assertEquals(Build.VERSION.RELEASE, j.getOsVersion());

        ConnectivityManager cm = (ConnectivityManager) a.getSystemService("connectivity");
        shadowOf(cm).setBackgroundDataSetting(true);
        shadowOf(cm).setActiveNetworkInfo(null);
        // With no active network at all, the expected code is -3 and the connection does not count
        // as Wi-Fi.
        assertEquals(-3, j.getNetWorkType());
        assertFalse(j.getIsWifi());
        shadowOf(cm).setActiveNetworkInfo(net(1, 0, true));
        assertEquals(1, j.getNetWorkType());
        assertTrue(j.getIsWifi());
        shadowOf(cm).setActiveNetworkInfo(net(0, 13, false));
        // A mobile LTE network (subtype 13) that is not connected is expected to give -4, not the
        // 4 the same subtype gives once connected.
        assertEquals(-4, j.getNetWorkType());
        assertFalse(j.getIsWifi());
        String got = "";
        // Subtypes 2, 3 and 13 are TelephonyManager's EDGE, UMTS and LTE; when connected, they are
        // expected to give codes 2, 3 and 4.
        for (int sub : new int[] {2, 3, 13}) {
            shadowOf(cm).setActiveNetworkInfo(net(0, sub, true));
            got += j.getNetWorkType() + " ";
        }
        assertEquals("2 3 4 ", got);
    }
}
