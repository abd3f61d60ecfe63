/*
 * Checks the second activity variant. A subclass records every level passed to _onLowMemory. The
 * tests cover the start-up log line and voice-engine binding, removal of a "force-anr" marker file
 * on resume, memory callbacks forwarded to _onLowMemory, and the same input gating as
 * ZLPlayerActivityTest.
 */
package com.seldenia;

import static org.junit.Assert.*;

import android.content.ComponentCallbacks2;

import java.io.File;
import java.util.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ZLShadowPlayerActivityTest {
    public static class Game extends ZLShadowPlayerActivity {
        final List<Integer> levels = new ArrayList<Integer>();

        @Override
        protected void _onLowMemory(int level) {
            levels.add(level);
        }
    }

    @Test
    public void startUpMemoryAndForceAnr() throws Exception {
        ActivityController<Game> controller = Robolectric.buildActivity(Game.class).setup();
        Game game = controller.get();
        // The first line under this tag must begin with step code 20704.
        assertTrue(ShadowLog.getLogsForTag("NXBiLogUtil").get(0).msg.startsWith("step code 20704 "));
        assertSame(game, ZLPlayerActivityTest.voiceActivity());
        File marker = new File(game.getExternalFilesDir(null), "force-anr");
        assertTrue(marker.createNewFile());
        // Resuming must delete the marker that was just created.
        controller.pause().resume();
        assertFalse(marker.exists());
        game.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW);
        game.onLowMemory();
        // onTrimMemory forwards its level unchanged; onLowMemory forwards level 80.
        assertEquals(Arrays.asList(ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW, 80), game.levels);
    }

    @Test
    public void inputGatedUntilInitFinish() {
        // Uses the base class, not Game, so gating is checked without the subclass override.
        ZLShadowPlayerActivity game = Robolectric.buildActivity(ZLShadowPlayerActivity.class).setup().get();
        ZLPlayerActivityTest.gatedUntil(game, game::InitFinish);
    }
}
