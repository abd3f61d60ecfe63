/*
 * Checks AppUtil's process helpers with a fixed pid of 4321. getCurrentProcessName must return the
 * package name for the app's own process, and exitGameProcess must finish the activity and kill
 * this pid. EndingProcess records each pid passed to killProcess.
 */
package com.fennolor.unisdk;

import static org.junit.Assert.*;

import android.app.*;

import java.util.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppUtilTest.EndingProcess.class)
public class AppUtilTest {
    // Killing this process never returns: the throw stands for that, so System.exit after it is never reached.
    @Implements(android.os.Process.class)
    public static class EndingProcess extends ShadowProcess {
        static final List<Integer> killed = new ArrayList<>();

        @Implementation
        protected static void killProcess(int pid) {
            // The pid is recorded before the throw, so the kill is seen even though the call never
            // returns normally.
            killed.add(pid);
            throw new IllegalStateException("ended");
        }
    }

    @Test
    public void processNameThenExitFinishesAndEndsThisProcess() {
        // The pid is set before anything reads it, so the process-name lookup and the kill both
        // see 4321.
        ShadowProcess.setPid(4321);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertEquals(activity.getPackageName(), AppUtil.getCurrentProcessName(activity));
        AppUtil.exitGameProcess(activity);
        assertTrue(activity.isFinishing());
        assertEquals(Arrays.asList(4321), EndingProcess.killed);
    }
}
