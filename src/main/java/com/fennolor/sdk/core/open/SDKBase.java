package com.fennolor.sdk.core.open;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.fennolor.sdk.CInterface.CInterface;
import com.fennolor.sdk.core.config.ConfigReader;
import com.fennolor.sdk.core.param.OrderParams;
import com.fennolor.sdk.core.param.Param;
import com.fennolor.sdk.core.util.LogUtil;
import com.fennolor.sdk.core.util.SplashLogoManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of a UniSDK channel. The game's calls come in through CInterface (init, login, logout,
 * pay, custom actions, lifecycle); the channel does the work in its *Impl methods and reports
 * each result here, which hands it to the game as "onInit", "onLogin", "onLogout" or "onPay"
 * with "result" "0" (success), "1" (failed) or "2" (cancelled) and a "msg".
 */
public abstract class SDKBase {
    private final static String TAG = SDKBase.class.getName();

    /**
     * Only passed to submitUserInfo, which does nothing in this base class.
     */
    public enum UserInfoType {
        LOGIN
    }

    /**
     * Static, so it is shared by every channel instance; the CInterface constructor sets it before
     * creating the channel, and it stays null until then.
     */
    private static Activity activity = null;

    /**
     * Empty until init replaces them with the reader's maps, so the getters return empty maps
     * rather than null before init.
     */
    private Map<String, Param> initConfig = new HashMap<String, Param>();
    private Map<String, Param> loginConfig = new HashMap<String, Param>();
    private Map<String, Param> payConfig = new HashMap<String, Param>();

    /**
     * loginSucceed reads its id and token, so the channel fills them through setUserId and
     * setToken first; unset fields report as "".
     */
    private UserInfo account = new UserInfo();

    /**
     * Overwritten by each pay call and read by paySucceed and payFailed, so a result always
     * carries the id of the latest pay.
     */
    private String commonOrderId = "";
    private String commonOrderMsg = "";

    public abstract int getChannelId();

    public abstract String getChannelName();

    protected abstract String getVersion();

    protected abstract void setLogoImage();

    protected abstract ConfigReader getConfigReader();

    /**
     * Called from the logo's onFinish, not from init directly.
     */
    protected abstract void initImpl();

    protected abstract void doLoginImpl();

    protected abstract void doLogoutImpl();

    protected abstract void doPayImpl(OrderParams _orderParams);

    public static Activity getActivity() {
        return activity;
    }

    public static void setActivity(Activity _activity) {
        activity = _activity;
    }

    /**
     * Reads the config, shows the channel's logo, and once the logo is done inits the channel.
     */
    public void init() {
        LogUtil.i(TAG, "init channel " + getChannelName() + " (" + getChannelId() + ") " + getVersion());

        ConfigReader reader = getConfigReader();
        // Must run before the getters below, which return whatever maps the reader holds after
        // reading; a failing step leaves the maps it had before that step.
        reader.read();
        initConfig = reader.getInitParams();
        loginConfig = reader.getLoginParams();
        payConfig = reader.getPayParams();

        setLogoImage();
        // Hands over the static activity, which is null if setActivity was never called.
        SplashLogoManager.getInstance().setActivity(activity);
        SplashLogoManager.getInstance().show(new SplashLogoManager.LogoCallback() {
            @Override
            public void onFinish() {
                initImpl();
            }
        });
    }

    public void login() {
        doLoginImpl();
    }

    public void logout() {
        doLogoutImpl();
    }

    /**
     * The game's order JSON: "orderId" and "orderMsg" are kept as the common order id and
     * message, the rest becomes the OrderParams. Text that is no JSON fails the pay.
     */
    public void pay(String _orderInfo) {
        OrderParams orderParams;
        // Cleared first, so a second pay with bad JSON reports orderId "" instead of the first
        // order's id.
        commonOrderId = "";
        commonOrderMsg = "";
        try {
            JSONObject order = new JSONObject(_orderInfo);
            // optString gives "" for a missing key.
            commonOrderId = order.optString("orderId");
            commonOrderMsg = order.optString("orderMsg");
            // The whole JSON goes in, but OrderParams has no getters for orderId and orderMsg.
            orderParams = new OrderParams(order);
        } catch (JSONException e) {
            LogUtil.e(TAG, "bad order: " + e);
            // Sends onPay with result "1", msg "bad order" and orderId ""; doPayImpl is not
            // called.
            payFailed("bad order");
            return;
        }
        doPayImpl(orderParams);
    }

