package com.fennolor.sdk.core.config;

import android.content.Context;

import com.fennolor.sdk.core.param.Param;
import com.fennolor.sdk.core.util.LogUtil;
import com.seldenia.ZLPlayerActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the UniSDK.config asset (JSON): "sdkClass" names the channel SDK, and the "init",
 * "login" and "pay" objects are turned into Param maps by the channel's readChannel*Params.
 */
public abstract class ConfigReader {
    private final static String TAG = ConfigReader.class.getName();
    public final static String CONFIG_FILE = "UniSDK.config";

    private Context context;

    private Map<String, Param> initParams = new HashMap<String, Param>();
    private Map<String, Param> loginParams = new HashMap<String, Param>();
    private Map<String, Param> payParams = new HashMap<String, Param>();

    public ConfigReader(Context context) {
        this.context = context;
    }

    public static JSONObject readConfig(Context context) throws JSONException {
        // The whole asset text is parsed as one JSON object; anything else throws JSONException.
        return new JSONObject(ZLPlayerActivity.readFile(context, CONFIG_FILE));
    }

    /**
     * On a missing or bad config the error is logged and the maps stay as they were.
     */
    public void read() {
        // A missing "init", "login" or "pay" object throws at that step; maps assigned before it
        // keep their new values, the later ones keep their old maps.
        try {
            JSONObject config = readConfig(context);
            initParams = readChannelInitParams(config.getJSONObject("init"));
            loginParams = readChannelLoginParams(config.getJSONObject("login"));
            payParams = readChannelPayParams(config.getJSONObject("pay"));
        } catch (Exception e) {
            LogUtil.e(TAG, "read " + CONFIG_FILE + " failed: " + e);
        }
    }

    /**
     * The getters return the held maps themselves, not copies.
     */
    public Map<String, Param> getInitParams() {
        return initParams;
    }

    public Map<String, Param> getLoginParams() {
        return loginParams;
    }

    public Map<String, Param> getPayParams() {
        return payParams;
    }

    /**
     * Implemented by each channel; a JSONException thrown here is logged by read().
     */
    protected abstract Map<String, Param> readChannelInitParams(JSONObject _paramInfo) throws JSONException;

    protected abstract Map<String, Param> readChannelLoginParams(JSONObject _paramInfo) throws JSONException;

    protected abstract Map<String, Param> readChannelPayParams(JSONObject _paramInfo) throws JSONException;
}
