/*
 * Robolectric tests of the permission flow. PermissionRequestHelper picks the permissions to ask
 * for and starts PermissionRequestActivity. That activity steps through PermissionAlerDialog
 * screens (explanations, a pre-request prompt, refusal and settings prompts) around the system
 * request. Tests read the visible texts of the latest dialog, press its buttons and answer the
 * system request. They also cover the one-shot check through PermissionRequestProxyActivity and
 * the dialog class on its own. setUp empties the static activity list and the proxy listener map
 * so that no test inherits another's state.
 */
package com.fennolor.util;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PermissionInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

/**
 * instrumentedPackages makes Robolectric also load the classes under com.fennolor.util through its
 * instrumenting class loader.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.fennolor.util")
public class PermissionRequestHelperTest {
    /**
     * Expected dialog texts, compared exactly with what the dialogs show, so they must match the
     * app's strings.
     */
    private static final String CAMERA = Manifest.permission.CAMERA, MIC = Manifest.permission.RECORD_AUDIO,
            WRITE = Manifest.permission.WRITE_EXTERNAL_STORAGE, READ = Manifest.permission.READ_EXTERNAL_STORAGE,
            WSET = Manifest.permission.WRITE_SETTINGS, OVERLAY = Manifest.permission.SYSTEM_ALERT_WINDOW,
            T = "Permissions", REFUSE = "Refuse", AGAIN = "Ask again", SETTINGS = "Settings", CLOSE = "Close", NEXT = "Next",
            PRE = "The game stores its data on your device and needs the storage permission.",
            EX_CAM = "Camera: to take a photo for your profile.", EX_STORE = "Storage: to save game data and photos.";
    /**
     * The positive button is Next, Allow, Ask again or Settings depending on the dialog. The
     * negative button is Close, Refuse or Exit game.
     */
    private static final int POS = DialogInterface.BUTTON_POSITIVE, NEG = DialogInterface.BUTTON_NEGATIVE;
    private Application app;
    private Activity host;

    @Before
    public void setUp() throws Exception {
        Field f = JHActivityManager.class.getDeclaredField("m_activityList");
        f.setAccessible(true);
        ((List<?>) f.get(JHActivityManager.getInstance())).clear();
        f = PermissionRequestProxy.class.getDeclaredField("mListeners");
        f.setAccessible(true);
        ((Map<?, ?>) f.get(PermissionRequestProxy.getInstance())).clear();
        app = RuntimeEnvironment.getApplication();
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Registers each permission with its platform group so the flow can group them. WRITE and READ
     * both belong to STORAGE.
     */
    private void groups() {
        String[][] g = {{CAMERA, "CAMERA"}, {MIC, "MICROPHONE"}, {WRITE, "STORAGE"}, {READ, "STORAGE"},
                {Manifest.permission.ACCESS_FINE_LOCATION, "LOCATION"}};
        for (String[] p : g) {
            PermissionInfo info = new PermissionInfo();
            info.name = p[0];
            info.group = "android.permission-group." + p[1];
            shadowOf(app.getPackageManager()).addPermissionInfo(info);
        }
    }

    /**
     * Sets the application meta-data key permission.action.explain.type. The tests use the values
     * none and notrequest.
     */
    private void explainType(String type) {
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("permission.action.explain.type", type);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Texts of the visible, non-empty TextViews in the latest dialog, in view-tree order. The list
     * is empty if no dialog is showing, which is how a dismissed dialog is detected.
     */
    private static List<String> shown() {
        Dialog d = ShadowDialog.getLatestDialog();
        List<String> texts = new ArrayList<String>();
        if (d != null && d.isShowing()) collect(d.getWindow().getDecorView(), texts);
        return texts;
    }

    /**
     * A hidden view is skipped together with its whole subtree, so buttons and panels the dialog
     * hides never appear.
     */
    private static void collect(View v, List<String> texts) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) texts.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), texts);
    }

    private static void expect(String... texts) {
        assertEquals(Arrays.asList(texts), shown());
    }

    private static void click(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        idle();
    }

    /**
     * Calls requestPermission and checks that it starts PermissionRequestActivity with the extra
     * permision_action set to default, spelled as the code uses it. It then builds that activity
     * from the intent and idles so its first dialog is up.
     */
    private PermissionRequestActivity start(String... permissions) {
        shadowOf(host).clearNextStartedActivities();
        PermissionRequestHelper.requestPermission(host, permissions);
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(PermissionRequestActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("default", intent.getStringExtra("permision_action"));
        PermissionRequestActivity a = Robolectric.buildActivity(PermissionRequestActivity.class, intent).setup().get();
        idle();
        return a;
    }

    /**
     * Checks that the system request asked for exactly asked, with request code 100. It then
     * answers every permission with 0 (granted) or -1 (denied). Granting on the app as well makes
     * later permission checks agree with the result.
     */
    private static void answer(Activity a, String[] asked, boolean granted) {
        ShadowActivity.IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", r.intent.getAction());
        assertArrayEquals(asked, r.intent.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES"));
        assertEquals(100, r.requestCode);
        int[] results = new int[asked.length];
        Arrays.fill(results, granted ? 0 : -1);
        if (granted) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        shadowOf(a).receiveResult(r.intent, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", asked)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
        idle();
    }

    @Test
    public void manifestPermissionsExplainedRequestedAndGrantedFinish() {
        // Nothing is returned before the permission groups are registered. With them, storage
        // comes first, then camera and microphone.
        assertNull(PermissionRequestHelper.getPermissionForRequest(app));
        groups();
        String[] asked = PermissionRequestHelper.getPermissionForRequest(app);
        assertArrayEquals(new String[] {WRITE, CAMERA, MIC}, asked);
        PermissionRequestActivity a = start(asked);
        // Each group gets its own explanation, in the same order, and Next moves on to the
        // following one.
        expect(T, EX_STORE, CLOSE, NEXT);
        click(POS);
        expect(T, EX_CAM, CLOSE, NEXT);
        click(POS);
        expect(T, "Microphone: for voice chat.", CLOSE, NEXT);
        click(POS);
        // The pre-request prompt comes after the last explanation, and Allow issues the system
        // request.
        expect(T, PRE, REFUSE, "Allow");
        click(POS);
        answer(a, asked, true);
        // Even with everything granted, the storage explanation shows again, and its Close
        // finishes the activity.
        expect(T, EX_STORE, CLOSE, NEXT);
        assertFalse(a.isFinishing());
        click(NEG);
        assertTrue(a.isFinishing());
    }

    @Test
    public void explanationOnlyOnFirstLaunchAndForGroupsWithText() {
        groups();
        // Under the default type, location gets no explanation and goes straight to the prompt. A
        // grant then finishes the activity.
        PermissionRequestActivity a = start(Manifest.permission.ACCESS_FINE_LOCATION);
        expect(T, PRE, REFUSE, "Allow");
        click(POS);
        answer(a, new String[] {Manifest.permission.ACCESS_FINE_LOCATION}, true);
        assertTrue(a.isFinishing());
        // For camera and read storage, only the camera explanation shows, and Close skips ahead to
        // the prompt.
        start(CAMERA, READ);
        expect(T, EX_CAM, CLOSE, NEXT);
        click(NEG);
        expect(T, PRE, REFUSE, "Allow");
        // On this request the camera explanation is not repeated, and storage gets none either.
        start(CAMERA, WRITE);
        expect(T, PRE, REFUSE, "Allow");
        // Asking only for a permission that is already granted finishes the activity straight
        // away.
        assertTrue(start(Manifest.permission.ACCESS_FINE_LOCATION).isFinishing());
    }

    @Test
    public void refusedThenRefusedForGoodThenExitGame() {
        groups();
        // With type none, no explanation is shown, so every request starts at the prompt.
        explainType("none");
        String[] cam = {CAMERA};
        String refused = "Some permissions were refused. The game needs them to run.";
        PermissionRequestActivity a = start(CAMERA, MIC);
        // MIC is granted beforehand yet is still included in the first system request. After the
        // denial, only camera is asked again.
        shadowOf(app).grantPermissions(MIC);
        expect(T, PRE, REFUSE, "Allow");
        click(POS);
        answer(a, new String[] {CAMERA, MIC}, false);
        expect(T, refused, REFUSE, AGAIN);
        click(NEG);
        // Refuse on the refusal prompt leads to a confirmation whose negative button is Exit game
        // and whose positive button is Ask again.
        expect(T, "Without this permission the game cannot run. Ask again?", "Exit game", AGAIN);
        click(POS);
        // The repeated request is posted with a delay, so the looper is advanced by 300 ms before
        // it can be seen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        answer(a, cam, false);
        expect(T, refused, REFUSE, AGAIN);
        click(POS);
        answer(a, cam, false);
        // The next denial of camera brings the refused-for-good prompt. Its positive button opens
        // the app details settings, and the pre-request prompt then shows again.
        expect(T, "The permission was refused for good. Open the settings to allow it.", REFUSE, SETTINGS);
        click(POS);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(a).getNextStartedActivity().getAction());
        expect(T, PRE, REFUSE, "Allow");
        // The first Refuse leaves the activity open. The second finishes both it and the host
        // activity.
        click(NEG);
        assertFalse(a.isFinishing());
        click(NEG);
        assertTrue(a.isFinishing());
        assertTrue(host.isFinishing());
    }

    @Test
    public void specialPermissionsGoToTheirSettingsScreens() {
        groups();
        // Under notrequest, the first positive click leads to a system request for camera alone;
        // the two special permissions are left out of it.
        explainType("notrequest");
        AppOpsManager ops = app.getSystemService(AppOpsManager.class);
        // WRITE_SETTINGS is controlled by an app op, so it is denied through AppOpsManager, and
        // overlay drawing is denied through ShadowSettings.
        shadowOf(ops).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ERRORED);
        ShadowSettings.setCanDrawOverlays(false);
        PermissionRequestActivity a = start(OVERLAY, CAMERA, WSET);
        click(POS);
        answer(a, new String[] {CAMERA}, true);
        // Overlay is handled before write settings. Each opens its own settings screen for this
        // package with request code 100.
        for (String screen : new String[] {Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Settings.ACTION_MANAGE_WRITE_SETTINGS}) {
            expect(T, "The game needs a special permission. Open the settings to allow it.", REFUSE, SETTINGS);
            click(POS);
            ShadowActivity.IntentForResult next = shadowOf(a).getNextStartedActivityForResult();
            assertEquals(screen, next.intent.getAction());
            assertEquals(Uri.parse("package:" + app.getPackageName()), next.intent.getData());
            assertEquals(100, next.requestCode);
            // The test allows the permission and then returns RESULT_CANCELED. The flow still
            // moves on, and after both screens the activity finishes.
            if (screen.equals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION)) ShadowSettings.setCanDrawOverlays(true);
            else shadowOf(ops).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
            shadowOf(a).receiveResult(next.intent, Activity.RESULT_CANCELED, null);
            idle();
        }
        assertTrue(a.isFinishing());
    }

    @Test
    public void checkPermissionAnswersOnceThroughProxy() {
        final List<String> calls = new ArrayList<String>();
        CustomActionCallback cb = new CustomActionCallback() {
            public void onComplete(String permission, boolean granted) {
                calls.add(permission + "=" + granted);
            }
        };
        // A null activity, a null callback or request=false each return false at once. The
        // request=false case starts no activity.
        assertFalse(PermissionRequestHelper.checkPermission(null, CAMERA, true, cb));
        assertFalse(PermissionRequestHelper.checkPermission(host, CAMERA, true, null));
        assertFalse(PermissionRequestHelper.checkPermission(host, CAMERA, false, cb));
        assertNull(shadowOf(host).getNextStartedActivity());
        // With request=true the answer is still false, and a proxy activity is started to ask.
        assertFalse(PermissionRequestHelper.checkPermission(host, CAMERA, true, cb));
        Intent intent = shadowOf(host).getNextStartedActivity();
        PermissionRequestProxyActivity proxy = Robolectric.buildActivity(PermissionRequestProxyActivity.class, intent).setup().get();
        ShadowActivity.PermissionsRequest r = shadowOf(proxy).getLastRequestedPermission();
        assertArrayEquals(new String[] {CAMERA}, r.requestedPermissions);
        assertEquals(PermissionRequestProxy.PROXY_REQUEST_CODE, r.requestCode);
        shadowOf(app).grantPermissions(CAMERA);
        // The result is delivered twice, but the callback fires only once and the proxy finishes.
        proxy.onRequestPermissionsResult(r.requestCode, r.requestedPermissions, new int[] {0});
        proxy.onRequestPermissionsResult(r.requestCode, r.requestedPermissions, new int[] {0});
        assertEquals(Arrays.asList(CAMERA + "=true"), calls);
        assertTrue(proxy.isFinishing());
        shadowOf(host).clearNextStartedActivities();
        // Once the permission is granted, the check returns true directly, without starting
        // anything.
        assertTrue(PermissionRequestHelper.checkPermission(host, CAMERA, true, cb));
        assertNull(shadowOf(host).getNextStartedActivity());
    }

    @Test
    public void alertDialogTextsButtonsAndDismiss() {
        final List<Integer> calls = new ArrayList<Integer>();
        DialogInterface.OnClickListener l = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface d, int which) {
                calls.add(which);
            }
        };
        // Each setter returns the dialog, so the calls chain.
        PermissionAlerDialog d = new PermissionAlerDialog(host).setTitle("a").setMessage("b").setNegative("c").setPositive("d");
        d.setOnClickListener(NEG, l).setOnClickListener(POS, l).setOnDismiss(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface dialog) {
                calls.add(0);
            }
        });
        d.show();
        expect("a", "b", "c", "d");
        // Setting texts on a dialog that is already shown updates it in place.
        d.setTitle("e").setMessage("f").setNegative("g").setPositive("h");
        idle();
        // Clicking a button calls its listener with the button id but does not close the dialog,
        // since its texts are still shown after both clicks.
        click(NEG);
        click(POS);
        expect("e", "f", "g", "h");
        d.dismiss();
        idle();
        expect();
        // Listener calls arrive in click order, followed by exactly one call from the dismiss
        // listener.
        assertEquals(Arrays.asList(NEG, POS, 0), calls);
    }
}
