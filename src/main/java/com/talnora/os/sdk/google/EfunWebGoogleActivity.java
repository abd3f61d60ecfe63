/*
 * Payment web activity on top of BaseGoogleWebActivity. It turns the launching intent into the
 * order beans and card data that the base class asks for, and it turns off zoom on the web view.
 * In initPay it makes the window full-screen, immersive and always on, then sets the preferred and
 * spare payment URLs. Order fields come from a serialized EfunPayEntity extra when one is present;
 * the Google order falls back to single string extras, while the web order stays empty without the
 * entity.
 */
package com.talnora.os.sdk.google;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;

import com.talnora.core.tools.EfunLogUtil;
import com.talnora.core.tools.log.EfunLog;
import com.talnora.googlepay.BaseGoogleWebActivity;
import com.talnora.googlepay.bean.GoogleOrderBean;
import com.talnora.googlepay.bean.WebOrderBean;
import com.talnora.sdk.entrance.entity.EfunPayEntity;
import com.talnora.tc.entrance.EfunTwuiEntrance;

import java.io.Serializable;

/**
 * efun 支付类
 */
public class EfunWebGoogleActivity extends BaseGoogleWebActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs after super.onCreate; if getWebView still returns null, the zoom settings are
        // skipped.
        super.onCreate(savedInstanceState);
        EfunLogUtil.logE("setBuiltInZoomControls(false);");
        WebView webView = getWebView();
        if (webView != null) {
            webView.getSettings().setBuiltInZoomControls(false);
            webView.getSettings().setSupportZoom(false);
        }
    }

    @Override
    protected GoogleOrderBean initGoogleOrderBean() {
        EfunLogUtil.logI("initGoogleOrderBean");
        String userId = null;
        String creditId = null;
        String serverCode = null;
        String efunLevel = null;
        String efunRole = null;
        String roleId = null;
        String remark = null;

        // An extra of any other type is handled like a missing one, and the bundle path is used
        // instead.
        Serializable obj = getIntent().getSerializableExtra("efunPayEntity");
        if (obj != null && obj instanceof EfunPayEntity) {
            EfunPayEntity efunPayEntity = (EfunPayEntity) obj;
            userId = efunPayEntity.getUserId();
            // Both creditId and roleId are filled from the entity's role ID, while the bundle path
            // reads them from separate keys.
            creditId = efunPayEntity.getRoleId();
            serverCode = efunPayEntity.getServerCode();
            efunLevel = efunPayEntity.getRoleLevel();
            efunRole = efunPayEntity.getRoleName();
            remark = efunPayEntity.getRemark();
            roleId = efunPayEntity.getRoleId();

        } else {
            Bundle bundle = getIntent().getExtras();
            // A key that is absent from the bundle leaves its field null.
            userId = bundle.getString("userId");
            creditId = bundle.getString("creditId");
            serverCode = bundle.getString("serverCode");
            efunLevel = bundle.getString("efunLevel");
            efunRole = bundle.getString("efunRole");
            remark = bundle.getString("remark");
            roleId = bundle.getString("roleId");
        }
        EfunLogUtil.logI("userId:" + userId + "  creditId:" + creditId
                + "  serverCode:" + serverCode + "  efunLevel:" + efunLevel
                + "  efunRole:" + efunRole + "  remark:" + remark);
        GoogleOrderBean googleOrderBean = new GoogleOrderBean();
        googleOrderBean.setUserId(userId);
        googleOrderBean.setCreditId(creditId);
        googleOrderBean.setServerCode(serverCode);
        googleOrderBean.setEfunLevel(efunLevel);
        googleOrderBean.setEfunRole(efunRole);
        googleOrderBean.setRemark(remark);
        googleOrderBean.setRoleId(roleId);

        EfunLogUtil.logI("googleOrderBean初始化完成");
        return googleOrderBean;
    }

    @Override
    protected WebOrderBean initWebOrderBean() {
        EfunLogUtil.logI("initWebOrderBean");
        WebOrderBean webOrderBean = new WebOrderBean();

        // Without an EfunPayEntity extra no field is set here and the bean keeps its defaults;
        // only levelType below can still be filled.
        Serializable obj = getIntent().getSerializableExtra("efunPayEntity");
        if (obj != null && obj instanceof EfunPayEntity) {
            EfunPayEntity efunPayEntity = (EfunPayEntity) obj;

            EfunLog.getInstance().log(this, "开始Web储值流程", efunPayEntity.toString());

            webOrderBean.setUserId(efunPayEntity.getUserId());
            webOrderBean.setCreditId(efunPayEntity.getRoleId());
            webOrderBean.setRoleId(efunPayEntity.getRoleId());
            webOrderBean.setServerCode(efunPayEntity.getServerCode());
            webOrderBean.setEfunLevel(efunPayEntity.getRoleLevel());
            webOrderBean.setEfunRole(efunPayEntity.getRoleName());
            webOrderBean.setRemark(efunPayEntity.getRemark());
            // Card data is copied only on the entity path; cardData() reads a separate intent
            // extra.
            webOrderBean.setCardData(efunPayEntity.getPayCardData());
        }

        String levelType = getIntent().getStringExtra("levelType");
        // A missing or empty levelType leaves the bean's default in place.
        if (!TextUtils.isEmpty(levelType))
            webOrderBean.setLevelType(levelType);

        EfunLogUtil.logI("userId:" + webOrderBean.getUserId() + "  roleId:"
                + webOrderBean.getRoleId() + "  serverCode:"
                + webOrderBean.getServerCode() + "  efunLevel:"
                + webOrderBean.getEfunLevel() + "  efunRole:"
                + webOrderBean.getEfunRole() + "  remark:"
                + webOrderBean.getRemark());
        EfunLogUtil.logI("initWebOrderBean初始化完成");
        return webOrderBean;

    }

    @Override
    protected String cardData() {
        // Reads the cardData string from the extras and turns null or empty into an empty string,
        // so callers never get null.
        String cardData = getIntent().getExtras().getString("cardData");
        if (TextUtils.isEmpty(cardData))
            cardData = "";
        return cardData;
    }

    /**
     * requestWindowFeature only works before content is added to the window, so the base class
     * must call this before it sets a content view.
     */
    @SuppressLint("NewApi")
    @Override
    protected void initPay() {
        // 去除标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 全屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // 设置手机屏幕常亮
        getWindow().addFlags(
                android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // 隐藏虚拟按键
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {
            // The check admits API 19 and above, where the sticky immersive flag exists; together
            // the six flags hide the status and navigation bars and lay content out behind them.
            getWindow()
                    .getDecorView()
                    .setSystemUiVisibility(
                            View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            getWindow()
                    .getDecorView()
                    .setOnSystemUiVisibilityChangeListener(
                            new View.OnSystemUiVisibilityChangeListener() {
                                @Override
                                public void onSystemUiVisibilityChange(
                                        int visibility) {
                                    EfunLogUtil.logD("efun visibility", visibility
                                            + "");
                                    // Reapplies the same flags on every visibility change, so bars
                                    // that the system shows again are hidden once more.
                                    getWindow()
                                            .getDecorView()
                                            .setSystemUiVisibility(
                                                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                                                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
                                }
                            });
        }
        // Both URLs come from EfunTwuiEntrance for this activity and are passed to the base class:
        // one as the preferred address and the other as the spare.
        setPayPreferredUrl(EfunTwuiEntrance
                .getEfunPayPreferredUrl(EfunWebGoogleActivity.this));
        setPaySpareUrl(EfunTwuiEntrance
                .getEfunPaySpareUrl(EfunWebGoogleActivity.this));
    }
}
