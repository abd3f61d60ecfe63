/*
 * Robolectric tests of the game's main activity. Shadows replace one method in each of three
 * classes with recorders that add strings to the static events list. Before each test the activity
 * is created with a custom action, run to resumed, and the main looper is drained. The tests check
 * start-up effects, lifecycle calls logged under the SDK tag, input held back until InitFinish,
 * image picking through camera and album, and small helpers. Shared singletons (crash handler,
 * photo utility) are reset after each test.
 */
package com.seldenia;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.database.*;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.*;

import com.fennolor.ZLUtility.CrashExceptionHandler;
import com.fennolor.ZLUtility.ZLUtility;
import com.fennolor.sdk.CInterface.CInterface;
import com.fennolor.sdk.photo.ZLPhotoUtils;
import com.fennolor.utilities.UnityJniPatch;
import com.tencent.android.tpush.service.XGPushService;
import com.tencent.gcloud.voice.GCloudVoiceEngine;
import com.unity3d.player.UnityPlayerActivity;

import java.io.File;
import java.lang.reflect.Field;
import java.util.*;
import java.util.stream.Collectors;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ZLPlayerActivityTest.ShadowCInterface.class, ZLPlayerActivityTest.ShadowZLUtility.class,
        ZLPlayerActivityTest.ShadowUnityJniPatch.class})
public class ZLPlayerActivityTest {
    // Static because the shadows are static classes with no link to the test instance; setUp
    // clears it.
    static final List<String> events = new ArrayList<String>();

    @Implements(value = CInterface.class, isInAndroidSdk = false)
    public static class ShadowCInterface {
        @Implementation
        protected void onAction(String name, HashMap<String, String> params) {
            // A TreeMap sorts the parameters, so the expected strings have a fixed order, for
            // example "onGetImage{localpath=/pics/a.png, result=0}".
            events.add(name + new TreeMap<String, String>(params));
        }
    }

    @Implements(value = ZLUtility.class, isInAndroidSdk = false)
    public static class ShadowZLUtility {
        @Implementation
        protected static void onGetImage(String path, int result) {
            events.add("native onGetImage " + path + " " + result);
        }
    }

    @Implements(value = UnityJniPatch.class, isInAndroidSdk = false)
    public static class ShadowUnityJniPatch {
        @Implementation
        protected static void nativeAfterUnityActivityOnCreate(String xmlspec) {
            events.add("patch " + xmlspec);
        }
    }

    // Stands in for the media store in the camera case. insert keeps the "_data" value and returns
    // an id equal to the list size, so the first insert gets id 1, and query with id 1 returns
    // paths.get(0). query only serves ids that insert returned and ignores columns, selection and
    // order.
    public static class MediaStoreProvider extends ContentProvider {
        final List<String> paths = new ArrayList<String>();

        public Uri insert(Uri uri, ContentValues values) {
            paths.add(values.getAsString("_data"));
            return ContentUris.withAppendedId(uri, paths.size());
        }

        public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(new String[] {"_data"});
            c.addRow(new Object[] {paths.get((int) ContentUris.parseId(uri) - 1)});
            return c;
        }

        public boolean onCreate() {
            return true;
        }

        public String getType(Uri uri) {
            return null;
        }

        public int delete(Uri uri, String where, String[] args) {
            return 0;
        }

