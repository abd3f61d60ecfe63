/*
 * Checks that the ads feature only sets up on the main thread. After init on the main thread, each
 * lifecycle call logs its own line and a forwarded line under the "efun" tag. If init runs on
 * another thread, a toast message is shown and only the EfunAds lines are logged.
 */
package com.talnora.interfaces.feature.ads;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.os.Looper;

import java.util.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class EfunAdsTest {
    /**
     * JUnit makes a new instance for each test, so each test gets a fresh activity.
     */
    final Activity act = Robolectric.buildActivity(Activity.class).setup().get();

    List<String> logs() {
        List<String> out = new ArrayList<>();
        // Clears the log after reading, so each check sees only lines logged since the last one.
        for (ShadowLog.LogItem i : ShadowLog.getLogsForTag("efun")) out.add(i.msg);
        ShadowLog.clear();
        return out;
    }

    @Test
    public void initOnTheMainThreadSetsUpAdsAndForwardsLifecycle() {
        EfunAds ads = new EfunAds();
        ShadowLog.clear();
        ads.init(act);
        assertEquals("[ads init Activity, facebook init for " + act.getPackageName() + "]", logs().toString());
        ads.onCreate(act, null);
        ads.onResume(act);
        ads.onPause(act);
        ads.onActivityResult(act, 5, 6, null);
        assertEquals("[EfunAds onCreate, ads onCreate, EfunAds onResume, ads onResume, EfunAds onPause, ads onPause, "
                + "ads onActivityResult 5 6]", logs().toString());
    }

    @Test
    public void initOffTheMainThreadOnlyShowsAMessage() throws Exception {
        EfunAds ads = new EfunAds();
        Thread t = new Thread(() -> ads.init(act));
        t.start();
        t.join(5000);
        // The toast is posted to the main looper, so it only appears after idling.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("EfunAds must be called on the main thread", ShadowToast.getTextOfLatestToast());
        ads.onCreate(act, null);
        ads.onResume(act);
        ads.onPause(act);
        ads.onActivityResult(act, 5, 6, null);
        // Without a successful init no "ads" lines appear, and onActivityResult logs nothing.
        assertEquals("[EfunAds onCreate, EfunAds onResume, EfunAds onPause]", logs().toString());
    }
}
