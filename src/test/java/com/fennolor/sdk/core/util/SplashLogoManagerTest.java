/*
 * Tests SplashLogoManager's timed logo dialog. fresh clears the singleton by reflection, then
 * gives the new manager an activity or null and sets a landscape image, a portrait image, a
 * duration in milliseconds and a black background. count(i) returns a callback that increments
 * slot i of calls, so the asserted arrays show which show() calls were called back and how many
 * times.
 */
package com.fennolor.sdk.core.util;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.graphics.Color;
import android.os.Looper;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class SplashLogoManagerTest {
    static final String LOGO = "logo_placeholder.png";
    final int[] calls = new int[3];

    SplashLogoManager.LogoCallback count(int i) {
        return () -> calls[i]++;
    }

    SplashLogoManager fresh(boolean withActivity, String land, String port, int ms) throws Exception {
        Field f = SplashLogoManager.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
        SplashLogoManager m = SplashLogoManager.getInstance();
        m.setActivity(withActivity ? Robolectric.buildActivity(Activity.class).setup().get() : null);
        m.setLogo(land, port, ms, Color.BLACK);
        return m;
    }

    @Test
    public void logoShowsForItsTimeThenCallsBackOnce() throws Exception {
        SplashLogoManager m = fresh(true, "none.png", LOGO, 800);
        // A second show while the logo is up replaces the pending callback, so only count(1) runs
        // when the dialog closes.
        m.show(count(0));
        m.show(count(1));
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        ImageView image = (ImageView) ((ViewGroup) d.findViewById(android.R.id.content)).getChildAt(0);
        // In the default portrait configuration the image view holds the portrait asset, whose
        // intrinsic width is 16, and the window is fullscreen.
        assertEquals(16, image.getDrawable().getIntrinsicWidth());
        int fs = WindowManager.LayoutParams.FLAG_FULLSCREEN;
        assertEquals(fs, d.getWindow().getAttributes().flags & fs);
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        // At 799 ms the dialog is still up; it closes at 800, the duration given to setLogo.
        main.idleFor(Duration.ofMillis(799));
        assertTrue(d.isShowing());
        main.idleFor(Duration.ofMillis(1));
        assertFalse(d.isShowing());
        // A show after the dialog has closed opens no new dialog and never calls its callback,
        // even after two more seconds.
        m.show(count(2));
        main.idleFor(Duration.ofSeconds(2));
        assertEquals("[0, 1, 0]", Arrays.toString(calls));
        assertSame(d, ShadowDialog.getLatestDialog());
    }

    @Test
    @Config(qualifiers = "land")
    public void imageFollowsOrientation() throws Exception {
        // In landscape only the landscape image counts: with it the dialog shows and its callback
        // waits.
        fresh(true, LOGO, null, 500).show(count(0));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Resetting clears the latest dialog, so the null check below sees only what the second
        // manager did.
        ShadowDialog.reset();
        // With only a portrait image in landscape no dialog appears and the callback runs at once.
        fresh(true, null, LOGO, 500).show(count(1));
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals("[0, 1, 0]", Arrays.toString(calls));
    }

    @Test
    public void withoutImageTimeOrActivityTheCallbackRunsAtOnce() throws Exception {
        // A missing image, a zero duration and a null activity each skip the dialog and run the
        // callback immediately, once each.
        fresh(true, null, "missing.png", 500).show(count(0));
        fresh(true, null, LOGO, 0).show(count(1));
        fresh(false, LOGO, LOGO, 500).show(count(2));
        assertEquals("[1, 1, 1]", Arrays.toString(calls));
        assertNull(ShadowDialog.getLatestDialog());
    }
}
