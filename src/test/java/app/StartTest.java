/*
 * Checks the start path from the splash activity into the game activity. GameSide replaces
 * CInterface.onAction with a recorder of each event name joined with its parameter map. The test
 * clears the splash logo singleton, grants storage and builds the splash, which must finish and
 * start an intent that resolves to ZLPlayerActivity. Building that activity with the same intent
 * must record an onInit event with result 0 as its first event.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import com.fennolor.sdk.CInterface.CInterface;
import com.fennolor.sdk.core.util.SplashLogoManager;
import com.fennolor.unisdk.activity.UniSplashActivity;
import com.seldenia.ZLPlayerActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = StartTest.GameSide.class)
public class StartTest {
    @Implements(value = CInterface.class, isInAndroidSdk = false)
    public static class GameSide {
        /**
         * Each entry is the event name followed by the map's toString, so the assertion below
         * expects onInit followed by a map whose first printed entry is result=0.
         */
        static final List<String> events = new ArrayList<String>();

        @Implementation
        public void onAction(String name, HashMap<String, String> params) {
            events.add(name + params);
        }
    }

    @Test
    public void splashWithStorageHeldStartsTheGameAndItsChannel() throws Exception {
        // Setting the private static instance to null discards any manager kept from earlier code
        // in this process, so the splash works with a new one.
        Field logo = SplashLogoManager.class.getDeclaredField("instance");
        logo.setAccessible(true);
        logo.set(null, null);
        Application app = RuntimeEnvironment.getApplication();
        // Storage is granted before the splash is built, so the splash runs with the permission
        // already held.
        shadowOf(app).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");

        Activity splash = Robolectric.buildActivity(UniSplashActivity.class).setup().get();
        // Idling runs the work the splash posted to the main looper; only after it has run must
        // the splash be finishing and its start be queued.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(splash.isFinishing());
        Intent main = shadowOf(app).getNextStartedActivity();
        assertEquals("efun.google.intent.action.MAIN", main.getAction());
        ResolveInfo target = app.getPackageManager().resolveActivity(main, 0);
        assertEquals(ZLPlayerActivity.class.getName(), target.activityInfo.name);

        // The game activity is built with the very intent the splash started, so it sees the same
        // action and extras.
        Robolectric.buildActivity(ZLPlayerActivity.class, main).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // The recorded events are the failure message, so a failing run prints them all.
        assertTrue(String.valueOf(GameSide.events), GameSide.events.get(0).startsWith("onInit{result=0,"));
    }
}
