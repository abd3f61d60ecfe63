/*
 * Turns a channel's JSON parameter blocks into maps of Param objects for the init, login and pay
 * stages. The init reader takes only the "appId" entry and also stores it in a static field, so
 * other code can read it after init. The login and pay readers copy every key with its string
 * value.
 */
package com.fennolor.unisdk;

import android.content.Context;

import com.fennolor.sdk.core.config.ConfigReader;
import com.fennolor.sdk.core.param.Param;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UniEfunKrConfigReader extends ConfigReader {


    /**
     * Static and process-wide; stays null until readChannelInitParams runs, then holds the latest
     * appId read.
     */
    public static String CHANNEL_APPID = null;
    public static boolean DEBUG_MODEL = false;
    public static boolean showPayHistory = true;
    public static boolean showChangeAccoutBt = false;


    public UniEfunKrConfigReader(Context context) {
        super(context);
    }

    protected Map<String, Param> readChannelInitParams(JSONObject _paramInfo) throws JSONException {
        Map<String, Param> params = new HashMap<String, Param>();
        Param param = null;

        // 初始化参数
        String appId = _paramInfo.getString("appId");
        CHANNEL_APPID = appId;

        // The Param is named "channel_appId" but stored under the map key "appId".
        param = new Param("channel_appId", CHANNEL_APPID, true);
        params.put("appId", param);


        return params;

    }

    protected Map<String, Param> readChannelLoginParams(JSONObject _paramInfo) throws JSONException {
        Map<String, Param> params = new HashMap<String, Param>();

        Iterator<String> param_iter = _paramInfo.keys();
        // An empty JSON object yields an empty map.
        while (param_iter.hasNext()) {
            String key = param_iter.next();
            params.put(key, new Param( key, _paramInfo.getString(key), true ));
        }
        return params;
    }

    protected Map<String, Param> readChannelPayParams(JSONObject _paramInfo) throws JSONException {
        Map<String, Param> params = new HashMap<String, Param>();

        // Same copy loop as the login reader.
        Iterator<String> param_iter = _paramInfo.keys();
        while (param_iter.hasNext()) {
            String key = param_iter.next();
            params.put(key, new Param(key, _paramInfo.getString(key), true));
        }
        return params;
    }

}
