// Stand-in for the publisher SDK's EfunSDK: each screen answers on the UI thread as if the user had just closed it.
package com.talnora.sdk.entrance;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.talnora.core.callback.EfunPayCallBack;
import com.talnora.core.res.EfunResConfiguration;
import com.talnora.gameexit.callback.EfunGameExitListener;
import com.talnora.os.sdk.callback.MemberCenterListener;
import com.talnora.platform.login.comm.bean.LoginParameters;
import com.talnora.sdk.callback.EfunBindCallback;
import com.talnora.sdk.callback.EfunMemberCenterCallback;
import com.talnora.sdk.callback.EfunShareCallback;
import com.talnora.sdk.callback.EfunWebviewCallback;
import com.talnora.sdk.entrance.entity.EfunBindEntity;
import com.talnora.sdk.entrance.entity.EfunCafeEntity;
import com.talnora.sdk.entrance.entity.EfunCustomerServiceEntity;
import com.talnora.sdk.entrance.entity.EfunLoginEntity;
import com.talnora.sdk.entrance.entity.EfunMemberCenterEntity;
import com.talnora.sdk.entrance.entity.EfunPayEntity;
import com.talnora.sdk.entrance.entity.EfunPushEntity;
import com.talnora.sdk.entrance.entity.EfunRoleEntity;
import com.talnora.sdk.entrance.entity.EfunShareEntity;
import com.talnora.sdk.entrance.entity.EfunTrackingEventEntity;
import com.talnora.sdk.entrance.entity.EfunWebPageEntity;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Random;

public class EfunSDK {
    // Settings a test may change.
    /** Sign-in answer code. */
    public static String loginCode = "1000";
    /** Signed-in user; null: this device's guest id. */
    public static String loginUserId = null;
    /** Sign; null: MD5 of user id, timestamp and game code. */
    public static String loginSign = null;
    /** Sign-in time in seconds; null: now. */
    public static String loginTimestamp = null;
    /** Billing answers unpaid unless this is set. */
    public static boolean payPaid = false;
    /** Event the member centre reports when it closes (1 login, 2 logout, 3 switch server, 4 bind, 5 cancel). */
    public static int memberCenterResult = 5;
    /** Binding screen result (1000 bound, 1001 not bound). */
    public static int bindStatus = 1001;
    /** Whether the member centre has unread messages. */
    public static boolean unreadMessages = false;

    private static final String TAG = "EfunSDK";
    private static final String PREFS = "efun_sdk";
    private static final String PUSH_PREFS = "efun_push";
    private static final String LOCAL_PUSH_PREFS = "efun_local_push";
    private static EfunSDK instance;

    public static synchronized EfunSDK getInstance() {
        if (instance == null) {
            instance = new EfunSDK();
        }
        return instance;
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    private static void record(String what) {
        Log.i(TAG, what);
    }

    public void initial(Activity activity) {
        record("initial " + activity.getClass().getSimpleName());
    }

    public void efunLogin(Activity activity, EfunLoginEntity entity) {
        String userId = loginUserId != null ? loginUserId : guestUserId(activity);
        String timestamp = loginTimestamp != null ? loginTimestamp : String.valueOf(System.currentTimeMillis() / 1000);
        String sign = loginSign != null ? loginSign
                : md5(userId + timestamp + EfunResConfiguration.getGameCode(activity));
        final LoginParameters parameters = new LoginParameters();
        parameters.setCode(loginCode);
        parameters.setUserId(userId);
        parameters.setSign(sign);
        parameters.setTimestamp(timestamp);
        if ("1000".equals(loginCode) || "1006".equals(loginCode)) {
            EfunResConfiguration.saveLogin(activity, userId, sign, timestamp);
        }
        record("efunLogin code=" + loginCode + " userId=" + userId);
        final EfunLoginEntity e = entity;
        post(new Runnable() {
            @Override
            public void run() {
                e.getOnEfunLoginListener().onFinishLoginProcess(parameters);
            }
        });
    }

    private static String guestUserId(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = sp.getString("guestUserId", null);
        if (id == null) {
            id = String.valueOf(100000000 + new Random().nextInt(900000000));
            sp.edit().putString("guestUserId", id).commit();
        }
        return id;
    }

    private static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes());
            return String.format("%032x", new BigInteger(1, d));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public void efunPay(Activity activity, EfunPayEntity entity) {
        record("efunPay " + entity);
        final Bundle bundle = new Bundle();
        bundle.putString("userId", entity.getUserId());
        bundle.putString("remark", entity.getRemark());
        bundle.putString("productId", entity.getProductId());
        final EfunPayCallBack cb = entity.getEfunPayCallBack();
        final boolean paid = payPaid;
        post(new Runnable() {
            @Override
            public void run() {
                if (paid) {
                    cb.onPaySuccess(bundle);
                } else {
                    cb.onPayFailure(bundle);
                }
            }
        });
    }

    public void efunOpenWebPage(Activity activity, EfunWebPageEntity entity) {
        record("efunOpenWebPage " + entity.getWebPageType());
        final EfunWebviewCallback cb = entity.getWebviewCallback();
        post(new Runnable() {
            @Override
            public void run() {
                cb.onFinish();
            }
        });
    }