    public UserInfo getAccount() {
        return account;
    }

    public Map<String, Param> getInitConfig() {
        return initConfig;
    }

    public Map<String, Param> getLoginConfig() {
        return loginConfig;
    }

    public Map<String, Param> getPayConfig() {
        return payConfig;
    }

    protected String getCommonOrderId() {
        return commonOrderId;
    }

    protected String getCommonOrderMsg() {
        return commonOrderMsg;
    }

    /**
     * An action no channel or plugin knows gives "".
     */
    public String customAction(String _actionName, HashMap<String, String> _extraInfo,
                               SDKInterface.CustomActionCallBack _actionCallBack) {
        // Logged only when debug logging is on, since LogUtil.d checks the flag.
        LogUtil.d(TAG, "unknown custom action: " + _actionName);
        return "";
    }

    public void submitUserInfo(UserInfoType _userInfoType, UserInfo _userInfo, SDKInterface.CompleteCallBack _callback) {
    }

    protected void initSucceed(String _msg) {
        report("onInit", "0", _msg);
    }

    protected void loginSucceed(String _msg) {
        // For example, an account with id "u1" and token "t" gives {result "0", msg, userId "u1",
        // token "t"}.
        HashMap<String, String> params = result("0", _msg);
        params.put("userId", account.getUserId());
        params.put("token", account.getToken());
        CInterface.currentCInterface.onAction("onLogin", params);
    }

    protected void loginCancelled() {
        // A cancel reports result "2" with an empty message.
        report("onLogin", "2", "");
    }

    protected void loginFailed(String _msg) {
        report("onLogin", "1", _msg);
    }

    protected void logoutSucceed() {
        report("onLogout", "0", "");
    }

    protected void paySucceed(String _msg) {
        HashMap<String, String> params = result("0", _msg);
        // Uses the id of the latest pay call, so a success reported after another pay has started
        // carries the newer id.
        params.put("orderId", commonOrderId);
        CInterface.currentCInterface.onAction("onPay", params);
    }

    protected void payFailed(String _msg) {
        HashMap<String, String> params = result("1", _msg);
        params.put("orderId", commonOrderId);
        CInterface.currentCInterface.onAction("onPay", params);
    }

    /**
     * Builds a new mutable map each time, so callers can add their own keys without touching an
     * earlier report.
     */
    private static HashMap<String, String> result(String _result, String _msg) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("result", _result);
        params.put("msg", _msg);
        return params;
    }

    /**
     * Throws NullPointerException if no CInterface has been constructed, since currentCInterface
     * is still null.
     */
    private static void report(String _event, String _result, String _msg) {
        CInterface.currentCInterface.onAction(_event, result(_result, _msg));
    }

    /**
     * CInterface passes a null callback to every lifecycle hook, so overrides cannot rely on one.
     */
    public void onCreate(Bundle _bundle, SDKInterface.CompleteCallBack _callBack) {
    }

    public void onRestart(SDKInterface.CompleteCallBack _callBack) {
    }

    public void onStart(SDKInterface.CompleteCallBack _callBack) {
    }

    public void onResume(SDKInterface.CompleteCallBack _callBack) {
    }

    public void onPause(SDKInterface.CompleteCallBack _callBack) {
    }

    public void onStop(SDKInterface.CompleteCallBack _callBack) {
    }

    public void onDestroy(SDKInterface.CompleteCallBack _callBack) {
    }

    public void onActivityResult(int _requestCode, int _resultCode, Intent _data, SDKInterface.CompleteCallBack _callBack) {
    }

    public void onNewIntent(Intent _intent, SDKInterface.CompleteCallBack _callBack) {
    }

    public boolean onKeyDown(int _keyCode, KeyEvent _event, SDKInterface.CompleteCallBack _callBack) {
        // False tells CInterface.onKeyDown that the channel did not take the key.
        return false;
    }
}
