/*
 * Exercises ZLUtility's string-keyed action calls and the permission, photo and crash-handler code
 * they reach, with a ZLPlayerActivity as host. Engine and PermissionEngine replace the methods
 * that report results outward with recorders writing to the shared calls list, and the permission
 * callback set in setUp writes to it too, so each test asserts the exact order of reports. setUp
 * resets static state those classes keep between uses: the brightness cache, the photo helper
 * singleton and its counter, and the permission instance map. tearDown restores the default
 * exception handler, the permission callback and the audio source. Small helpers build parameter
 * maps, read and click dialogs and answer permission requests.
 */
package com.fennolor.ZLUtility;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.database.*;
import android.graphics.Bitmap;
import android.net.*;
import android.net.NetworkInfo.DetailedState;
import android.net.NetworkInfo.State;
import android.os.*;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.view.View;
import android.webkit.WebView;

import com.fennolor.WebViewActivity;
import com.fennolor.photoutil.ImageFilePath;
import com.fennolor.sdk.ZLPermission;
import com.fennolor.sdk.photo.ZLPhotoUtils;
import com.fennolor.unisdk.activity.UniSplashActivity;
import com.jakewharton.processphoenix.ProcessPhoenix;
import com.seldenia.ZLPlayerActivity;
import com.seldenia.zlmsdk.ZLPlayerActivity.R;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ZLUtilityTest.Engine.class, ZLUtilityTest.PermissionEngine.class})
public class ZLUtilityTest {
    // Shared by both recorders, the permission callback and the save callbacks; cleared in setUp
    // so each test starts from an empty list.
    static final List<String> calls = new ArrayList<String>();
    static final String CAM = "android.permission.CAMERA";

    // Replaces ZLUtility's battery and image reporting methods so that each call is recorded as
    // text with its arguments.
    @Implements(value = ZLUtility.class, isInAndroidSdk = false)
    public static class Engine {
        @Implementation
        protected void onBattery(int percent, int temperature, int status) {
            calls.add("onBattery " + percent + " " + temperature + " " + status);
        }

        @Implementation
        protected static void onGetImage(String path, int result) {
            calls.add("onGetImage " + path + " " + result);
        }
    }

    // Records the permission result report as "native <permission> <granted>", which the tests
    // tell apart from the "callback" entries added by the listener set in setUp.
    @Implements(value = ZLPermission.class, isInAndroidSdk = false)
    public static class PermissionEngine {
        @Implementation
        protected static void OnRequestPermissionsResult(boolean granted, String permission) {
            calls.add("native " + permission + " " + granted);
        }
    }

    // Provider mounted under the authority "media" in the camera test. insert keeps the _data
    // value and returns the uri with "1" appended, and query returns one row holding that value
    // for the requested projection, whatever uri or selection is passed.
    public static class MediaRows extends ContentProvider {
        String data;

        public boolean onCreate() { return true; }
        public Uri insert(Uri uri, ContentValues v) {
            data = v.getAsString("_data");
            return Uri.withAppendedPath(uri, "1");
        }
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(p);
            c.addRow(new Object[] {data});
            return c;
        }
        public String getType(Uri u) { return null; }
        public int delete(Uri u, String s, String[] a) { return 0; }
        public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    ZLPlayerActivity game;
    ZLUtility u;
    ShadowApplication app;
    Thread.UncaughtExceptionHandler oldHandler;

