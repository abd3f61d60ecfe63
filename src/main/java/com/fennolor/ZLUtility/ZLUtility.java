/*
 * Bridges native code to Android services, exposing battery, brightness, network, clipboard,
 * permission, audio, storage, image-picking and restart helpers. Most features are reached through
 * action(), which dispatches on a message name, reads string parameters from a map and returns a
 * string result, or an empty string when nothing applies or an exception is caught. Asynchronous
 * results (battery changes, picked images) return to native code through the native callbacks
 * rather than through action's return value. The constructor must run first, since it sets the
 * static currentZLUtility and clipboard manager that the static entry points rely on. Brightness
 * reads work in two steps: getBrightness captures the value on the UI thread and getOldBrightness
 * returns the last captured value.
 */
package com.fennolor.ZLUtility;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AppOpsManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Binder;
import android.os.Build;
import android.os.Environment;
import android.os.Process;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.text.ClipboardManager;
import android.util.Log;
import android.view.WindowManager;

import com.jakewharton.processphoenix.ProcessPhoenix;
import com.fennolor.WebViewActivity;
import com.fennolor.photoutil.ImageFilePath;
import com.fennolor.sdk.ZLPermission;
import com.fennolor.sdk.photo.ZLPhotoUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ZLUtility {
    private static final String TAG = "zlutility";
    /**
     * Set to the most recently constructed instance; the static entry points such as
     * onActivityResult and setMyExceptionHandler reach the activity and instance methods through
     * it.
     */
    public static ZLUtility currentZLUtility;
    private Activity mActivity;
    /**
     * Static but assigned in every constructor call, so it always holds the manager obtained from
     * the latest instance's application context.
     */
    private static ClipboardManager clipboardManager;
    /**
     * Stays null until the first battery request registers a receiver; getBattery uses that null
     * check so the receiver is registered at most once.
     */
    private BroadcastReceiver batteryLevelRcvr;
    private IntentFilter batteryLevelFilter;
    private ZLPermission m_PermissionMgr;
    /**
     * Codes returned by getNetworkState: -1 with no usable network, 0 for an active network that
     * is neither connected Wi-Fi nor connected mobile, 100 for Wi-Fi, and 200 plus the generation
     * from getNetworkClass for mobile.
     */
    static final int CONNECT_TYPE_WIFI = 100;
    static final int CONNECT_TYPE_MOBILE = 200;
    static final int CONNECT_TYPE_UNKNOWN = 0;
    static final int CONNECT_TYPE_UNAVAILABLE = -1;
    /**
     * Written on the UI thread by getBrightness and read by getOldBrightness; it stays -1.0 until
     * the first posted read has run.
     */
    private static float screenBrightness = -1.0f;

    /**
     * Called from the battery receiver on every ACTION_BATTERY_CHANGED broadcast, with percent set
     * to -1 when it cannot be computed or the status is not a recognised one.
     */
    public native void onBattery(int percent, int temperature, int status);

    public static native void onLowMemory(int level);

    /**
     * Reports picked or captured images to native code: result 0 with a file path on success, or
     * the string "failed" with result 1 on cancel.
     */
    private static native void onGetImage(String path, int result);

    public static native void beforeLoadLuajit();

    public static native void afterLoadLuajit();

    /**
     * Must run before any static entry point is used, because it publishes this instance in
     * currentZLUtility and creates the permission manager for the given activity.
     */
    public ZLUtility(Activity _Activity) {
        Log.i(TAG, "ZLUtility Constructor called with currentActivity = " + _Activity);
        this.mActivity = _Activity;
        currentZLUtility = this;
        clipboardManager = (ClipboardManager) this.mActivity.getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
        this.m_PermissionMgr = new ZLPermission(_Activity);
    }

    /**
     * Skips the UI-thread post when a receiver already exists. Registration then happens on the UI
     * thread, and battery data reaches native code later through onBattery, not through the return
     * value of action.
     */
    private void getBattery() {
        if (this.batteryLevelRcvr == null) {
            this.mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Checked again here, since two calls can both post before either runs.
                    if (ZLUtility.this.batteryLevelRcvr == null) {
                        ZLUtility.this.monitorBatteryState();
                    }
                }
            });
        }
    }

    private void monitorBatteryState() {
        // The receiver has no unregister path here, so once registered it keeps forwarding every
        // battery change to native code for the life of this instance.
        this.batteryLevelRcvr = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
                    int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
                    int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
                    int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
                    int temperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, -1);
                    // Stays -1 when the level or scale extra is missing or the scale is zero,
                    // which also avoids dividing by zero.
                    int percent = -1;
                    if (level >= 0 && scale > 0) {
                        // Integer division truncates, so level 37 with scale 50 gives 74, and
                        // level 1 with scale 3 gives 33.
                        percent = (level * 100) / scale;
                    }
                    // Only the statuses charging, discharging, not charging and full keep the
                    // percentage; unknown or other statuses force percent to -1 so the native side
                    // never sees a level for an unreliable reading.
                    switch (status) {
                        case BatteryManager.BATTERY_STATUS_CHARGING:
                        case BatteryManager.BATTERY_STATUS_DISCHARGING:
                        case BatteryManager.BATTERY_STATUS_NOT_CHARGING:
                        case BatteryManager.BATTERY_STATUS_FULL:
                            break;
                        default:
                            percent = -1;
                            break;
                    }
                    ZLUtility.this.onBattery(percent, temperature, status);
                }
            }
        };
        this.batteryLevelFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        // ACTION_BATTERY_CHANGED is a sticky broadcast, so registering delivers the current state
        // at once and one onBattery call follows right away.
        this.mActivity.registerReceiver(this.batteryLevelRcvr, this.batteryLevelFilter);
    }

    /**
     * Returns before the value is read; the window's screenBrightness is copied into the static
     * field when the UI thread runs the task, and callers fetch it later with getOldBrightness.
     */
    public void getBrightness() {
        this.mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ZLUtility.screenBrightness = ZLUtility.this.mActivity.getWindow().getAttributes().screenBrightness;
            }
        });
    }

    /**
     * Window attributes are changed on the UI thread. The value is applied as given to the current
     * window only, with no range check here.
     */
    public void setBrightness(final float brightness) {
        this.mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WindowManager.LayoutParams lp = ZLUtility.this.mActivity.getWindow().getAttributes();
                lp.screenBrightness = brightness;
                ZLUtility.this.mActivity.getWindow().setAttributes(lp);
            }
        });
    }

    /**
     * Returns whatever the last completed getBrightness stored, so calling it right after
     * getBrightness may still return the earlier value or the initial -1.0.
     */
    public float getOldBrightness() {
        return screenBrightness;
    }

    /**
     * Packs the three sets of dialog texts, in order 1, 2, 3, into a list for
     * ZLPermission.GetPermission and returns its integer result, or 0 when there is no permission
     * manager.
     */
    private int getPermission(boolean isNativeReq, String permissionStr, String permission1Title, String permission1Content, String permission1ConfirmButton, String permission1CancelButton, String permission2Title, String permission2Content, String permission2ConfirmButton, String permission2CancelButton, String permission3Title, String permission3Content, String permission3ConfirmButton, String permission3CancelButton) {
        Log.i("ZLUtility", "getPermission " + permission1Title + " " + permissionStr + " " + permission1Content + " " + permission1CancelButton + " " + permission2Title + " " + permission2Content + " " + permission2CancelButton + " " + permission3Title + " " + permission3Content + " " + permission3CancelButton);
        int result = 0;
        if (this.m_PermissionMgr != null) {
            List<ZLPermission.AlterDialogStr> dialogStrArray = new ArrayList<>();
            dialogStrArray.add(new ZLPermission.AlterDialogStr(permission1Title, permission1Content, permission1ConfirmButton, permission1CancelButton));
            dialogStrArray.add(new ZLPermission.AlterDialogStr(permission2Title, permission2Content, permission2ConfirmButton, permission2CancelButton));
            dialogStrArray.add(new ZLPermission.AlterDialogStr(permission3Title, permission3Content, permission3ConfirmButton, permission3CancelButton));
            result = this.m_PermissionMgr.GetPermission(isNativeReq, permissionStr, dialogStrArray);
        }
        return result;
    }

    private void showAppDetailSettingAlterDialog(boolean isNativeReq, String permissionStr, String permissionTitle, String permissionContent, String permissionConfirmButton, String permissionCancelButton) {
        if (this.m_PermissionMgr != null) {
            this.m_PermissionMgr.ShowAppDetailSettingAlterDialog(isNativeReq, permissionStr, permissionTitle, permissionContent, permissionConfirmButton, permissionCancelButton);
        }
    }

    private boolean shouldShowRequestPermissionRationale(String permissionStr) {
        boolean isWant = false;
        if (this.m_PermissionMgr != null) {
            isWant = this.m_PermissionMgr.ShouldShowRequestPermissionRationale(permissionStr);
        }
        return isWant;
    }

    private boolean checkPermission(String permissionStr) {
        boolean isWant = false;
        if (this.m_PermissionMgr != null) {
            isWant = this.m_PermissionMgr.CheckSelfPermission(permissionStr);
        }
        return isWant;
    }

    private void getAppDetailSettingIntent() {
        if (this.m_PermissionMgr != null) {
            this.m_PermissionMgr.GetAppDetailSettingIntent();
        }
    }

    /**
     * Static so it can be called without an instance; it only forwards to ZLPermission's static
     * handler.
     */
    public static void onRequestPermissionsResult() {
        ZLPermission.OnRequestPermissionsResult();
    }

    /**
     * Static, so it relies on currentZLUtility having been set by the constructor to resolve image
     * paths against the activity.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case ZLPhotoUtils.GETIAMGE_WITH_CAMERA:
                // Any result code other than RESULT_OK and RESULT_CANCELED reports nothing to the
                // native side, but the pending image request is still reset below.
                if (Activity.RESULT_OK == resultCode) {
                    // The camera result uses the Uri stored by ZLPhotoUtils when the capture
                    // started, not the returned Intent, so data may be null on this branch.
                    Uri imageUri = ZLPhotoUtils.getInstance().getImageUri();
                    String path = ImageFilePath.getPath(currentZLUtility.mActivity, imageUri);
                    onGetImage(path, 0);
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    onGetImage("failed", 1);
                }
                ZLPhotoUtils.getInstance().reSetGetImage();
                return;
            case ZLPhotoUtils.GETIAMGE_WITH_ALBUM:
                if (Activity.RESULT_OK == resultCode) {
                    // The album branch takes the picked content Uri from the returned Intent, and
                    // ImageFilePath turns it into a file path for native code.
                    Uri _imageUri = data.getData();
                    String _path = ImageFilePath.getPath(currentZLUtility.mActivity, _imageUri);
                    onGetImage(_path, 0);
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    onGetImage("failed", 1);
                }
                ZLPhotoUtils.getInstance().reSetGetImage();
                return;
            // Other request codes are ignored, so this can be called for every activity result
            // without affecting unrelated requests.
            default:
                return;
        }
    }

    /**
     * No-op when no clipboard manager exists. Text is set through the text-only clipboard API.
     */
    public void setClipboard(String text) {
        if (clipboardManager != null) {
            clipboardManager.setText(text);
        }
    }

    /**
     * Returns an empty string when there is no manager or the clipboard is empty.
     */
    public String getClipboard() {
        if (clipboardManager != null) {
            CharSequence text = clipboardManager.getText();
            return text == null ? "" : text.toString();
        }
        return "";
    }

    /**
     * Wi-Fi is tested first, so when both Wi-Fi and mobile report CONNECTED the result is 100.
     * Example: an active LTE mobile network gives getNetworkClass 4 plus 200, which is 204.
     */
    public int getNetworkState() {
        ConnectivityManager conMan = (ConnectivityManager) this.mActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = conMan.getActiveNetworkInfo();
        int netType = CONNECT_TYPE_UNAVAILABLE;
        if (info != null && info.isAvailable()) {
            NetworkInfo.State wifiState = conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
            if (wifiState == NetworkInfo.State.CONNECTED) {
                netType = CONNECT_TYPE_WIFI;
            } else {
                NetworkInfo.State mobileState = conMan.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState();
                if (mobileState == NetworkInfo.State.CONNECTED) {
                    // The class comes from the active network's subtype, not from the mobile
                    // network entry; an unlisted subtype gives 0, so the result is 200.
                    netType = getNetworkClass(info.getSubtype()) + CONNECT_TYPE_MOBILE;
                } else {
                    netType = CONNECT_TYPE_UNKNOWN;
                }
            }
        }
        return netType;
    }

    /**
     * Maps a telephony network subtype to a generation number: 2 for the listed 2G types, 3 for
     * the 3G types, 4 for LTE and 0 for anything else.
     */
    protected int getNetworkClass(int networkType) {
        switch (networkType) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return 2;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return 3;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return 4;
            default:
                return 0;
        }
    }

    /**
     * Returns the first five characters of the subscriber ID, or an empty string when it is null
     * or shorter than five characters; for example "123456789" gives "12345".
     */
    public String getNetworkProviderID() {
        String IMSI = ((TelephonyManager) this.mActivity.getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId();
        return (IMSI == null || IMSI.length() < 5) ? "" : IMSI.substring(0, 5);
    }

    /**
     * ProcessPhoenix restarts the application process; any exception is only logged, and the
     * method then returns normally.
     */
    public void restart() {
        Log.i(TAG, "Restarting application...");
        try {
            ProcessPhoenix.triggerRebirth(this.mActivity);
        } catch (Exception ex) {
            Log.e(TAG, "Unable to restart application");
        }
    }

    public void initApollo() {
        this.mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    /**
     * Returns the fallback when the key is absent or mapped to null; for example, a map without
     * "op" gives "-1".
     */
    public static String getValue(HashMap<String, String> params, String key, String value) {
        String _value = params.get(key);
        return _value != null ? _value : value;
    }

    /**
     * Results are strings: numbers through toString, booleans as "true" or "false", and an empty
     * string for an unknown message or commands with no result. Any exception is caught, so the
     * caller gets whatever result was set before it was thrown, usually "".
     */
    public String action(String msg, HashMap<String, String> params) {
        String result = "";
        try {
            if (msg.equals("getBattery")) {
                getBattery();
            } else if (msg.equals("setBrightness")) {
                // The brightness value is read from the key "1" and defaults to "1"; an unparsable
                // value throws, which the catch turns into an empty result.
                setBrightness(Float.parseFloat(getValue(params, "1", "1")));
            } else if (msg.equals("getBrightness")) {
                getBrightness();
            } else if (msg.equals("getOldBrightness")) {
                // Returns the value captured by an earlier getBrightness call, formatted with
                // Float.toString, for example "-1.0" before any capture.
                result = Float.toString(getOldBrightness());
            } else if (msg.equals("getNetworkState")) {
                result = Integer.toString(getNetworkState());
            } else if (msg.equals("getNetworkProviderID")) {
                result = getNetworkProviderID();
            } else if (msg.equals("openUrl")) {
                String default_url = "www.163.com";
                startWebView(getValue(params, "url", default_url));
            } else if (msg.equals("getPermission")) {
                // Only the exact string "true" counts as true; a missing isNativeReq key throws
                // here, and the catch below returns an empty result.
                boolean isNativeReq = params.get("isNativeReq").equals("true");
                String permissionStr = params.get("permissionStr");
                String permission1Title = params.get("title1");
                String permission1Content = params.get("content1");
                String permission1ConfirmButtonStr = params.get("confirmButtonStr1");
                String permission1CancelButtonStr = params.get("cancelButtonStr1");
                String permission2Title = params.get("title2");
                String permission2Content = params.get("content2");
                String permission2ConfirmButtonStr = params.get("confirmButtonStr2");
                String permission2CancelButtonStr = params.get("cancelButtonStr2");
                String permission3Title = params.get("title3");
                String permission3Content = params.get("content3");
                String permission3ConfirmButtonStr = params.get("confirmButtonStr3");
                String permission3CancelButtonStr = params.get("cancelButtonStr3");
                int grantResult = getPermission(isNativeReq, permissionStr, permission1Title, permission1Content, permission1ConfirmButtonStr, permission1CancelButtonStr, permission2Title, permission2Content, permission2ConfirmButtonStr, permission2CancelButtonStr, permission3Title, permission3Content, permission3ConfirmButtonStr, permission3CancelButtonStr);
                result = Integer.toString(grantResult);
            } else if (msg.equals("showAppDetailSettingAlterDialog")) {
                boolean isNativeReq = params.get("isNativeReq").equals("true");
                String permissionStr = params.get("permissionStr");
                String permissionTitle = params.get("title");
                String permissionContent = params.get("content");
                String permissionConfirmStr = params.get("confirmButtonStr");
                String permissionCancelStr = params.get("cancelButtonStr");
                showAppDetailSettingAlterDialog(isNativeReq, permissionStr, permissionTitle, permissionContent, permissionConfirmStr, permissionCancelStr);
            } else if (msg.equals("checkPermission")) {
                String permissionStr = params.get("permissionStr");
                result = Boolean.toString(checkPermission(permissionStr));
            } else if (msg.equals("shouldShowRequestPermissionRationale")) {
                String permissionStr = params.get("permissionStr");
                result = Boolean.toString(shouldShowRequestPermissionRationale(permissionStr));
            } else if (msg.equals("getAppDetailSettingIntent")) {
                getAppDetailSettingIntent();
            } else if (msg.equals("restart")) {
                restart();
            } else if (msg.equals("initApollo")) {
                initApollo();
            } else if (msg.equals("getCpuName")) {
                // These branches return directly instead of assigning result; the effect is the
                // same since nothing runs after the chain except the return.
                return getCpuName();
            } else if (msg.equals("isAllowed")) {
                // When no op is given the default -1 leaves result empty instead of "false", so
                // callers can tell a missing op from a denied one.
                int op = Integer.parseInt(getValue(params, "op", "-1"));
                if (op != -1) {
                    if (isAllowed(this.mActivity, op)) {
                        result = "true";
                    } else {
                        result = "false";
                    }
                }
            } else if (msg.equals("checkAudioRecordPermission")) {
                if (checkAudioRecordPermission()) {
                    result = "true";
                } else {
                    result = "false";
                }
            } else if (msg.equals("setClipboard")) {
                String text = params.get("text");
                setClipboard(text);
            } else if (msg.equals("getClipboard")) {
                result = getClipboard();
            } else if (msg.equals("getInternalStorageAvailableSize")) {
                result = Float.toString(getInternalStorageAvailableSize());
            } else if (msg.equals("getImage")) {
                getImage(params);
            } else if (msg.equals("getOsSdk")) {
                return Integer.toString(getOsSdk());
            } else if (msg.equals("getOsVersion")) {
                return getOsVersion();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Opens WebViewActivity with the URL in the "url" extra and type "SimpleURL"; a failure to
     * start is only printed, not reported.
     */
    public void startWebView(String url) {
        try {
            Intent intent = new Intent(this.mActivity, WebViewActivity.class);
            intent.putExtra("type", "SimpleURL");
            intent.putExtra("url", url);
            this.mActivity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Below KitKat there is no app-ops check, so true is returned. Otherwise checkOpNoThrow is
     * called by reflection with the op code, Binder.getCallingUid() and the package name.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static boolean isAllowed(Context context, int op) {
        Log.d("msdk", "api level: " + Build.VERSION.SDK_INT);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return true;
        }
        String pkg = context.getApplicationContext().getPackageName();
        AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        try {
            // The signature looked up is (int, int, String); if the method is not found with that
            // exact signature, the exception path returns false.
            Class<?>[] types = {int.class, int.class, String.class};
            Object[] args = {op, Binder.getCallingUid(), pkg};
            Method method = appOpsManager.getClass().getDeclaredMethod("checkOpNoThrow", types);
            Object invoke = method.invoke(appOpsManager, args);
            Log.d("msdk", "invoke checkOpNoThrow: " + invoke);
            // Any mode other than MODE_ALLOWED, a non-Integer result or a reflection failure counts
            // as not allowed.
            if ((invoke instanceof Integer) && (Integer) invoke == AppOpsManager.MODE_ALLOWED) {
                Log.d("msdk", "allowed");
                return true;
            }
            return false;
        } catch (Exception e) {
            Log.e("msdk", "invoke error: " + e);
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Tests microphone access by actually recording: it returns true only if recording starts, the
     * record reports the recording state and a read returns at least one sample.
     */
    public boolean checkAudioRecordPermission() {
        boolean isGranted = false;
        int sampleRate = 44100;
        // The minimum buffer size for 44100 Hz mono 16-bit PCM is used both to build the record and
        // to size the test read.
        int minSize = AudioRecord.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        AudioRecord audioRecord = new AudioRecord(MediaRecorder.AudioSource.DEFAULT, sampleRate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, minSize);
        try {
            audioRecord.startRecording();
        } catch (Exception e) {
            Log.w("CheckPermission", String.format("Exception occured when CheckAudioRecordPermission, exception info is: %s", e.toString()));
            if (audioRecord != null) {
                audioRecord.release();
            }
            // Returns false when startRecording throws; the record is released first so the
            // microphone is not held.
            return isGranted;
        }
        try {
            boolean readGranted;
            int recordingState = audioRecord.getRecordingState();
            // A record that starts but never enters the recording state, or reads no samples, is
            // treated as not granted, because some devices allow startRecording without the
            // permission and then deliver nothing.
            if (AudioRecord.RECORDSTATE_RECORDING != recordingState) {
                readGranted = false;
            } else {
                short[] tempBuffer = new short[minSize];
                int bufferReadResult = audioRecord.read(tempBuffer, 0, tempBuffer.length);
                readGranted = bufferReadResult > 0;
            }
            if (audioRecord != null) {
                audioRecord.stop();
                audioRecord.release();
            }
            isGranted = readGranted;
        } catch (Exception e) {
            Log.w("CheckPermission", String.format("Exception occured when CheckAudioRecordPermission after startRecording, exception info is: %s", e.toString()));
        }
        return isGranted;
    }

    /**
     * Reads /proc/cpuinfo line by line and returns the text after the first colon of the first
     * line containing "Hardware", untrimmed, so "Hardware\t: X" gives " X".
     */
    public String getCpuName() {
        try {
            FileReader fr = new FileReader("/proc/cpuinfo");
            BufferedReader br = new BufferedReader(fr);
            do {
                String text = br.readLine();
                if (text == null) {
                    break;
                } else if (text.contains("Hardware")) {
                    br.close();
                    return text.split(":")[1];
                }
            } while (true);
            br.close();
        } catch (Exception e) {
            // The "$$" prefix marks that reading failed with an exception, for example when the
            // file cannot be opened or a Hardware line has no colon.
            return "$$" + Build.HARDWARE;
        }
        // The single "$" prefix marks that the file was read to the end without a Hardware line,
        // so the build's hardware name is used instead.
        return "$" + Build.HARDWARE;
    }

    /**
     * Free space on the data partition in megabytes: available blocks times block size in bytes,
     * divided by 1048576. For example, 262144 blocks of 4096 bytes give 1073741824 bytes, which is
     * 1024.0.
     */
    public float getInternalStorageAvailableSize() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        return ((float) (availableBlocks * blockSize)) / 1048576.0f;
    }

    /**
     * Acts only when a file named force-anr exists in the app's external files directory; nothing
     * happens when that directory is unavailable.
     */
    public static void checkForceANR(Context context) {
        File dir = context.getExternalFilesDir(null);
        if (dir != null) {
            String strPath = dir.getAbsolutePath() + "/force-anr";
            File file = new File(strPath);
            if (file.exists()) {
                Log.i("ForceANR", "force anr flag detected");
                // SIGQUIT makes the runtime dump its threads
                Process.sendSignal(Process.myPid(), Process.SIGNAL_QUIT);
                // The flag file is deleted after the signal, so each file creation triggers one
                // dump.
                file.delete();
            }
        }
    }

    /**
     * Only one image request runs at a time: if one is pending, ZLPhotoUtils is asked whether to
     * reset it instead of starting another. The result arrives later through onActivityResult and
     * onGetImage.
     */
    public void getImage(HashMap<String, String> params) {
        if (ZLPhotoUtils.getInstance().isGetImage()) {
            ZLPhotoUtils.getInstance().checkNeedReSetGetImage();
        } else {
            ZLPhotoUtils.getInstance().getImage(this.mActivity);
        }
    }

    /**
     * Installs the crash handler bound to this instance's activity; the static
     * setMyExceptionHandler wrapper calls it through currentZLUtility.
     */
    public void _setMyExceptionHandler() {
        CrashExceptionHandler.getInstance().init(this.mActivity);
    }

    public void _restoreDefaultExceptionHandler() {
        CrashExceptionHandler.getInstance().restore();
    }

    /**
     * Does nothing when no instance has been constructed, so it is harmless to call before the
     * constructor.
     */
    public static void setMyExceptionHandler() {
        if (currentZLUtility != null) {
            currentZLUtility._setMyExceptionHandler();
        }
    }

    /**
     * Like setMyExceptionHandler, this does nothing until an instance exists.
     */
    public static void restoreDefaultExceptionHandler() {
        if (currentZLUtility != null) {
            currentZLUtility._restoreDefaultExceptionHandler();
        }
    }

    /**
     * Returns the numeric API level of the running system; action sends it as a decimal string.
     */
    public static int getOsSdk() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * Returns the user-visible release string of the system, as reported by the build properties.
     */
    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }
}
