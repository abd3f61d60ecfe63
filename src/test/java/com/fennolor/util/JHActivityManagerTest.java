/*
 * Checks that JHActivityManager.exit() finishes an activity that is still alive and leaves one
 * that is already destroyed untouched.
 */
package com.fennolor.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.fennolor.unisdk.app.Uni37Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class JHActivityManagerTest {
    @Test
    public void exitFinishesTrackedActivities() {
        // The test relies on the test application being Uni37Application; it never adds either
        // activity to JHActivityManager itself.
        assertTrue(RuntimeEnvironment.getApplication() instanceof Uni37Application);
        Activity live = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityController<Activity> gone = Robolectric.buildActivity(Activity.class).setup();
        gone.pause().stop().destroy();
        JHActivityManager.getInstance().exit();
        assertTrue(live.isFinishing());
        assertFalse(gone.get().isFinishing());
    }
}
