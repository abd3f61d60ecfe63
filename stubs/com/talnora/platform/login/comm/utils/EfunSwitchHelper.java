// Stand-in for the publisher SDK's EfunSwitchHelper: fetches the game's switch JSON from the switch URL setting.
package com.talnora.platform.login.comm.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.talnora.core.http.HttpRequest;
import com.talnora.core.res.EfunResConfiguration;
import com.talnora.platform.login.comm.bean.SwitchParameters;
import com.talnora.platform.login.comm.callback.OnEfunSwitchCallBack;

import java.util.HashMap;
import java.util.Map;

public class EfunSwitchHelper {
    private static final String PREFS = "efun_switch";

    /** GETs the switch URL with gameCode, platform and typeNames; answers "1000" and the body on the UI thread. */
    public static void switchInitByTypeNames(final Context context, final String typeNames,
            final OnEfunSwitchCallBack callBack) {
        final String url = EfunResConfiguration.getSwitchUrl(context);
        final Map<String, String> params = new HashMap<String, String>();
        params.put("gameCode", EfunResConfiguration.getGameCode(context));
        params.put("platform", EfunResConfiguration.getAppPlatform(context));
        params.put("typeNames", typeNames);
        new Thread(new Runnable() {
            @Override
            public void run() {
                String body = url == null ? null : HttpRequest.get(url, params);
                boolean ok = body != null && body.length() > 0;
                final SwitchParameters switchPar = new SwitchParameters();
                switchPar.setCode(ok ? "1000" : "1001");
                switchPar.setResponse(body);
                if (ok) {
                    context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(typeNames, body).commit();
                }
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.switchCallBack(switchPar);
                    }
                });
            }
        }).start();
    }

    /** Forgets the switches fetched so far. */
    public static void cleanUnifySwitch(Context context) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().clear().commit();
    }
}