    // Writes a private static field by reflection; the tests use it to reset singletons and cached
    // values between runs.
    static void setStatic(Class<?> c, String name, Object v) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, v);
    }

    // Builds a map from alternating keys and values, so p() is empty and p("a", "1", "b", "2")
    // gives a=1 and b=2; the argument count must be even or the last key reads past the array.
    static HashMap<String, String> p(String... kv) {
        HashMap<String, String> m = new HashMap<String, String>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put(kv[i], kv[i + 1]);
        }
        return m;
    }

    // Builds a camera request with three numbered text sets: set i has title Ti, content Ci,
    // confirm OKi and cancel NOi, so the texts of the showing dialog tell which set is on screen.
    static HashMap<String, String> ask(String nativeReq) {
        HashMap<String, String> m = p("isNativeReq", nativeReq, "permissionStr", CAM);
        for (int i = 1; i <= 3; i++) {
            m.putAll(p("title" + i, "T" + i, "content" + i, "C" + i, "confirmButtonStr" + i, "OK" + i, "cancelButtonStr" + i, "NO" + i));
        }
        return m;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    // Throws ClassCastException if the latest dialog is not an AlertDialog, and returns null if no
    // dialog has been shown.
    static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static String texts(AlertDialog d) {
        // Joins title, message, positive button (-1) and negative button (-2) with "|", giving for
        // example T1|C1|OK1|NO1 for the first text set.
        return shadowOf(d).getTitle() + "|" + shadowOf(d).getMessage() + "|" + d.getButton(-1).getText() + "|" + d.getButton(-2).getText();
    }

    // which is -1 to confirm or -2 to cancel; idling afterwards runs whatever the click posted,
    // such as starting the permission request.
    static void click(AlertDialog d, int which) {
        d.getButton(which).performClick();
        idle();
    }

    @Before
    public void setUp() throws Exception {
        // calls is static, so clearing it keeps one test's entries out of the next.
        calls.clear();
        // The current handler is saved so tearDown can put it back after the crash test installs
        // its own.
        oldHandler = Thread.getDefaultUncaughtExceptionHandler();
        // -1 is the value getOldBrightness reports as -1.0 before any brightness has been set.
        setStatic(ZLUtility.class, "screenBrightness", -1f);
        setStatic(ZLPhotoUtils.class, "instance", null);
        setStatic(ZLPhotoUtils.class, "reSetTimes", 0);
        // ZLPermission keeps its instances in a static map; clearing it drops the ones registered
        // by earlier tests.
        Field f = ZLPermission.class.getDeclaredField("m_instanceMap");
        f.setAccessible(true);
        ((Map<?, ?>) f.get(null)).clear();
        // Each result reaching the callback is recorded as "callback <permission> <granted>"; the
        // tests expect it right after the matching native entry when one is made.
        ZLPermission.SetPermissionCallback((perm, granted) -> calls.add("callback " + perm + " " + granted));
        app = shadowOf(RuntimeEnvironment.getApplication());
        // The game activity is built with the action the splash starts, and every action of u runs
        // against it.
        game = Robolectric.buildActivity(ZLPlayerActivity.class, new Intent("efun.google.intent.action.MAIN")).setup().get();
        u = new ZLUtility(game);
    }

    @After
    public void tearDown() {
        Thread.setDefaultUncaughtExceptionHandler(oldHandler);
        ZLPermission.SetPermissionCallback(null);
        // The recording source is static in ShadowAudioRecord, so clearing it keeps the silent
        // source of one test out of the others.
        ShadowAudioRecord.clearSource();
    }

    // Sends a battery broadcast with a fixed temperature of 310 and idles so that registered
    // receivers run before the caller reads calls.
    void battery(int level, int scale, int status) {
        game.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", level).putExtra("scale", scale).putExtra("status", status).putExtra("temperature", 310));
        idle();
    }

    // Counts the registered receivers whose filter includes ACTION_BATTERY_CHANGED.
    int batteryReceivers() {
        int n = 0;
        for (ShadowApplication.Wrapper w : app.getRegisteredReceivers()) {
            n += w.getIntentFilter().hasAction(Intent.ACTION_BATTERY_CHANGED) ? 1 : 0;
        }
        return n;
    }

    @Test
    public void batteryReportsEachBroadcastToEngine() {
        int before = batteryReceivers();
        assertEquals("", u.action("getBattery", p()));
        u.action("getBattery", p());
        idle();
        // Two getBattery calls register only one new receiver, so each broadcast below is reported
        // once.
        assertEquals(before + 1, batteryReceivers());
        battery(45, 50, 2);
        battery(45, 50, 1);
        battery(100, 100, 5);
        battery(-1, -1, 3);
        battery(7, 0, 4);
        game.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED));
        idle();
        // Traced: level 45 of scale 50 with status 2 gives 90; the same reading with status 1
        // gives -1; 100 of 100 gives 100; level and scale of -1 give -1; a scale of 0 gives -1; a
        // broadcast with no extras reports -1 for percent, temperature and status.
        assertEquals(Arrays.asList("onBattery 90 310 2", "onBattery -1 310 1", "onBattery 100 310 5", "onBattery -1 310 3",
                "onBattery -1 310 4", "onBattery -1 -1 -1"), calls);
    }

    @Test
    public void brightness() {
        // The cached brightness starts at the -1 set in setUp; after setBrightness with key "1" at
        // 0.3 and a getBrightness call, the cache reads 0.3.
        assertEquals("-1.0", u.action("getOldBrightness", p()));
        u.action("setBrightness", p("1", "0.3"));
        u.action("getBrightness", p());
        assertEquals("0.3", u.action("getOldBrightness", p()));
        // An empty map and a non-numeric value are both accepted without throwing; after them and
        // another getBrightness the cache reads 1.0.
        u.action("setBrightness", p());
        u.action("setBrightness", p("1", "dim"));
        u.action("getBrightness", p());
        assertEquals("1.0", u.action("getOldBrightness", p()));
    }

    @Test
    public void networkStateAndProvider() {
        ConnectivityManager cm = (ConnectivityManager) game.getSystemService("connectivity");
        NetworkInfo wifiOn = ShadowNetworkInfo.newInstance(DetailedState.CONNECTED, 1, 0, true, State.CONNECTED);
        NetworkInfo wifiOff = ShadowNetworkInfo.newInstance(DetailedState.DISCONNECTED, 1, 0, true, State.DISCONNECTED);
        // With no active network the state is -1, and an active connected network of type 1
        // reports 100.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals("-1", u.action("getNetworkState", p()));
        shadowOf(cm).setNetworkInfo(1, wifiOn);
        shadowOf(cm).setActiveNetworkInfo(wifiOn);
        assertEquals("100", u.action("getNetworkState", p()));
        shadowOf(cm).setNetworkInfo(1, wifiOff);
        String got = "";
        // With wifi disconnected, active mobile networks of type 0 with subtypes 2, 3, 13 and 0
        // report 202, 203, 204 and 200 in turn.
        for (int sub : new int[] {2, 3, 13, 0}) {
            NetworkInfo mobile = ShadowNetworkInfo.newInstance(DetailedState.CONNECTED, 0, sub, true, State.CONNECTED);
            shadowOf(cm).setNetworkInfo(0, mobile);
            shadowOf(cm).setActiveNetworkInfo(mobile);
            got += u.action("getNetworkState", p()) + " ";
        }
        assertEquals("202 203 204 200 ", got);
        // An active connected network of type 9, while the type 0 and type 1 entries are both
        // disconnected, reports 0.
        shadowOf(cm).setNetworkInfo(0, ShadowNetworkInfo.newInstance(DetailedState.DISCONNECTED, 0, 13, true, State.DISCONNECTED));
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(DetailedState.CONNECTED, 9, 0, true, State.CONNECTED));
        assertEquals("0", u.action("getNetworkState", p()));

        // READ_PHONE_STATE is granted first; the provider ID is the first five digits of the
        // subscriber ID, so 450051234567890 gives 45005, while a four-digit or null ID gives an
        // empty string.
        app.grantPermissions("android.permission.READ_PHONE_STATE");
        TelephonyManager tm = (TelephonyManager) game.getSystemService("phone");
        shadowOf(tm).setSubscriberId("450051234567890");
        assertEquals("45005", u.action("getNetworkProviderID", p()));
        shadowOf(tm).setSubscriberId("4500");
        assertEquals("", u.action("getNetworkProviderID", p()));
        shadowOf(tm).setSubscriberId(null);
        assertEquals("", u.action("getNetworkProviderID", p()));
    }

    @Test
    public void openUrlShowsPageWithHistoryButtons() {
        u.action("openUrl", p("url", "example.org/a"));
        // The web activity is built from the intent openUrl started, so it receives whatever
        // openUrl put into it.
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
        WebView wv = (WebView) web.findViewById(R.id.zl_utilty_webView);
        View back = web.findViewById(R.id.zl_utilty_webview_goback);
        View forward = web.findViewById(R.id.zl_utilty_webview_goforward);
        assertEquals("http://example.org/a", shadowOf(wv).getLastLoadedUrl());
        assertFalse(back.isEnabled() || forward.isEnabled());
        shadowOf(wv).pushEntryToHistory("http://example.org/a");
        shadowOf(wv).pushEntryToHistory("http://example.org/b");
        // The buttons only follow history once a page has finished: with two entries and the
        // second page finished, back is enabled and forward is not.
        shadowOf(wv).getWebViewClient().onPageFinished(wv, "http://example.org/b");
        assertTrue(back.isEnabled() && !forward.isEnabled());
        // Going back to the first page enables forward and disables back; going forward returns to
        // the second page.
        back.performClick();
        assertEquals("http://example.org/a", wv.getUrl());
        assertTrue(!back.isEnabled() && forward.isEnabled());
        forward.performClick();
        assertEquals("http://example.org/b", wv.getUrl());
        // The refresh button reloads exactly once and the close button finishes the activity.
        web.findViewById(R.id.zl_utilty_webview_flush).performClick();
        assertEquals(1, shadowOf(wv).getReloadInvocations());
        web.findViewById(R.id.zl_utilty_webview_close).performClick();
        assertTrue(web.isFinishing());

        // With no url parameter openUrl loads a fixed default page.
        u.action("openUrl", p());
        web = Robolectric.buildActivity(WebViewActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
        assertEquals("http://www.163.com/", shadowOf((WebView) web.findViewById(R.id.zl_utilty_webView)).getLastLoadedUrl());
    }

    // Answers the pending runtime request: skips started intents until the REQUEST_PERMISSIONS
    // one, checks it asks for the camera only, sets the state the activity will see and delivers 0
    // for granted or -1 for denied. If no such request was started, the loop reaches a null intent
    // and throws NullPointerException.
    void permissionResult(boolean granted) {
        Intent req = app.getNextStartedActivity();
        while (!"android.content.pm.action.REQUEST_PERMISSIONS".equals(req.getAction())) {
            req = app.getNextStartedActivity();
        }
        assertEquals(Arrays.asList(CAM), Arrays.asList(req.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES")));
        if (granted) {
            app.grantPermissions(CAM);
        } else {
            app.denyPermissions(CAM);
        }
        shadowOf(game).receiveResult(req, Activity.RESULT_OK, new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", new String[] {CAM})
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[] {granted ? 0 : -1}));
        idle();
    }

    @Test
    public void getPermissionAsksThenReportsGrantThenStartsEachQueued() {
        // Without dialog texts getPermission returns an empty string and shows no dialog.
        assertEquals("false", u.action("checkPermission", p("permissionStr", CAM)));
        AlertDialog before = dialog();
        assertEquals("", u.action("getPermission", p("permissionStr", CAM)));
        assertSame(before, dialog());
        // With texts the request returns 0 and shows set 1; two more while it is pending return -1
        // and show nothing new, whatever isNativeReq they carry.
        assertEquals("0", u.action("getPermission", ask("true")));
        AlertDialog first = dialog();
        assertEquals("T1|C1|OK1|NO1", texts(first));
        assertEquals("-1", u.action("getPermission", ask("true")));
        assertEquals("-1", u.action("getPermission", ask("false")));
        assertSame(first, dialog());
        // Confirming starts the system request; the grant is reported outward first and then to
        // the callback.
        click(first, -1);
        permissionResult(true);
        assertEquals(Arrays.asList("native " + CAM + " true", "callback " + CAM + " true"), calls);
        // After the grant the two requests that returned -1 run in turn: the second shows a new
        // dialog, cancelling it reports a denial, and the third then shows another dialog.
        assertEquals("true", u.action("checkPermission", p("permissionStr", CAM)));
        AlertDialog second = dialog();
        assertNotSame(first, second);
        assertTrue(second.isShowing());
        click(second, -2);
        assertEquals(Arrays.asList("native " + CAM + " true", "callback " + CAM + " true", "native " + CAM + " false",
                "callback " + CAM + " false"), calls);
        assertNotSame(second, dialog());
        assertTrue(dialog().isShowing());
    }

    @Test
    public void deniedPermissionRetriesOrSendsToSettings() {
        shadowOf(game.getPackageManager()).setShouldShowRequestPermissionRationale(CAM, true);
        assertEquals("true", u.action("shouldShowRequestPermissionRationale", p("permissionStr", CAM)));
        // The first request shows set 1; the second returns -1 and waits behind it.
        u.action("getPermission", ask("true"));
        assertEquals("-1", u.action("getPermission", ask("true")));
        click(dialog(), -1);
        // With a rationale to show, a denial brings up set 3 and reports nothing; confirming asks
        // again, and the second denial is reported.
        permissionResult(false);
        assertEquals("T3|C3|OK3|NO3", texts(dialog()));
        assertTrue(calls.isEmpty());
        click(dialog(), -1);
        permissionResult(false);
        assertEquals(Arrays.asList("native " + CAM + " false", "callback " + CAM + " false"), calls);

        calls.clear();
        shadowOf(game.getPackageManager()).setShouldShowRequestPermissionRationale(CAM, false);
        // The waiting request now runs first, so the new request returns -1 and the dialog shown
        // is the waiting one's set 1.
        assertEquals("-1", u.action("getPermission", ask("false")));
        assertEquals("T1|C1|OK1|NO1", texts(dialog()));
        click(dialog(), -1);
        permissionResult(false);
        // Without a rationale a denial shows set 2 instead; confirming it opens the app's settings
        // page and reports the denial.
        assertEquals("T2|C2|OK2|NO2", texts(dialog()));
        click(dialog(), -1);
        assertSettingsOpened();
        assertEquals(Arrays.asList("native " + CAM + " false", "callback " + CAM + " false"), calls);

        calls.clear();
        // The request made with isNativeReq false shows set 1 next; cancelling it reports only to
        // the callback, with no native entry.
        assertEquals("T1|C1|OK1|NO1", texts(dialog()));
        click(dialog(), -2);
        assertEquals(Arrays.asList("callback " + CAM + " false"), calls);
    }

    @Test
    public void deniedWithoutFollowUpDialogIsFinal() {
        ZLPermission.AlterDialogStr ask = new ZLPermission.AlterDialogStr("T", "C", "OK", "NO");
        ZLPermission perm = new ZLPermission(game);
        // With a single text set there is no follow-up dialog, so the first denial is final and
        // the waiting request shows its own dialog right after the report.
        perm.GetPermission(true, CAM, Arrays.asList(ask));
        assertEquals(-1, perm.GetPermission(false, CAM, Arrays.asList(ask)));
        click(dialog(), -1);
        permissionResult(false);
        assertEquals(Arrays.asList("native " + CAM + " false", "callback " + CAM + " false"), calls);
        assertEquals("T|C|OK|NO", texts(dialog()));
    }

    // Skips started intents until the app details settings one and checks that it targets this
    // package through a package: uri and carries FLAG_ACTIVITY_NEW_TASK; if none was started, i is
    // null and the data check throws NullPointerException.
    void assertSettingsOpened() {
        Intent i = app.getNextStartedActivity();
        while (i != null && !"android.settings.APPLICATION_DETAILS_SETTINGS".equals(i.getAction())) {
            i = app.getNextStartedActivity();
        }
        assertEquals(Uri.parse("package:" + game.getPackageName()), i.getData());
        assertTrue((i.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void settingsDialogAndIntent() {
        // This dialog takes unnumbered text keys; cancelling reports a denial, confirming opens
        // settings and reports a denial too, bringing the count to four.
        HashMap<String, String> q = p("isNativeReq", "true", "permissionStr", CAM, "title", "T", "content", "C", "confirmButtonStr", "Go", "cancelButtonStr", "No");
        u.action("showAppDetailSettingAlterDialog", q);
        assertEquals("T|C|Go|No", texts(dialog()));
        click(dialog(), -2);
        assertEquals(Arrays.asList("native " + CAM + " false", "callback " + CAM + " false"), calls);
        u.action("showAppDetailSettingAlterDialog", q);
        click(dialog(), -1);
        assertSettingsOpened();
        assertEquals(4, calls.size());
        // getAppDetailSettingIntent opens the same settings page without a dialog.
        u.action("getAppDetailSettingIntent", p());
        assertSettingsOpened();
    }

    @Test
    public void restartStartsPhoenixWithLauncher() {
        // restart starts ProcessPhoenix with a list of intents whose first entry names
        // UniSplashActivity, so the app comes back through the splash.
        u.action("restart", p());
        Intent i = shadowOf(game).getNextStartedActivity();
        assertEquals(ProcessPhoenix.class.getName(), i.getComponent().getClassName());
        ArrayList<Intent> next = i.getParcelableArrayListExtra("phoenix_restart_intents");
        assertEquals(UniSplashActivity.class.getName(), next.get(0).getComponent().getClassName());
    }

    @Test
    public void deviceInfoAndClipboard() {
        // getOsSdk reports the SDK level Robolectric emulates, 35 in this setup, and getOsVersion
        // the emulated release string.
        assertEquals("35", u.action("getOsSdk", p()));
        assertEquals(Build.VERSION.RELEASE, u.action("getOsVersion", p()));
        String cpu = u.action("getCpuName", p());
        // The assertion accepts either Build.HARDWARE prefixed with $ or a name without that
        // prefix.
        assertTrue(cpu.equals("$" + Build.HARDWARE) || !cpu.startsWith("$"));
        // ShadowStatFs counts 4096-byte blocks, so 262144 available blocks are 1073741824 bytes,
        // reported as 1024.0, a size in megabytes.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 300000, 262144, 262144);
        assertEquals("1024.0", u.action("getInternalStorageAvailableSize", p()));
        // isAllowed without op returns an empty string; op 27 is allowed by default and reads
        // false once its mode is MODE_IGNORED for this uid and package.
        assertEquals("", u.action("isAllowed", p()));
        assertEquals("true", u.action("isAllowed", p("op", "27")));
        AppOpsManager ops = (AppOpsManager) game.getSystemService("appops");
        shadowOf(ops).setMode(27, Binder.getCallingUid(), game.getPackageName(), AppOpsManager.MODE_IGNORED);
        assertEquals("false", u.action("isAllowed", p("op", "27")));
        // Recording is reported as permitted with the default source and as refused once the
        // source returns zero samples on every read.
        assertEquals("true", u.action("checkAudioRecordPermission", p()));
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            public int readInShortArray(short[] b, int off, int n, boolean blocking) {
                return 0;
            }
        });
        assertEquals("false", u.action("checkAudioRecordPermission", p()));

        // The clipboard starts empty, and getClipboard returns the text that setClipboard stored.
        assertEquals("", u.action("getClipboard", p()));
        u.action("setClipboard", p("text", "copied text"));
        assertEquals("copied text", u.action("getClipboard", p()));
    }

    @Test
    public void getImageFromAlbum() {
        u.action("getImage", p());
        idle();
        AlertDialog chooser = dialog();
        // getImage shows a chooser with two items; item 1 starts ACTION_PICK on external images
        // for a result.
        assertEquals(Arrays.asList("拍摄照片", "相册导入"), Arrays.asList(shadowOf(chooser).getItems()));
        shadowOf(chooser).clickOnItem(1);
        idle();
        Intent pick = shadowOf(game).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());
        // While that pick is pending, four more getImage calls show no new dialog and leave the
        // helper busy; the fifth clears the busy flag.
        for (int i = 1; i < 5; i++) {
            u.action("getImage", p());
            idle();
            assertSame(chooser, dialog());
            assertTrue(ZLPhotoUtils.getInstance().isGetImage());
        }
        u.action("getImage", p());
        assertFalse(ZLPhotoUtils.getInstance().isGetImage());
        // The pick result is still handled after the flag is cleared and reported as the file path
        // with result 0.
        shadowOf(game).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File("/sdcard/a.png"))));
        assertEquals(Arrays.asList("onGetImage /sdcard/a.png 0"), calls);
    }

    @Test
    public void getImageFromCameraThenCancel() {
        // Mounting MediaRows under "media" lets the insert for the capture output and the later
        // path lookup both go through it.
        Robolectric.setupContentProvider(MediaRows.class, "media");
        u.action("getImage", p());
        idle();
        shadowOf(dialog()).clickOnItem(0);
        idle();
        // Item 0 starts ACTION_IMAGE_CAPTURE with an output uri; a null result intent is passed,
        // and the report still carries the path resolved from that uri.
        Intent camera = shadowOf(game).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        shadowOf(game).receiveResult(camera, Activity.RESULT_OK, null);
        String path = ImageFilePath.getPath(game, out);
        // The path lies under DCIM/Camera and is named zl_Camera_ followed by digits with a jpg
        // extension.
        assertTrue(path.matches(".*/DCIM/Camera/zl_Camera_\\d+\\.jpg"));
        assertEquals(Arrays.asList("onGetImage " + path + " 0"), calls);
        assertFalse(ZLPhotoUtils.getInstance().isGetImage());

        calls.clear();
        AlertDialog old = dialog();
        u.action("getImage", p());
        idle();
        // Once the earlier request has finished, a new getImage shows a new chooser.
        assertNotSame(old, dialog());
        shadowOf(dialog()).clickOnItem(1);
        idle();
        // A cancelled pick reports the path "failed" with result 1 and clears the busy flag.
        shadowOf(game).receiveResult(shadowOf(game).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals(Arrays.asList("onGetImage failed 1"), calls);
        assertFalse(ZLPhotoUtils.getInstance().isGetImage());
    }

    @Test
    public void saveBitmapToAlbum() throws Exception {
        ZLPhotoUtils.ZLSaveImageCallBack cb = new ZLPhotoUtils.ZLSaveImageCallBack() {
            public void onSuccess() { calls.add("saved"); }
            public void onFail(String error) { calls.add(error); }
        };
        Bitmap bmp = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        // A named save writes shot.png under DCIM/Camera; an empty name writes a file named only
        // with digits, so exactly two png files match.
        ZLPhotoUtils.getInstance().saveBitmaptoAlbum(game, bmp, "shot", cb);
        idle();
        assertTrue(new File(dir, "shot.png").length() > 0);
        ZLPhotoUtils.getInstance().saveBitmaptoAlbum(game, bmp, "", cb);
        idle();
        assertEquals(2, dir.list((d, n) -> n.matches("\\d+\\.png|shot\\.png")).length);
        // A null bitmap or a null context reports SAVEIMAGE_PARAMS_ERROR through onFail; both
        // entries are in calls without idling, so they arrive during the save call.
        ZLPhotoUtils.getInstance().saveBitmaptoAlbum(game, null, "x", cb);
        ZLPhotoUtils.getInstance().saveBitmaptoAlbum(null, bmp, "x", cb);
        assertEquals(Arrays.asList("saved", "saved", ZLPhotoUtils.SAVEIMAGE_PARAMS_ERROR, ZLPhotoUtils.SAVEIMAGE_PARAMS_ERROR), calls);
    }

    @Test
    public void crashHandlerAndForceAnrMarker() throws Exception {
        Thread.UncaughtExceptionHandler previous = (t, e) -> calls.add("previous " + e.getMessage());
        Thread.setDefaultUncaughtExceptionHandler(previous);
        // With no current ZLUtility, setMyExceptionHandler leaves the previous default handler in
        // place.
        setStatic(ZLUtility.class, "currentZLUtility", null);
        ZLUtility.setMyExceptionHandler();
        assertSame(previous, Thread.getDefaultUncaughtExceptionHandler());
        setStatic(ZLUtility.class, "currentZLUtility", u);
        // Once it is set, the crash handler becomes the default; an uncaught exception is passed
        // on to the handler it replaced and written into crash.log in the files directory.
        ZLUtility.setMyExceptionHandler();
        Thread.UncaughtExceptionHandler h = Thread.getDefaultUncaughtExceptionHandler();
        assertSame(CrashExceptionHandler.getInstance(), h);
        h.uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
        assertEquals(Arrays.asList("previous boom"), calls);
        assertTrue(new String(Files.readAllBytes(new File(game.getFilesDir(), "crash.log").toPath())).contains("IllegalStateException: boom"));
        // Restoring puts the replaced handler back as the default.
        ZLUtility.restoreDefaultExceptionHandler();
        assertSame(previous, Thread.getDefaultUncaughtExceptionHandler());

        // checkForceANR deletes the force-anr file in the external files directory, so creating it
        // first lets its absence afterwards show the check ran.
        File marker = new File(game.getExternalFilesDir(null), "force-anr");
        assertTrue(marker.createNewFile());
        ZLUtility.checkForceANR(game);
        assertFalse(marker.exists());
    }
}
