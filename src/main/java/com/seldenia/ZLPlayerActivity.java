/*
 * Unity player activity that loads native libraries when the class loads. In onCreate it sets up
 * crash capture, an optional UniSDK layer, voice and push services, and from then on it forwards
 * each lifecycle, intent and activity-result callback to UniSDK only when the asset UniSDK.config
 * was found. Key, touch and motion input is swallowed until InitFinish sets bEnableInput. Image
 * picks from camera or album return through onActivityResult and are reported as an onGetImage
 * action with a result code and local path. Helpers read asset text, test assets and directories,
 * and resolve a data path with fallbacks.
 */
package com.seldenia;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.android.tpush.service.XGPushService;
import com.tencent.gcloud.voice.GCloudVoiceEngine;
import com.unity3d.player.UnityPlayerActivity;
import com.fennolor.ZLUtility.CrashExceptionHandler;
import com.fennolor.ZLUtility.ZLUtility;
import com.fennolor.gamesdk.ZlGameSdk;
import com.fennolor.photoutil.ImageFilePath;
import com.fennolor.sdk.CInterface.CInterface;
import com.fennolor.sdk.photo.ZLPhotoUtils;
import com.fennolor.utilities.UnityJniPatch;
import com.fennolor.utils.ImmersiveModeUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

public class ZLPlayerActivity extends UnityPlayerActivity {
    static {
        System.loadLibrary("preluajit");
        ZLUtility.beforeLoadLuajit();
        System.loadLibrary("AzureMobile");
        ZLUtility.afterLoadLuajit();
    }

    private static final String TAG = "ZLPlayerActivity";

    /**
     * Gates every input override below; it stays false until InitFinish runs, so events that
     * arrive during start-up are consumed and dropped.
     */
    protected boolean bEnableInput = false;
    /**
     * Set in onCreate only if the asset UniSDK.config opens, and checked by every forward to
     * CInterface.
     */
    protected boolean bUseUnisdk = false;
    /**
     * Always true here, so immersive mode is started in onCreate and reapplied in onResume.
     */
    protected boolean bUseImmersiveMode = true;
    protected CInterface uniInterface = null;

    // 用于BiLog对接
    private static final String BILOG_SERVER_URL = "http://stats-main.example/clientBiLog";
    private static final String BILOG_SERVER_BACKUP_URL = "http://203.0.113.20/clientBiLog";
    private static final String BILOG_GAME_ID = "212";
    private static final String BILOG_STEPCODE_ONCREATE_END = "20704";

