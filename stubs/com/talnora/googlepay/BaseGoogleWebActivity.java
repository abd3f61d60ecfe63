// Stand-in for the publisher SDK's BaseGoogleWebActivity: the pay window, a web view on the pay URL with the order.
package com.talnora.googlepay;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;

import com.talnora.core.http.HttpRequest;
import com.talnora.core.res.EfunResConfiguration;
import com.talnora.core.tools.EfunLogUtil;
import com.talnora.googlepay.bean.GoogleOrderBean;
import com.talnora.googlepay.bean.WebOrderBean;

import java.io.UnsupportedEncodingException;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class BaseGoogleWebActivity extends Activity {
    private WebView webView;
    private String payPreferredUrl;
    private String paySpareUrl;

    protected abstract GoogleOrderBean initGoogleOrderBean();

    protected abstract WebOrderBean initWebOrderBean();

    protected abstract String cardData();

    /** Window set-up and pay URLs; runs before any content is set. */
    protected abstract void initPay();

    /**
     * Sets up the window, reads both orders, then opens the preferred pay URL (the spare one when
     * no preferred one is set) with the web order as query.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initPay();
        GoogleOrderBean googleOrder = initGoogleOrderBean();
        EfunLogUtil.logI("google order: user " + googleOrder.getUserId() + " role " + googleOrder.getRoleId());
        WebOrderBean webOrder = initWebOrderBean();
        String cardData = cardData();
        if (TextUtils.isEmpty(webOrder.getCardData())) {
            webOrder.setCardData(cardData);
        }
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        setContentView(webView);

        String url = TextUtils.isEmpty(payPreferredUrl) ? paySpareUrl : payPreferredUrl;
        if (TextUtils.isEmpty(url)) {
            EfunLogUtil.logE("no pay url");
            return;
        }
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("gameCode", EfunResConfiguration.getGameCode(this));
        params.put("userId", webOrder.getUserId());
        params.put("creditId", webOrder.getCreditId());
        params.put("roleId", webOrder.getRoleId());
        params.put("serverCode", webOrder.getServerCode());
        params.put("efunLevel", webOrder.getEfunLevel());
        params.put("efunRole", webOrder.getEfunRole());
        params.put("remark", webOrder.getRemark());
        params.put("cardData", webOrder.getCardData());
        params.put("levelType", webOrder.getLevelType());
        try {
            webView.loadUrl(HttpRequest.buildUrl(url, params));
        } catch (UnsupportedEncodingException e) {
            EfunLogUtil.logE(e.toString());
        }
    }

    protected WebView getWebView() {
        return webView;
    }

    protected void setPayPreferredUrl(String url) {
        payPreferredUrl = url;
    }

    protected void setPaySpareUrl(String url) {
        paySpareUrl = url;
    }
}