    public void efunMemberCenter(Activity activity, EfunMemberCenterEntity entity) {
        record("efunMemberCenter " + entity);
        final EfunMemberCenterCallback cb = entity.getCenterCallback();
        final int result = memberCenterResult;
        post(new Runnable() {
            @Override
            public void run() {
                cb.onProcessFinished(result, null);
            }
        });
    }

    public void efunBind(Activity activity, EfunBindEntity entity) {
        record("efunBind " + entity.getBindType() + " " + entity);
        final EfunBindCallback cb = entity.getBindCallback();
        final int status = bindStatus;
        post(new Runnable() {
            @Override
            public void run() {
                cb.onBindResult(status, "");
            }
        });
    }

    /** A share succeeds when there is something to share: a link, an image URL or a picture. */
    public void efunShare(Activity activity, EfunShareEntity entity) {
        record("efunShare " + entity);
        final EfunShareCallback cb = entity.getShareCallback();
        if (cb == null) {
            return;
        }
        boolean content = entity.getTargetUrl() != null || entity.getImageUrl() != null;
        if (entity.getBitmaps() != null) {
            for (Bitmap b : entity.getBitmaps()) {
                content |= b != null;
            }
        }
        final boolean ok = content;
        post(new Runnable() {
            @Override
            public void run() {
                if (ok) {
                    cb.onShareSuccess(new Bundle());
                } else {
                    cb.onShareFail(new Bundle());
                }
            }
        });
    }

    public void efunTrackEvent(Activity activity, EfunTrackingEventEntity entity) {
        record("efunTrackEvent " + entity);
    }

    public void efunRoleLogin(Activity activity, EfunRoleEntity entity) {
        record("efunRoleLogin " + entity);
    }

    public void efunCafeHome(Activity activity, EfunCafeEntity entity) {
        record("efunCafeHome " + entity);
    }

    public void efunCustomerService(Activity activity, EfunCustomerServiceEntity entity) {
        record("efunCustomerService " + entity);
    }

    public void efunMessageReadState(Activity activity, final MemberCenterListener listener) {
        final boolean unread = unreadMessages;
        post(new Runnable() {
            @Override
            public void run() {
                if (unread) {
                    listener.unread();
                } else {
                    listener.alreadyRead();
                }
            }
        });
    }

    // Push settings, kept on the device; a state never set reads as on.

    private static SharedPreferences push(Context context) {
        return context.getSharedPreferences(PUSH_PREFS, Context.MODE_PRIVATE);
    }

    private static String guildKey(EfunPushEntity e) {
        return "guild_" + e.getUserId() + "_" + e.getServerCode() + "_" + e.getRoleId() + "_" + e.getGuildId();
    }

    public void efunPushTriggerGlobal(Activity activity, EfunPushEntity entity) {
        push(activity).edit().putBoolean("global", entity.isNoticeState()).commit();
    }

    public boolean efunPushGlobalState(Activity activity) {
        return push(activity).getBoolean("global", true);
    }

    public void efunPushActiveGroup(Activity activity, EfunPushEntity entity) {
        push(activity).edit().putBoolean("group_" + entity.getServerCode() + "_" + entity.getTopicName(), true).commit();
    }

    public void efunPushTriggerGuild(Activity activity, EfunPushEntity entity) {
        push(activity).edit().putBoolean(guildKey(entity), !entity.isQuitGuild() && entity.isNoticeState()).commit();
    }

    public boolean efunPushGuildState(Activity activity, EfunPushEntity entity) {
        return push(activity).getBoolean(guildKey(entity), true);
    }

    public void efunPushScheduleLocal(Activity activity, EfunPushEntity entity) {
        long when = System.currentTimeMillis() + entity.getWaitTime() * 1000L;
        activity.getSharedPreferences(LOCAL_PUSH_PREFS, Context.MODE_PRIVATE).edit()
                .putString(entity.getKey() + ".title", entity.getTitle())
                .putString(entity.getKey() + ".body", entity.getBody())
                .putLong(entity.getKey() + ".time", when).commit();
    }

    public void efunPushCancelLocal(Activity activity, EfunPushEntity entity) {
        activity.getSharedPreferences(LOCAL_PUSH_PREFS, Context.MODE_PRIVATE).edit()
                .remove(entity.getKey() + ".title")
                .remove(entity.getKey() + ".body")
                .remove(entity.getKey() + ".time").commit();
    }

    /** Exit dialog: "Exit" reports EXIT, "Cancel" reports CANCEL. */
    public void efunExit(Activity activity, final EfunGameExitListener listener) {
        new AlertDialog.Builder(activity)
                .setTitle("Exit")
                .setMessage("Exit the game?")
                .setPositiveButton("Exit", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onSelect(EfunGameExitListener.EfunGameExitType.EXIT);
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onSelect(EfunGameExitListener.EfunGameExitType.CANCEL);
                    }
                })
                .show();
    }

    public void onCreate(Activity activity, Bundle savedInstanceState) {
        record("onCreate");
    }

    public void onStart(Activity activity) {
        record("onStart");
    }

    public void onResume(Activity activity) {
        record("onResume");
    }

    public void onPause(Activity activity) {
        record("onPause");
    }

    public void onDestroy(Activity activity) {
        record("onDestroy");
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        record("onActivityResult " + requestCode + " " + resultCode);
    }
}