    /**
     * Reads the stream to its end in 4096-byte chunks, closes it and returns the text in the
     * platform default charset, or null on any exception; the loop stops on end of stream (-1) or
     * a zero-length read.
     */
    private static String readContent(InputStream stream) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int nLen = 0;
            while ((nLen = stream.read(buffer)) > 0) {
                out.write(buffer, 0, nLen);
            }
            stream.close();
            System.out.println("config:" + out.toString());
            return out.toString();
        } catch (IOException e) {
            System.out.println("failed to read config file");
        } catch (Exception e) {
            System.out.println("failed to read config file");
        }
        return null;
    }

    /**
     * Opens an asset by path and hands the stream to readContent, which closes it; returns null if
     * the asset cannot be opened or read.
     */
    public static String readFile(Context context, String file) {
        InputStream stream = null;
        try {
            stream = context.getAssets().open(file);
            return readContent(stream);
        } catch (IOException e) {
            System.out.println("failed to read config file");
        }
        return null;
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
        // 初始化完成前屏蔽输入
        bEnableInput = false;

		super.onCreate(savedInstanceState);
        // 初始化全局异常捕获
        CrashExceptionHandler.getInstance().init(this.getApplicationContext());

        // Only logs whether getExternalFilesDir(null) yields a path; nothing is stored for later
        // use.
        initDataDirectory();

        UnityJniPatch.afterUnityActivityOnCreate(this);

        // The presence of the asset, not its contents, turns UniSDK on for this activity's whole
        // lifetime.
        if(isAssetsFileExist("UniSDK.config")){
            bUseUnisdk = true;
        }

        Log.i("efun", "UniSDK init");
        if(bUseUnisdk) {
            // init UniSDK
            uniInterface = new CInterface(this);
            // debug模式
            CInterface.SetDebug(false);
            // 设置supportScreen
            CInterface.init(0, "");
            // The CInterface instance is created before the static init and onCreate calls, and
            // that order is kept.
            CInterface.onCreate(savedInstanceState);
        }

       if(bUseImmersiveMode) {
           // 隐藏状态栏和导航条
           ImmersiveModeUtil.start(this);
       }

        // A non-zero return is only logged, and start-up goes on either way.
        int ret = GCloudVoiceEngine.getInstance().init(getApplicationContext(),this);

        if( ret != 0 ){
            Log.i("GCloudVoiceEngine", "Warning! the gvoice engine init failed ......" + ret);
        }else{
            Log.i("GCloudVoiceEngine", "gvoice engine init success");
        }

	    // 注册信鸽推送
        XGPushConfig.enableDebug(this, false);
        Context context = getApplicationContext();
        // Push registration and the game SDK get the application context, which outlives this
        // activity.
        XGPushManager.registerPush(context);

        ZlGameSdk.setContext(context);

        // 关键点：手动注册信鸽service。
        Intent service = new Intent(context, XGPushService.class);
        context.startService(service);
	}

    /**
     * Only writes a fixed log entry under the efun tag.
     */
    private void record() {
        Log.i("efun","\u8930\u66e2\u7176\u6d93\ufffd");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Each lifecycle override calls super first, then forwards to CInterface only when UniSDK
        // is enabled.
        if(bUseUnisdk){
            CInterface.onRestart();
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        if(bUseUnisdk){
            CInterface.onStart();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(bUseUnisdk){
            CInterface.onResume();
        }

        if(bUseImmersiveMode) {
            // Immersive mode is reapplied on every resume, not only at creation.
            ImmersiveModeUtil.onResume(this);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // ZLUtility is notified with no arguments; the request code is only logged.
        ZLUtility.onRequestPermissionsResult();
        Log.i("ZLPlayerAcitivity", "onRequestPermissionsResult...----------- " + requestCode);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if(bUseUnisdk) {
            CInterface.onPause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (bUseUnisdk) {
            CInterface.onStop();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (bUseUnisdk) {
            CInterface.onDestroy();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        // Any exception inside, such as a null data intent in the album case, is printed and
        // swallowed, and it skips the forwarding calls at the end.
        try{
            String localPath;
            HashMap<String, String> value;

            switch (requestCode) {
                // 拍照
                case ZLPhotoUtils.GETIAMGE_WITH_CAMERA:
                    // Camera success takes the image URI held by ZLPhotoUtils rather than the
                    // intent and reports result 0 with the resolved path; result codes other than
                    // OK and CANCELED send no action.
                    if(resultCode == Activity.RESULT_OK) {
                        Uri imageUri = ZLPhotoUtils.getInstance().getImageUri();
                        localPath = ImageFilePath.getPath(ZLPlayerActivity.this, imageUri);
                        value = new HashMap<>();
                        value.put("result", "0");
                        value.put("localpath", localPath);
                        CInterface.currentCInterface
                                .onAction("onGetImage", value);
                    }
                    else if (resultCode == Activity.RESULT_CANCELED) {
                        // A cancel reports result 1 with the literal path failed.
                        value = new HashMap<>();
                        value.put("result", "1");
                        value.put("localpath", "failed");
                        CInterface.currentCInterface.onAction("onGetImage", value);
                    }
                    // ZLUtility.onActivityResult below still reads the stored URI, then resets the request state.
                    break;
                // 相册
                case ZLPhotoUtils.GETIAMGE_WITH_ALBUM:
                    if(resultCode == Activity.RESULT_OK) {
                        // Album success resolves the picked content URI from the returned intent
                        // to a local path.
                        localPath = ImageFilePath.getPath(ZLPlayerActivity.this, data.getData());
                        value = new HashMap<>();
                        value.put("result", "0");
                        value.put("localpath", localPath);
                        CInterface.currentCInterface
                                .onAction("onGetImage", value);
                    }
                    else if (resultCode == Activity.RESULT_CANCELED) {
                        value = new HashMap<>();
                        value.put("result", "1");
                        value.put("localpath", "failed");
                        CInterface.currentCInterface.onAction("onGetImage", value);
                    }
                    // Resets the pick state after every album result, including ones that sent no
                    // action.
                    ZLPhotoUtils.getInstance().reSetGetImage();
                    break;
                default:
                    break;
            }

            if(bUseUnisdk){
                // UniSDK and ZLUtility still receive every request code, including the two image
                // codes handled above.
                CInterface.onActivityResult(requestCode, resultCode, data);
            }

            ZLUtility.onActivityResult(requestCode, resultCode, data);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (bUseUnisdk) {
            CInterface.onNewIntent(intent );
        }
    }

    /**
     * Opens the input gate; nothing in this activity calls it, so until an outside caller does,
     * all key, touch and motion input stays blocked.
     */
    public void InitFinish() {
        bEnableInput = true;
    }

    /**
     * Returns true only if the asset opens; a missing asset throws IOException, which maps to
     * false, and an opened stream is closed at once.
     */
    public boolean isAssetsFileExist(String name) {
        boolean bFileExist = false;
        try {
            Context ctx = getApplicationContext();
            InputStream is = ctx.getAssets().open(name);
            if (is != null) {
                is.close();
                bFileExist = true;
            }
        }
        catch (IOException ex) {
        }

        return bFileExist;
    }

    /**
     * True only for an existing directory; StatFs is built first, so a path it rejects throws, and
     * any exception gives false.
     */
    public boolean DirectoryAccessable(String path) {
        boolean bFileExist = false;

        try {
            File f = new File(path);
            StatFs stat = new StatFs(path);
            if (stat != null) {
                System.out.println("StatFs Is Ok");
            }

            if (f.exists() && f.isDirectory()) {
                bFileExist = true;
            }
        }
        catch (Exception ex) {
        }

        return bFileExist;
    }

    /**
     * Builds and shows the dialog on the UI thread, so callers on any thread may use it; the title
     * comes from the caller.
     */
    public void ShowAndroidAlertDialog(final String title, final String msg) {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                new AlertDialog.Builder(ZLPlayerActivity.this)
                .setTitle(title)
                .setMessage("\u93c2\u56e6\u6b22\u7eef\u8364\u7cba\u5bee\u509a\u7236\u951b\u5c83\ue1ec\u95b2\u5d85\u60ce\u7481\u60e7\ue62c\u935a\u5ea1\u5540\u704f\u6fca\u762f")
                .create().show();
            }
        });
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event)
    {
        // Returning true marks the event as consumed, so while input is disabled it never reaches
        // the base handlers; the same check guards each input override below.
        if (!bEnableInput)
            return true;
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        if (!bEnableInput)
            return true;
        return super.onKeyUp(keyCode,  event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if (!bEnableInput)
            return true;
        return super.onKeyDown(keyCode,  event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        if (!bEnableInput)
            return true;
        return super.onTouchEvent(event);
    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent event)
    {
        if (!bEnableInput)
            return true;
        return super.onGenericMotionEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event)
    {
        if (!bEnableInput)
            return true;
        return super.dispatchTouchEvent(event);
    }

    /**
     * Prints the exception and returns, with no rethrow and no process exit.
     */
    public class UncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {
        private Context context;

        public UncaughtExceptionHandler(Context currentContext) {
            context = currentContext;
        }

        @Override
        public void uncaughtException(Thread thread, Throwable e) {
            System.out.println("Exception caught by ZLPlayerActivity");
            System.out.println("ZLPlayerActivity:" + e.toString());
        }
    }

    /**
     * Failures are logged and swallowed, so onCreate carries on.
     */
    private void initDataDirectory() {
        try {
            File externalPath = getExternalFilesDir(null);
            if (externalPath != null) {
                Log.d("JoyStick", "external path:" + externalPath.getAbsolutePath());
            }
            else {
                Log.d("JoyStick", "external path init failed: get directory is null");
            }
        }catch (Exception ex) {
            ex.printStackTrace();
            Log.d("JoyStick", "external path init failed: get directory exception");
        }
    }

    /**
     * Resolves a data path in three tiers: the app's external files dir; otherwise, if external
     * storage is mounted, its root plus Android/data/<package>/files; otherwise a fixed /sdcard
     * path. The result is never null.
     */
    public String getPersistentDataPath() {
        String strDataPath = null;

        try {
            File externalPath = getExternalFilesDir(null);
            if (externalPath != null) {
                strDataPath = externalPath.getAbsolutePath();
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
            Log.d("JoyStick", "use getExternalFilesDir().getAbsolutePath() raise exception");
        }

        if (strDataPath != null) {
            Log.d("JoyStick", "use getExternalFilesDir().getAbsolutePath() succeed");
            Log.d("JoyStick", strDataPath);
        }
        else {
            // Starts out empty so the length check below covers both unmounted storage and a null
            // storage root.
            strDataPath = "";

            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                File externalStorage = Environment.getExternalStorageDirectory();
                if (externalStorage != null) {
                    strDataPath = externalStorage.getAbsolutePath()
                            + File.separator + "Android" + File.separator + "data"
                            + File.separator + this.getPackageName()
                            + File.separator + "files";
                }
            }

            // Example: for package a.b with storage unmounted, this yields
            // /sdcard/Android/data/a.b/files.
            if (strDataPath == null || strDataPath.length() <= 0) {
                strDataPath = "/sdcard/Android/data/"
                        + this.getPackageName()
                        + "/files";
            }
        }

        return strDataPath;
    }
}
