package com.fennolor.sdk.CInterface;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.fennolor.sdk.core.config.ConfigReader;
import com.fennolor.sdk.core.open.SDKBase;
import com.fennolor.sdk.core.open.SDKInterface;
import com.fennolor.sdk.core.util.LogUtil;

import java.util.HashMap;

/**
 * Bridge between the game and the UniSDK channel. The channel SDK class is named by "sdkClass"
 * in the UniSDK.config asset; the game calls the statics below, and every result comes back to
 * the game through the native onAction.
 */
public class CInterface {
    private final static String TAG = CInterface.class.getName();

    /**
     * Set by every constructor, so the latest instance receives all events; a report sent before
     * any instance exists throws NullPointerException.
     */
    public static CInterface currentCInterface = null;

    /**
     * Static and shared; it stays null when the configured class cannot be created, and every
     * static call below then throws.
     */
    private static SDKBase sdk = null;

    /**
     * Hands an event (e.g. "onLogin", "onGetImage") and its values to the game.
     */
    public native void onAction(String _actionName, HashMap<String, String> _params);

    public CInterface(Activity _activity) {
        currentCInterface = this;
        // The activity is set before the channel class is created, so a channel constructor
        // already sees it through SDKBase.getActivity().
        SDKBase.setActivity(_activity);
        try {
            String sdkClass = ConfigReader.readConfig(_activity).getString("sdkClass");
            // The class must extend SDKBase and have a public no-argument constructor; any
            // failure, a bad cast included, is only logged.
            sdk = (SDKBase) Class.forName(sdkClass).newInstance();
        } catch (Exception e) {
            LogUtil.e(TAG, "create channel sdk failed: " + e);
        }
    }

    public static void SetDebug(boolean _debug) {
        LogUtil.setDebug(_debug);
    }

    public static void init(int _supportScreen, String _extra) {
        LogUtil.d(TAG, "init, supportScreen = " + _supportScreen + ", extra = " + _extra);
        sdk.init();
    }

    public static void login() {
        sdk.login();
    }

    public static void logout() {
        sdk.logout();
    }

    /**
     * The order as JSON, see SDKBase.pay.
     */
    public static void pay(String _orderInfo) {
        sdk.pay(_orderInfo);
    }

    /**
     * Runs a custom action of the channel; its later events reach the game through onAction.
     */
    public static String customAction(String _actionName, HashMap<String, String> _extraInfo) {
        return sdk.customAction(_actionName, _extraInfo, new SDKInterface.CustomActionCallBack() {
            @Override
            public void onAction(String _eventName, HashMap<String, String> _params) {
                currentCInterface.onAction(_eventName, _params);
            }
        });
    }

    /**
     * A key the game passes on, e.g. KeyEvent.KEYCODE_BACK for the exit dialog; true when the
     * channel took it.
     */
    public static boolean onKeyDown(int _keyCode) {
        // A key-down event is built from the code alone, and no completion callback is passed.
        return sdk.onKeyDown(_keyCode, new KeyEvent(KeyEvent.ACTION_DOWN, _keyCode), null);
    }

    /**
     * The lifecycle calls all pass a null completion callback.
     */
    public static void onCreate(Bundle _bundle) {
        sdk.onCreate(_bundle, null);
    }

    public static void onRestart() {
        sdk.onRestart(null);
    }

    public static void onStart() {
        sdk.onStart(null);
    }

    public static void onResume() {
        sdk.onResume(null);
    }

    public static void onPause() {
        sdk.onPause(null);
    }

    public static void onStop() {
        sdk.onStop(null);
    }

    public static void onDestroy() {
        sdk.onDestroy(null);
    }

    public static void onActivityResult(int _requestCode, int _resultCode, Intent _data) {
        sdk.onActivityResult(_requestCode, _resultCode, _data, null);
    }

    public static void onNewIntent(Intent _intent) {
        sdk.onNewIntent(_intent, null);
    }
}