        public int update(Uri uri, ContentValues values, String where, String[] args) {
            return 0;
        }
    }

    private Application app;
    private ActivityController<ZLPlayerActivity> controller;
    private ZLPlayerActivity game;

    @Before
    public void setUp() {
        events.clear();
        // Cleared first so the later non-null check shows the activity set it during this setup.
        CInterface.currentCInterface = null;
        app = RuntimeEnvironment.getApplication();
        controller = Robolectric.buildActivity(ZLPlayerActivity.class, new Intent("efun.google.intent.action.MAIN")).setup();
        game = controller.get();
        // Runs work the activity posted to the main thread during start-up.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        // The crash handler and photo state are singletons, so leaving them changed would affect
        // later tests.
        CrashExceptionHandler.getInstance().restore();
        ZLPhotoUtils.getInstance().reSetGetImage();
    }

    private List<String> sdkCalls() {
        // Keeps the messages in log order, so tests can check an exact lifecycle sequence.
        return ShadowLog.getLogsForTag("EfunSDK").stream().map(i -> i.msg).collect(Collectors.toList());
    }

    // Reads the private "activity" field of the voice-engine singleton by reflection to see which
    // activity it holds; static so ZLShadowPlayerActivityTest can reuse it.
    static Object voiceActivity() throws Exception {
        Field voice = GCloudVoiceEngine.class.getDeclaredField("activity");
        voice.setAccessible(true);
        return voice.get(GCloudVoiceEngine.getInstance());
    }

    // Shared by both activity tests. Before initFinish runs, every input entry point must return
    // true and the view's listeners must see nothing. Afterwards the on* handlers return false,
    // and dispatched events reach the view once each.
    static void gatedUntil(Activity game, Runnable initFinish) {
        List<String> seen = new ArrayList<String>();
        View view = new View(game);
        // The view must be focusable and focused, or key events would not be sent to it.
        view.setFocusable(true);
        view.setOnTouchListener((v, e) -> seen.add("touch"));
        view.setOnKeyListener((v, code, e) -> seen.add("key"));
        game.setContentView(view);
        view.requestFocus();
        shadowOf(Looper.getMainLooper()).idle();
        // Down event at (1, 1), with down time, event time and meta state all zero.
        MotionEvent touch = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0);
        int a = KeyEvent.KEYCODE_A;
        KeyEvent key = new KeyEvent(KeyEvent.ACTION_DOWN, a);
        assertTrue(game.dispatchTouchEvent(touch) && game.dispatchKeyEvent(key) && game.onTouchEvent(touch)
                && game.onGenericMotionEvent(touch) && game.onKeyDown(a, key) && game.onKeyUp(a, key));
        assertTrue(seen.isEmpty());
        initFinish.run();
        assertFalse(game.onTouchEvent(touch) || game.onGenericMotionEvent(touch)
                || game.onKeyDown(a, key) || game.onKeyUp(a, key));
        game.dispatchTouchEvent(touch);
        game.dispatchKeyEvent(key);
        assertEquals(Arrays.asList("touch", "key"), seen);
    }

    @Test
    public void startUpAndLifecycle() throws Exception {
        String patch = ZLPlayerActivity.readFile(game, "unity_jni_patch.xml");
        // Checking both ends shows the whole file, including its final newline, was read.
        assertTrue(patch.startsWith("<?xml") && patch.endsWith("</patches>\n"));
        // The native hook must receive the exact file text.
        assertTrue(events.contains("patch " + patch));
        assertNotNull(CInterface.currentCInterface);
        // Only these three bits are compared; other visibility flags may also be set.
        int immersive = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        View decor = game.getWindow().getDecorView();
        assertEquals(immersive, decor.getSystemUiVisibility() & immersive);
        assertSame(game, voiceActivity());
        assertSame(CrashExceptionHandler.getInstance(), Thread.getDefaultUncaughtExceptionHandler());
        assertTrue(app.getSharedPreferences("xg_push", 0).getBoolean("registered", false));
        assertEquals(XGPushService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertTrue(sdkCalls().containsAll(Arrays.asList("onCreate", "onStart", "onResume")));
        // Clears the start-up logs so the final list holds only the calls made below.
        ShadowLog.clear();
        // Clearing the flags shows that resuming sets immersive mode again.
        decor.setSystemUiVisibility(0);
        controller.pause().stop().restart().resume();
        assertEquals(immersive, decor.getSystemUiVisibility() & immersive);
        controller.pause().stop().destroy();
        // The expected sequence has no onStop or onRestart entry.
        assertEquals(Arrays.asList("onPause", "onStart", "onResume", "onPause", "onDestroy"), sdkCalls());
    }

    @Test
    public void jniPatchNeedsAsset() {
        events.clear();
        // System assets do not contain the patch file, so the native hook must not be called.
        UnityJniPatch.afterUnityActivityOnCreate(new UnityPlayerActivity() {
            public AssetManager getAssets() {
                return Resources.getSystem().getAssets();
            }
        });
        assertTrue(events.isEmpty());
    }

    @Test
    public void inputGatedUntilInitFinish() {
        gatedUntil(game, game::InitFinish);
    }

    // Starts a pick, checks the pending flag is set while the picker activity is open, then
    // delivers the result and checks the flag is cleared.
    private void pick(boolean camera, int resultCode, Intent data) {
        if (camera) ZLPhotoUtils.getInstance().getImageWithCamera(game);
        else ZLPhotoUtils.getInstance().getImageWithAlbum(game);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ZLPhotoUtils.getInstance().isGetImage());
        shadowOf(game).receiveResult(shadowOf(game).getNextStartedActivity(), resultCode, data);
        assertFalse(ZLPhotoUtils.getInstance().isGetImage());
    }

    @Test
    public void pickedImageReportedToGame() {
        MediaStoreProvider media = new MediaStoreProvider();
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, media);
        new ZLUtility(game);
        events.clear();
        pick(true, Activity.RESULT_OK, null);
        // With no data the camera path is the one stored in the fake media store, which is
        // paths.get(0) after its first insert.
        assertEquals("onGetImage{localpath=" + media.paths.get(0) + ", result=0}", events.get(0));
        events.clear();
        pick(false, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File("/pics/a.png"))));
        // An album result takes its path from the returned data URI and reaches both the action
        // and the native callback.
        assertEquals(Arrays.asList("onGetImage{localpath=/pics/a.png, result=0}", "native onGetImage /pics/a.png 0"), events);
        events.clear();
        pick(false, Activity.RESULT_CANCELED, null);
        pick(true, Activity.RESULT_CANCELED, null);
        String failed = "onGetImage{localpath=failed, result=1}", engine = "native onGetImage failed 1";
        // Each cancelled pick reports "failed" with result 1, twice: once as an action and once
        // natively.
        assertEquals(Arrays.asList(failed, engine, failed, engine), events);
        // Request codes 10000 and 10001 must be forwarded with result codes -1 (RESULT_OK) and 0
        // (RESULT_CANCELED).
        assertTrue(sdkCalls().containsAll(Arrays.asList("onActivityResult 10000 -1", "onActivityResult 10001 0")));
    }

    @Test
    public void gameHelpers() {
        game.ShowAndroidAlertDialog("Notice", "text");
        // The dialog is shown from work posted to the main thread, so the looper must run first.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        assertEquals("Notice", shadowOf(d).getTitle().toString());
        File files = game.getExternalFilesDir(null);
        assertEquals(files.getAbsolutePath(), game.getPersistentDataPath());
        assertTrue(game.DirectoryAccessable(files.getAbsolutePath()));
        assertFalse(game.DirectoryAccessable(new File(files, "none").getAbsolutePath()));
        assertTrue(game.isAssetsFileExist("UniSDK.config"));
        assertFalse(game.isAssetsFileExist("none.config"));
        assertTrue(ZLPlayerActivity.readFile(game, "UniSDK.config").contains("\"sdkClass\""));
        // A missing asset gives null, not an exception.
        assertNull(ZLPlayerActivity.readFile(game, "none.config"));
    }
}
