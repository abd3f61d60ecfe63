/*
 * Robolectric tests of UniSplashActivity's storage-permission gate. Each test launches the splash
 * as the launcher activity, then walks through the permission dialogs by clicking their buttons
 * and feeding a permission result back into the activity. A grant starts the game. A refusal leads
 * either to asking again or to the app settings. Every exit path is checked by trapping
 * System.exit with a SecurityManager.
 */
package com.fennolor.unisdk.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;

import com.fennolor.sdk.ZLPermission;
import com.seldenia.ZLPlayerActivity;
import com.unisdk.samplecommon.R;

import java.lang.reflect.Field;
import java.security.Permission;
import java.util.Map;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class UniSplashActivityTest {
    private static final String STORAGE = "android.permission.WRITE_EXTERNAL_STORAGE";
    private Application app;
    private UniSplashActivity splash;

    @Before
    public void setUp() throws Exception {
        // ZLPermission keeps its instances in a static map. Clearing it keeps one test's
        // permission state from reaching the next test in the same sandbox.
        Field f = ZLPermission.class.getDeclaredField("m_instanceMap");
        f.setAccessible(true);
        ((Map<?, ?>) f.get(null)).clear();
        app = RuntimeEnvironment.getApplication();
        // A MAIN/LAUNCHER intent for this package, as the launcher would send. The first EfunSDK
        // log line names the splash activity.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        splash = Robolectric.buildActivity(UniSplashActivity.class, launch).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("initial UniSplashActivity", ShadowLog.getLogsForTag("EfunSDK").get(0).msg);
    }

    /**
     * Asserts that the latest dialog is showing with the permission title, the given message and
     * confirm label, and exit game on the negative button, then returns it.
     */
    private AlertDialog dialog(int message, int confirm) {
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        text(R.string.permission_title, shadowOf(d).getTitle());
        text(message, shadowOf(d).getMessage());
        text(confirm, d.getButton(AlertDialog.BUTTON_POSITIVE).getText());
        text(R.string.permission_btn_exitgame, d.getButton(AlertDialog.BUTTON_NEGATIVE).getText());
        return d;
    }

    private void text(int id, CharSequence shown) {
        assertEquals(app.getString(id), shown.toString());
    }

    private void click(AlertDialog d, int which) {
        d.getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The positive button must start a system request for storage alone. Granting at the app level
     * before the result is delivered keeps later checks consistent with the result codes.
     */
    private void confirmAndAnswer(AlertDialog d, boolean granted) {
        click(d, AlertDialog.BUTTON_POSITIVE);
        ShadowActivity.IntentForResult request = shadowOf(splash).getNextStartedActivityForResult();
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", request.intent.getAction());
        assertArrayEquals(new String[] {STORAGE}, request.intent.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES"));
        if (granted) {
            shadowOf(app).grantPermissions(STORAGE);
        }
        shadowOf(splash).receiveResult(request.intent, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", new String[] {STORAGE})
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS",
                        new int[] {granted ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED}));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs r with System.exit trapped and returns the status passed to exit, or -1 if exit was
     * never called. The SecurityException from the trap is swallowed, and the manager is set to
     * null afterwards.
     */
    private static int exitStatus(Runnable r) {
        final int[] status = {-1};
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission p) {
            }

            @Override
            public void checkExit(int s) {
                status[0] = s;
                throw new SecurityException("exit " + s);
            }
        });
        try {
            r.run();
        } catch (SecurityException e) {
        } finally {
            System.setSecurityManager(null);
        }
        return status[0];
    }

    @Test
    public void grantedAfterRequestStartsGame() {
        // A grant starts the action efun.google.intent.action.MAIN, which the package manager
        // resolves to ZLPlayerActivity, and finishes the splash.
        confirmAndAnswer(dialog(R.string.permission_prerequest_info, R.string.permission_btn_start_request), true);
        Intent main = shadowOf(app).getNextStartedActivity();
        assertEquals("efun.google.intent.action.MAIN", main.getAction());
        assertEquals(ZLPlayerActivity.class.getName(), app.getPackageManager().resolveActivity(main, 0).activityInfo.name);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void refusedAsksAgainUntilExitChosen() {
        // With shouldShowRequestPermissionRationale true, a refusal leads to the ask-again dialog
        // rather than the settings one.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, true);
        confirmAndAnswer(dialog(R.string.permission_prerequest_info, R.string.permission_btn_start_request), false);
        AlertDialog again = dialog(R.string.permission_requestcancel_info, R.string.permission_btn_request_again);
        confirmAndAnswer(again, false);
        AlertDialog third = dialog(R.string.permission_requestcancel_info, R.string.permission_btn_request_again);
        // Each refusal brings a new dialog object rather than showing the old one again.
        assertNotSame(again, third);
        assertFalse(splash.isFinishing());
        // Exiting calls exit with status 0 and finishes the splash.
        assertEquals(0, exitStatus(() -> click(third, AlertDialog.BUTTON_NEGATIVE)));
        assertTrue(splash.isFinishing());
        // Every activity the app started is a permission request, so the game was never launched.
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
            assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", i.getAction());
        }
    }

    @Test
    public void refusedForGoodOffersSettings() {
        confirmAndAnswer(dialog(R.string.permission_prerequest_info, R.string.permission_btn_start_request), false);
        AlertDialog settings = dialog(R.string.permission_check_notshowagain_info, R.string.permission_btn_goto_setting);
        // The settings button both opens the app details screen for this package and exits with
        // status 0.
        assertEquals(0, exitStatus(() -> click(settings, AlertDialog.BUTTON_POSITIVE)));
        Intent details = shadowOf(app).getNextStartedActivity();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", details.getAction());
        assertEquals(Uri.fromParts("package", app.getPackageName(), null), details.getData());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void exitButtonEndsProcess() {
        AlertDialog first = dialog(R.string.permission_prerequest_info, R.string.permission_btn_start_request);
        assertEquals(0, exitStatus(() -> click(first, AlertDialog.BUTTON_NEGATIVE)));
        assertTrue(splash.isFinishing());
        // Exiting from the first dialog leaves no permission requested.
        assertNull(shadowOf(splash).getLastRequestedPermission());
    }
}
