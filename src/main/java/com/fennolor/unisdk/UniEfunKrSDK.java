/*
 * Adapts a game SDK, reached through the EfunSDK singleton, to the SDKBase channel contract. The
 * init, login, logout and pay hooks build request entities and report results through the base
 * class's succeed, failed and cancelled methods. Extra features such as the user center, sharing,
 * push settings and permission checks are reached by action name through customAction. That method
 * returns an immediate string and often answers later through the caller's CustomActionCallBack.
 * Most vendor calls are posted to the UI thread by callInterfaceInMainThread, which drops them
 * when there is no activity. Lifecycle hooks call the base class first and then forward to
 * EfunSDK, and onResume reuses the latest custom-action callback to refresh message state.
 */
package com.fennolor.unisdk;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Toast;

import com.talnora.core.callback.EfunPayCallBack;
import com.talnora.gameexit.callback.EfunGameExitListener;
import com.talnora.interfaces.feature.share.util.EfunFacebookShare;
import com.talnora.interfaces.feature.share.util.EfunKakaoShare;
import com.talnora.os.sdk.callback.MemberCenterListener;
import com.talnora.platform.login.comm.bean.LoginParameters;
import com.talnora.platform.login.comm.callback.OnEfunLoginListener;
import com.talnora.sdk.callback.EfunBindCallback;
import com.talnora.sdk.callback.EfunMemberCenterCallback;
import com.talnora.sdk.callback.EfunShareCallback;
import com.talnora.sdk.callback.EfunWebviewCallback;
import com.talnora.sdk.entrance.EfunSDK;
import com.talnora.sdk.entrance.constant.EfunCafeType;
import com.talnora.sdk.entrance.constant.EfunPayType;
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
import com.fennolor.sdk.core.config.ConfigReader;
import com.fennolor.sdk.core.open.SDKBase;
import com.fennolor.sdk.core.open.SDKInterface;
import com.fennolor.sdk.core.open.UserInfo;
import com.fennolor.sdk.core.param.OrderParams;
import com.fennolor.sdk.core.util.LogUtil;
import com.fennolor.util.CustomActionCallback;
import com.fennolor.util.PermissionRequestHelper;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public final class UniEfunKrSDK extends SDKBase {
    private final static String TAG = UniEfunKrSDK.class.getName();
    private final static String CHANNEL_NAME = "EfunKrSDK";
    private final static String VERSION = "0.0.1";
    private final static int CHANNEL_ID = 553;
    /**
     * Holds the callback from the most recent customAction call, whatever the action was. It stays
     * null until the first custom action, and onResume uses it to send a fresh
     * onGetEfunDynamicInfo result.
     */
    private SDKInterface.CustomActionCallBack m_customActionCallBack = null;

    @Override
    public int getChannelId() {
        return CHANNEL_ID;
    }

    @Override
    public String getChannelName() {
        return CHANNEL_NAME;
    }

    @Override
    protected String getVersion() {
        return VERSION;
    }

    /**
     * Reads the "appId" entry of the init configuration that SDKBase exposes through
     * getInitConfig.
     */
    public String getChannelAppid() {
        return getInitConfig().get("appId").getStringValue();
    }

    @Override
    protected void setLogoImage() {

    }

    @Override
    protected ConfigReader getConfigReader() {
        // Returns a new UniEfunKrConfigReader bound to the current activity each time it is
        // called.
        return new UniEfunKrConfigReader(getActivity());
    }

    @Override
    public String customAction(String _actionName, HashMap<String, String> _extraInfo,
                              final SDKInterface.CustomActionCallBack _actionCallBack) {
        // Actions that only open a screen leave this as the empty string. Their results, if any,
        // arrive later through _actionCallBack under an "on..." action name.
        String ret = "";

        // Overwritten on every call, so only the latest caller's callback gets the onResume
        // refresh of dynamic info.
        m_customActionCallBack = _actionCallBack;

        if (_actionName.equals("adsWall")) {
            adsWall(_actionCallBack);
        } else if (_actionName.equals("isSupportUserCenter")) {
            // Answered synchronously; no vendor call is made.
            ret = "true";
        } else if (_actionName.equals("showUserCenter")) {
            showUserCenter(_extraInfo, _actionCallBack);
        } else if (_actionName.equals("showCustomerServer")) {
            ret = showCustomerService(_extraInfo);
        } else if (_actionName.equals("bindPhone")) {
            bindPhone(_extraInfo);
        } else if(_actionName.equals("cafeHome")) {
            showCafeHome(_extraInfo);
        } else if(_actionName.equals("kakaoShare")) {
            kakaoShare( _extraInfo, _actionCallBack);
        } else if(_actionName.equals("share2Facebook")) {
            share2Facebook(_extraInfo, _actionCallBack);
        } else if(_actionName.equals("shareLocal2Facebook")) {
            shareLocal2Facebook(_extraInfo, _actionCallBack);
        } else if (_actionName.equals("submitUserInfo")) {
            submitUserInfo(_extraInfo);
        } else if (_actionName.equals("showNote")) {
            showNote(_actionCallBack);
        } else if (_actionName.equals("getPushState")) {
            ret = getPushState(_extraInfo, _actionCallBack);
        } else if (_actionName.equals("setPushState")) {
            ret = setPushState(_extraInfo, _actionCallBack);
        } else if (_actionName.equals("setLocalPush")) {
            ret = setLocalPush(_extraInfo);
        } else if (_actionName.equals("cancelLocalPush")) {
            ret = cancelLocalPush(_extraInfo);
        } else if (_actionName.equals("checkPermission")) {
            ret = checkPermission(_extraInfo, _actionCallBack);
        } else if (_actionName.equals("getEfunDynamicInfo")) {
            ret = getEfunDynamicInfo(_actionCallBack);
        } else {
            // Unrecognized names go first to the plugin hook, together with all three config sets.
            // A non-null result, even an empty string, is returned as is, and only null falls
            // through to the base class.
            String result = UnisdkInterfacePlugin.onCustomAction(this, this.getInitConfig(), this.getLoginConfig(), this.getPayConfig(), _actionName, _extraInfo, _actionCallBack);
            if (result != null) {
                ret = result;
            } else {
                ret = super.customAction(_actionName, _extraInfo, _actionCallBack);
            }
        }

        return ret;
    }

    @Override
    protected void initImpl() {
        LogUtil.d(TAG, "sdk init");
        callInterfaceInMainThread(new Runnable() {
            @Override
            public void run() {
                // Runs on the UI thread, and initSucceed is reported as soon as initial returns
                // rather than after any vendor callback. If getActivity() is null the whole
                // runnable is dropped, so init is never reported.
                EfunSDK.getInstance().initial(getActivity());
                initSucceed("sdk init success info");
            }
        });
    }

    @Override
    protected void doLoginImpl() {
        LogUtil.d(TAG, "user login");

        // The listener maps vendor result codes: "1000" and "1006" count as success, "1101" as a
        // user cancel, and any other code is passed to loginFailed as its message.
        final EfunLoginEntity efunLoginEntity = new EfunLoginEntity(new OnEfunLoginListener() {
            @Override
            public void onFinishLoginProcess(LoginParameters loginParameters) {
				if ("1000".equals(loginParameters.getCode()) || "1006".equals(loginParameters.getCode())) {
                    // Tags the vendor id, so "12345" becomes "12345$efun".
                    getAccount().setUserId(loginParameters.getUserId() + "$efun");
                    // The token joins three parts with '$': sign, timestamp and the channel app
                    // id. For example, sign "ab" and timestamp "99" give "ab$99$" followed by
                    // CHANNEL_APPID.
                    getAccount().setToken(loginParameters.getSign() + "$"
                        + loginParameters.getTimestamp() + "$" + UniEfunKrConfigReader.CHANNEL_APPID);
                    loginSucceed("login success info");
                } else if ("1101".equals(loginParameters.getCode())) {
                    loginCancelled();
                } else {
                    loginFailed(loginParameters.getCode());
                }
            }
        });

        // The entity is built on the calling thread; only the launch of the login flow is posted
        // to the UI thread.
        callInterfaceInMainThread(new Runnable() {
            @Override
            public void run() {
                EfunSDK.getInstance().efunLogin(UniEfunKrSDK.getActivity(), efunLoginEntity);
            }
        });
    }
    @Override
    protected void doLogoutImpl() {
        LogUtil.d(TAG, "user logout");
        // Reports success at once; no EfunSDK call is made for logout.
        logoutSucceed();
    }

    @Override
    protected void doPayImpl(final OrderParams _orderParams) {
        LogUtil.d(TAG, "doPayImpl begin");

        _orderParams.getRoleId();
        _orderParams.getRoleName();
        _orderParams.getLv();
        _orderParams.getPrice();
        _orderParams.getExchangeRate();
        _orderParams.getProductId();
        _orderParams.getProductCount();
        _orderParams.getCurrencyName();
        _orderParams.getAppName();
        _orderParams.getServerName();
        _orderParams.getBalance();
        _orderParams.getVip();
        _orderParams.getPartyName();
        _orderParams.getCompany();

        LogUtil.d(TAG, "commonOrderId: " + getCommonOrderId() + ", commonOrderMsg: " + getCommonOrderMsg());

        final String userId;
        try {
            // The order's ext string must be JSON with a "UserId" field. A parse error or a
            // missing field throws JSONException, which shows a toast, reports payFailed and
            // returns before any payment is started.
            JSONObject origin_ext = new JSONObject(_orderParams.getExt());

            // the stored user id carries a "$..." suffix; strip it for the payment call
            String fullUserId = origin_ext.getString("UserId");
            // Keeps the text before the first "$", so "12345$efun" becomes "12345".
            userId = fullUserId.substring(0, fullUserId.indexOf("$"));
        } catch (JSONException jex) {
            LogUtil.d("exception", jex.toString());
            Toast.makeText(getActivity(), "NetWork busy,please try again later", Toast.LENGTH_LONG).show();
            payFailed("pay failed info");
            return;
        }

        // The payment type is fixed here; no other EfunPayType is chosen.
        EfunPayType efunPayType = EfunPayType.PAY_GOOGLE;

        // Passes the server id as text and the SDKBase common order id as the order reference,
        // with two null slots. The callback turns vendor success or failure into paySucceed or
        // payFailed without reading the bundles.
        final EfunPayEntity efunPayEntity = new EfunPayEntity(
                efunPayType,
                userId,
                String.valueOf(_orderParams.getServerId()),
                _orderParams.getRoleId(),
                _orderParams.getRoleName(),
                _orderParams.getLv(),
                getCommonOrderId(),
                _orderParams.getProductId(),
                null,
                null,
                new EfunPayCallBack() {
                    @Override
                    public void onPaySuccess(Bundle bundle) {
                        paySucceed("pay success info");
                    }

                    @Override
                    public void onPayFailure(Bundle arg0) {
                        payFailed("pay failed info");
                    }
                });
        callInterfaceInMainThread(new Runnable() {
            @Override
            public void run() {
                EfunSDK.getInstance().efunPay(UniEfunKrSDK.getActivity(), efunPayEntity);
            }
        });

        // Logged once the payment launch is posted, not when it finishes; the outcome arrives
        // later through the callback above.
        LogUtil.d(TAG, "doPayImpl end");
    }

    @Override
    public void submitUserInfo(SDKBase.UserInfoType _userInfoType, UserInfo _userInfo, SDKInterface.CompleteCallBack _callback) {
        // Only delegates to the base class. Vendor role tracking is driven instead by the
        // "submitUserInfo" custom action.
        super.submitUserInfo(_userInfoType, _userInfo, _callback);
    }

    private void showNote(final SDKInterface.CustomActionCallBack _callback) {
        // Opens the announcement web page. When the page reports onFinish, the caller gets
        // "onShowNote" with an empty map, so _callback must be non-null by then.
        final EfunWebPageEntity announceEntity = EfunWebPageEntity.getAnnounceEntity(new EfunWebviewCallback() {
            @Override
            public void onFinish() {
                _callback.onAction("onShowNote", new HashMap<String, String>());
            }
        });

        callInterfaceInMainThread(new Runnable() {
            @Override
            public void run() {
                EfunSDK.getInstance().efunOpenWebPage(UniEfunKrSDK.getActivity(), announceEntity);
            }
        });
    }

    private void adsWall(final SDKInterface.CustomActionCallBack _callback) {
        // Follows the same flow as showNote but for the ads wall page, answering "onAdsWall" with
        // an empty map.
        final EfunWebPageEntity adsWallEntity = EfunWebPageEntity.getAdsWallEntity(new EfunWebviewCallback() {
            @Override
            public void onFinish() {
                _callback.onAction("onAdsWall", new HashMap<String, String>());
            }
        });
        callInterfaceInMainThread(new Runnable() {
            @Override
            public void run() {
                EfunSDK.getInstance().efunOpenWebPage(UniEfunKrSDK.getActivity(), adsWallEntity);
            }
        });
    }

    private void showUserCenter(HashMap<String, String> _extraInfo, final SDKInterface.CustomActionCallBack _actionCallBack) {

        // The server code is read from "zoneId" and the role level from "level". Missing keys
        // yield null values, which go to the builder unchanged.
        String userId = _extraInfo.get("userId");
        String roleId = _extraInfo.get("roleId");
        String roleName = _extraInfo.get("roleName");
        String serverCode = _extraInfo.get("zoneId");
        String vipLevel = _extraInfo.get("vipLevel");
        String roleLevel = _extraInfo.get("level");
        String serverName = _extraInfo.get("serverName");

        final EfunMemberCenterEntity userCenterEntity = new EfunMemberCenterEntity.MemberCenterBuilder()
                .setUserId(userId)
                .setRoleInfo(roleId, roleName, roleLevel, vipLevel)
                .setServerInfo(serverCode, serverName)
                .setCenterCallback(new EfunMemberCenterCallback() {
                    @Override
                    public void onProcessFinished(int eventCode, Object arg1) {
                        // Event code 2 also ends the SDKBase session through logoutSucceed, before
                        // the caller is told "logout".
                        if (2 == eventCode) {
                            logoutSucceed();
                        }

                        String result;
                        // Codes 1 to 5 map to names, and any other code is forwarded as "unknown";
                        // for example, code 7 gives result "unknown".
                        switch (eventCode) {
                            case 1:
                                result = "login";
                                break;
                            case 2:
                                result = "logout";
                                break;
                            case 3:
                                result = "switchServer";
                                break;
                            case 4:
                                result = "bind";
                                break;
                            case 5:
                                result = "cancel";
                                break;
                            default:
                                result = "unknown";
                                break;
                        }

                        HashMap<String, String> cbparams = new HashMap<String, String>();
                        cbparams.put("result", result);
                        _actionCallBack.onAction("onShowUserCenter", cbparams);
                    }
                }).build();

        callInterfaceInMainThread(new Runnable() {
            @Override
            public void run() {
                EfunSDK.getInstance().efunMemberCenter(UniEfunKrSDK.getActivity(), userCenterEntity);
            }
        });

    }

    private void bindPhone(HashMap<String, String> _extraInfo) {

        // Only the role id and "zoneId" are read. customAction returns "" for this action, and no
        // later answer goes to the caller.
        String roleId = _extraInfo.get("roleId");
        String serverCode = _extraInfo.get("zoneId");

        final EfunBindEntity bindPhoneEntity = new EfunBindEntity.Builder().
                bindType(EfunBindEntity.EfunBindingType.BIND_PHONE).
                roleInfo(roleId, serverCode).
                callback(new EfunBindCallback() {
                    @Override
                    public void onBindResult(int status, String tips) {
                        switch (status) {
                            case 1000 :
                                break;
                            case 1001 :
                                break;
                            default:
                        }
                    }
                }).build();
        callInterfaceInMainThread(new Runnable() {
            public void run() {
                EfunSDK.getInstance().efunBind(UniEfunKrSDK.getActivity(), bindPhoneEntity);
            }
        });
    }

    private void submitUserInfo(HashMap<String, String> _extraInfo) {
        // Nothing happens unless a "type" is given; that string becomes the tracking event type.
        String type = _extraInfo.get("type");
        if (type != null) {
            String userId = _extraInfo.get("userId");
            String serverCode = _extraInfo.get("zoneId");
            String roleId = _extraInfo.get("roleId");
            String roleName = _extraInfo.get("roleName");
            String zoneName = _extraInfo.get("serverName");
            // Role level here comes from "roleLevel", unlike the "level" key used by the user
            // center and customer service actions.
            String roleLevel = _extraInfo.get("roleLevel");
            Bundle extraData = new Bundle();
            // An empty Bundle is attached as extra data, and the tracking channel is the fixed
            // value 126.
            final EfunTrackingEventEntity trackingEventEntity = new EfunTrackingEventEntity.TrackingEventBuilder(type).setRoleInfo(roleId, roleName, roleLevel).setServerInfo(serverCode, zoneName).setTrackingChannel(126).setUserId(userId).setExtraData(extraData).build();
            callInterfaceInMainThread(new Runnable() {
                public void run() {
                    EfunSDK.getInstance().efunTrackEvent(UniEfunKrSDK.getActivity(), trackingEventEntity);
                }
            });
            // For "login" the role-login call runs directly on the calling thread, while the
            // tracking event above is posted to the UI thread. When called off the UI thread, the
            // role login may therefore reach the vendor first.
            if (type.equals("login")) {
                EfunRoleEntity entity = new EfunRoleEntity(userId, serverCode, zoneName, roleId, roleName, roleLevel);
                EfunSDK.getInstance().efunRoleLogin(getActivity(), entity);
            }
        }
    }

    private void showCafeHome(HashMap<String, String> _extraInfo) {
        // The "roleId" value is passed as the cafe entity's group argument, and the two other
        // string arguments are left empty.
        String group = _extraInfo.get("roleId");
        final EfunCafeEntity entity = new EfunCafeEntity(EfunCafeType.EFUN_CAFE_HOME, group, "", "");
        callInterfaceInMainThread(new Runnable() {
            public void run() {
                EfunSDK.getInstance().efunCafeHome(UniEfunKrSDK.getActivity(), entity);
            }
        });
    }

    private void kakaoShare(HashMap<String, String> _extraInfo, final SDKInterface.CustomActionCallBack callback) {
        String imageUrl = _extraInfo.get("pictureUrl");
        String title = _extraInfo.get("name");
        String decription = _extraInfo.get("description");

        // Reads the keys "pictureUrl", "name" and "description", and passes them in the order
        // description, image URL, title.
        final EfunShareEntity entity = EfunKakaoShare.getKakaoShareEntity(decription, imageUrl, title);
        callInterfaceInMainThread(new Runnable() {
            public void run() {
                EfunSDK.getInstance().efunShare(UniEfunKrSDK.getActivity(), entity);
            }
        });
    }

    private void share2Facebook(HashMap<String, String> _extraInfo, final SDKInterface.CustomActionCallBack callback) {
        String imageUrl =  _extraInfo.get("imageUrl");
        String title =  _extraInfo.get("title");
        // The description key is spelled "decription", so a caller that sends "description" gets
        // null here.
        String decription = _extraInfo.get("decription");
        String targetUrl = _extraInfo.get("targetUrl");

        final EfunShareEntity entity = EfunFacebookShare.getFBOnlineShareEntity(targetUrl, imageUrl, title, decription, new EfunShareCallback() {
            @Override
            public void onShareSuccess(Bundle arg0) {

            }

            @Override
            public void onShareFail(Bundle arg0) {

            }
        });
        callInterfaceInMainThread(new Runnable() {
            public void run() {
                EfunSDK.getInstance().efunShare(UniEfunKrSDK.getActivity(), entity);
            }
        });
    }

    private void shareLocal2Facebook(HashMap<String, String> _extraInfo, final SDKInterface.CustomActionCallBack callback) {
        String imageUrl = _extraInfo.get("pictureUrl");
        // decodeFile returns null when the path cannot be read or decoded, and that null is still
        // placed in the single-element array.
        Bitmap[] bitmaps = {BitmapFactory.decodeFile(imageUrl)};
        final EfunShareEntity efunShareEnity = EfunFacebookShare.getFBLocalPicShareEntity(bitmaps, new EfunShareCallback() {
            @Override
            public void onShareSuccess(Bundle arg0) {
                // Success and failure both answer "onShareLocal2Facebook"; only the "ret" value
                // differs, "true" or "false".
                HashMap<String, String> cbparams = new HashMap<String, String>();
                cbparams.put("ret", "true");
                callback.onAction("onShareLocal2Facebook",cbparams);
            }
            @Override
            public void onShareFail(Bundle arg0) {
                HashMap<String, String> cbparams = new HashMap<String, String>();
                cbparams.put("ret", "false");
                callback.onAction("onShareLocal2Facebook",cbparams);
            }
        });
        callInterfaceInMainThread(new Runnable() {
            public void run() {
                EfunSDK.getInstance().efunShare(UniEfunKrSDK.getActivity(), efunShareEnity);
            }
        });
    }

    private String getPushState(HashMap<String, String> _extraInfo, final SDKInterface.CustomActionCallBack callback) {

        // pushType must be exactly "Group", "Global" or "Party". Any other value, including null,
        // leaves state false and returns "false".
        String pushType = _extraInfo.get("pushType");

        boolean state = false;

        if ("Group".equals(pushType)) {
            state = getGroupPushState();
        }
        else if ("Global".equals(pushType)) {
            state = getGlobalPushState();
        }
        else if ("Party".equals(pushType)) {
            state = getPartyPushState(_extraInfo);
        }

        // The boolean is returned as text, and the callback is not used for this action.
        return state ? "true" : "false";
    }

    private String setPushState(HashMap<String, String> _extraInfo, final SDKInterface.CustomActionCallBack callback) {
        String pushType = _extraInfo.get("pushType");

        if ("Group".equals(pushType)) {
            setGroupPushState(_extraInfo);
        }
        else if ("Global".equals(pushType)) {
            setGlobalPushState(_extraInfo);
        }
        else if ("Party".equals(pushType)) {
            setPartyPushState(_extraInfo);
        }

        // Always returns "". The set calls above run directly on the calling thread rather than
        // through callInterfaceInMainThread, and an unknown pushType does nothing.
        return "";
    }

    private void setGlobalPushState(HashMap<String, String> _extraInfo) {
        // Only the exact string "true" turns notices on; null, "TRUE" or "1" all mean off.
        boolean bState = "true".equals(_extraInfo.get("noticeState"));
        String userId = _extraInfo.get("userId");
        EfunPushEntity global_state_entity =  new EfunPushEntity.BuildTriggerGlobal().setNoticeState(bState).setUserId(userId).build();

        EfunSDK.getInstance().efunPushTriggerGlobal(getActivity(), global_state_entity);
    }

    private void setGroupPushState(HashMap<String, String> _extraInfo) {
        String userId = _extraInfo.get("userId");
        String roleId = _extraInfo.get("roleId");
        String groupName = _extraInfo.get("groupName");
        String serverCode = _extraInfo.get("zoneId");

        // The group name is sent as the push topic name, and this request carries no on/off flag.
        EfunPushEntity group_entity = new EfunPushEntity.BuildActiveGroup().setRoleId(roleId).setServerCode(serverCode).setUserId(userId).setTopicName(groupName).build();
        EfunSDK.getInstance().efunPushActiveGroup(getActivity(), group_entity);
    }

    private void setPartyPushState(HashMap<String, String> _extraInfo) {
        String partyId = _extraInfo.get("partyId");
        String userId = _extraInfo.get("userId");
        String roleId = _extraInfo.get("roleId");
        String serverCode = _extraInfo.get("zoneId");

        // Both flags use the exact "true" test. A missing "quitParty" therefore means stay in the
        // party, and a missing "noticeState" means notices off.
        boolean bQuit = "true".equals(_extraInfo.get("quitParty"));
        boolean bState = "true".equals(_extraInfo.get("noticeState"));

        EfunPushEntity guild_build = new EfunPushEntity.BuildPushTriggerGuild().setGuildId(partyId)
                                                             .setUserId(userId).setRoleId(roleId)
                                                             .setServerCode(serverCode)
                .setQuitGuild(bQuit).setNoticeState(bState).build();

        EfunSDK.getInstance().efunPushTriggerGuild(getActivity(), guild_build);
    }


    private String setLocalPush(HashMap<String, String> _extraInfo) {

        String key = _extraInfo.get("pushKey");
        String title = _extraInfo.get("pushTitle");
        String body = _extraInfo.get("pushBody");
        // waitTimeSecond must be present and a decimal integer. Integer.parseInt throws
        // NumberFormatException on null or on text such as "10s", and that exception leaves this
        // method before anything is scheduled.
        int waitTime = Integer.parseInt(_extraInfo.get("waitTimeSecond"));

        // The key is the value that cancelLocalPush later sends again to name the scheduled
        // notice.
        final EfunPushEntity push = new EfunPushEntity.BuildPushScheduleLocal()
                                                 .setKey(key)

                .setTitle(title)
                .setBody(body)
                                                .setWaitTime(waitTime)
                .build();

        callInterfaceInMainThread(new Runnable() {
            public void run() {

                EfunSDK.getInstance().efunPushScheduleLocal(UniEfunKrSDK.getActivity(), push);
            }
        });

        return "";
    }

    private String cancelLocalPush(HashMap<String, String> _extraInfo) {

        String key = _extraInfo.get("pushKey");

        // Reuses the scheduling builder with only the key set; "pushKey" is the only input taken
        // from the caller.
        final EfunPushEntity push = new EfunPushEntity.BuildPushScheduleLocal()
                .setKey(key)
                .build();

        callInterfaceInMainThread(new Runnable() {
            public void run() {
                EfunSDK.getInstance().efunPushCancelLocal(UniEfunKrSDK.getActivity(), push);
            }
        });
        return "";
    }

    private boolean getGroupPushState() {
        return EfunSDK.getInstance().efunPushGlobalState(getActivity());
    }

    private boolean getGlobalPushState() {
        return EfunSDK.getInstance().efunPushGlobalState(getActivity());
    }

    private boolean getPartyPushState(HashMap<String, String> _extraInfo) {
        String partyId = _extraInfo.get("partyId");
        String userId = _extraInfo.get("userId");
        String serverCode = _extraInfo.get("zoneId");
        String roleId = _extraInfo.get("roleId");

        // Builds a guild entity with ids only and no quit or notice flags, then asks the vendor
        // for its state synchronously on the calling thread.
        EfunPushEntity guild_entity = new EfunPushEntity.BuildPushTriggerGuild().setGuildId(partyId)
                                                                                .setUserId(userId)
                                                                                .setRoleId(roleId).setServerCode(serverCode).build();

        return EfunSDK.getInstance().efunPushGuildState(getActivity(), guild_entity);

    }

    private String checkPermission(HashMap<String, String> _extraInfo, final SDKInterface.CustomActionCallBack callback) {
        String permission = _extraInfo.get("permission");
        // The request flag key is lowercase "dorequest", and only the exact value "true" lets the
        // helper prompt the user.
        boolean doRequest = "true".equals(_extraInfo.get("dorequest"));

        // The return value is the state at check time. When the helper completes, it also sends
        // "onCheckPermissionResult" with "bGranted" and "permission" as strings.
        boolean is_granted = PermissionRequestHelper.checkPermission(getActivity(), permission, doRequest, new CustomActionCallback() {
            public void onComplete(String permission, boolean bGranted) {
                HashMap<String, String> result = new HashMap<String, String>();
                result.put("bGranted", String.valueOf(bGranted));
                result.put("permission", permission);
                callback.onAction("onCheckPermissionResult", result);
            }
        });

        // Returns "true" or "false" to customAction's caller right away.
        return String.valueOf(is_granted);
    }

    private String showCustomerService(HashMap<String, String> _extraInfo) {
        String userId = _extraInfo.get("userId");
        String roleId = _extraInfo.get("roleId");
        String roleName = _extraInfo.get("roleName");
        String serverId = _extraInfo.get("zoneId");
        String vipLevel = _extraInfo.get("vipLevel");
        String roleLevel = _extraInfo.get("level");
        String serverName = _extraInfo.get("serverName");
        String remark = _extraInfo.get("remark");

        // Uses the same keys as the user center plus an optional "remark". The method returns ""
        // at once, and the screen opens on the UI thread.
        final EfunCustomerServiceEntity entity = new EfunCustomerServiceEntity(userId, serverId, serverName, roleId, roleName, roleLevel, vipLevel, remark);
        callInterfaceInMainThread(new Runnable() {
            @Override
            public void run() {
                EfunSDK.getInstance().efunCustomerService(UniEfunKrSDK.getActivity(), entity);
            }
        });

        return "";
    }

    private String getEfunDynamicInfo(final SDKInterface.CustomActionCallBack callback) {
        // Maps the vendor read state to a fixed map: alreadyRead sets "getBindPhoneGift" to "1"
        // and unread sets it to "0". Both send the two count fields as "0".
        final MemberCenterListener entity = new MemberCenterListener() {
            @Override
            public void alreadyRead() {
                HashMap<String, String> cbparams = new HashMap<String, String>();
                cbparams.put("getBindPhoneGift", "1");
                cbparams.put("countUnreadMessage", "0");
                cbparams.put("countCSNewReply", "0");
                callback.onAction("onGetEfunDynamicInfo", cbparams);
            }
            @Override
            public void unread() {
                HashMap<String, String> cbparams = new HashMap<String, String>();
                cbparams.put("getBindPhoneGift", "0");
                cbparams.put("countUnreadMessage", "0");
                cbparams.put("countCSNewReply", "0");
                callback.onAction("onGetEfunDynamicInfo", cbparams);
            }
        };
        callInterfaceInMainThread(new Runnable() {
            @Override
            public void run() {
                EfunSDK.getInstance().efunMessageReadState(UniEfunKrSDK.getActivity(), entity);
            }
        });
        // The empty return is immediate; the state reaches the caller only through
        // "onGetEfunDynamicInfo".
        return "";
    }

    private void callInterfaceInMainThread(final Runnable call) {
		// runOnUiThread runs the call at once when already on the UI thread and otherwise queues
		// it. With no activity the call is dropped silently, so any callback tied to it never
		// fires.
		if (UniEfunKrSDK.getActivity() != null)
          UniEfunKrSDK.getActivity().runOnUiThread(call);
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data, SDKInterface.CompleteCallBack _callBack) {
        // Base handling runs first, then the vendor receives the same request code, result code
        // and data.
        super.onActivityResult(requestCode, resultCode, data, _callBack);
        EfunSDK.getInstance().onActivityResult(UniEfunKrSDK.getActivity(), requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle _bundle, SDKInterface.CompleteCallBack _callBack) {
        super.onCreate(_bundle, _callBack);
        // The base class sees the saved state first, then the vendor SDK is created against the
        // current activity.
        EfunSDK.getInstance().onCreate(UniEfunKrSDK.getActivity(), _bundle);
    }

    @Override
    public boolean onKeyDown(int _actionCode, KeyEvent _action,
            SDKInterface.CompleteCallBack _callBack) {
        // The back key is consumed by returning true and opens the vendor exit prompt on the UI
        // thread. Other keys return false, so normal handling continues.
        if (_actionCode == KeyEvent.KEYCODE_BACK) {
            callInterfaceInMainThread(new Runnable() {
                @Override
                public void run() {
                    EfunSDK.getInstance().efunExit(UniEfunKrSDK.getActivity(), new EfunGameExitListener() {

                        @Override
                        public void onSelect(EfunGameExitListener.EfunGameExitType exitType) {
                            // Only the EXIT choice ends the process, with System.exit(0); any
                            // other choice leaves the game running.
                            if (exitType == EfunGameExitListener.EfunGameExitType.EXIT) {
                                System.exit(0);
                            }
                        }
                    });
                }
            });
            return true;
        }
        return false;
    }
    @Override
    public void onNewIntent(Intent intent, SDKInterface.CompleteCallBack _callBack) {
        super.onNewIntent(intent, _callBack);
    }

    @Override
    public void onPause(SDKInterface.CompleteCallBack _callBack) {
        super.onPause(_callBack);

        // Forwards the pause to the vendor after the base class has handled it.
        EfunSDK.getInstance().onPause(UniEfunKrSDK.getActivity());
    }

    @Override
    public void onResume(SDKInterface.CompleteCallBack _callBack) {
        super.onResume(_callBack);

        EfunSDK.getInstance().onResume(UniEfunKrSDK.getActivity());

        // Refreshes message state on each resume once any custom action has stored a callback. The
        // result goes to that most recent callback as "onGetEfunDynamicInfo".
        if (m_customActionCallBack != null) {
            getEfunDynamicInfo(m_customActionCallBack);
        }
    }

    @Override
    public void onStart(SDKInterface.CompleteCallBack _callBack) {
        super.onStart(_callBack);
        // Forwards the start to the vendor after the base class has handled it.
        EfunSDK.getInstance().onStart(UniEfunKrSDK.getActivity());
    }

    @Override
    public void onStop(SDKInterface.CompleteCallBack _callBack) {
        // onStop, onRestart and onNewIntent only call the base class; EfunSDK receives none of
        // these events here.
        super.onStop(_callBack);
    }

    @Override
    public void onRestart(SDKInterface.CompleteCallBack _callBack) {
        super.onRestart(_callBack);

    }

    @Override
    public void onDestroy(SDKInterface.CompleteCallBack _completeCallBack) {
        super.onDestroy(_completeCallBack);
        // The base class is torn down first, then the vendor SDK is told the activity is being
        // destroyed.
        EfunSDK.getInstance().onDestroy(UniEfunKrSDK.getActivity());
    }
}
