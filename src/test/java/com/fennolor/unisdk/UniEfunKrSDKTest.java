/*
 * Robolectric tests that start ZLPlayerActivity and drive the Efun Korea channel through
 * CInterface's static entry points: login, logout, pay, customAction names, key presses and
 * lifecycle hooks. There are two places to observe results. Game is a shadow of CInterface whose
 * onAction records every callback sent to the game in its static events list. The messages logged
 * under the "EfunSDK" tag show which calls were made into EfunSDK. Before each test, start()
 * clears static singletons, resets EfunSDK's static fields and sets up the activity. Most actions
 * are then followed by idling the main looper, so that posted callbacks arrive before the
 * assertions run.
 */
package com.fennolor.unisdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.view.KeyEvent;

import com.fennolor.sdk.CInterface.CInterface;
import com.fennolor.sdk.core.util.SplashLogoManager;
import com.fennolor.util.JHActivityManager;
import com.fennolor.util.PermissionRequestProxyActivity;
import com.seldenia.ZLPlayerActivity;
import com.talnora.sdk.entrance.EfunSDK;

import java.io.File;
import java.lang.reflect.Field;
import java.security.Permission;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TreeMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = UniEfunKrSDKTest.Game.class)
public class UniEfunKrSDKTest {
    /**
     * Only onAction is shadowed, so every other CInterface method still runs its real code.
     * isInAndroidSdk=false is needed because CInterface is not an Android framework class.
     */
    @Implements(value = CInterface.class, isInAndroidSdk = false)
    public static class Game {
        /**
         * Static, so it collects events from every CInterface instance. It is cleared in start()
         * and by tests that want to see only their own events.
         */
        static final List<String> events = new ArrayList<String>();

        @Implementation
        public void onAction(String name, HashMap<String, String> params) {
            // Copying params into a TreeMap sorts the keys, so the recorded string is stable
            // whatever the HashMap order, e.g. onPay{msg=pay failed info, orderId=ord1, result=1}.
            events.add(name + new TreeMap<String, String>(params));
        }
    }

    /**
     * The game activity, built fresh in start(). Tests drive its lifecycle through this
     * controller.
     */
    private ActivityController<ZLPlayerActivity> game;

    @Before
    public void start() throws Exception {
        // SplashLogoManager.instance and JHActivityManager.m_activityList are static, so they are
        // reset by reflection. Without this, a logo manager or tracked activities left by an
        // earlier test in the same sandbox would carry over into this one.
        Field logo = SplashLogoManager.class.getDeclaredField("instance");
        logo.setAccessible(true);
        logo.set(null, null);
        Field tracked = JHActivityManager.class.getDeclaredField("m_activityList");
        tracked.setAccessible(true);
        ((List<?>) tracked.get(JHActivityManager.getInstance())).clear();
        // These EfunSDK fields decide its answers, as the tests show. Login code 1000 is a
        // success, payPaid false gives a failed purchase, memberCenterResult 5 maps to cancel, and
        // unreadMessages changes what a resume reports.
        EfunSDK.loginCode = "1000";
        EfunSDK.loginUserId = "777";
        EfunSDK.loginSign = "s1";
        EfunSDK.loginTimestamp = "1700000000";
        EfunSDK.payPaid = false;
        EfunSDK.memberCenterResult = 5;
        EfunSDK.unreadMessages = false;
        // Cleared before setup, so the onInit sent while the activity starts is the only event a
        // test sees at first.
        Game.events.clear();
        // setup() runs create, start and resume. The idle lets the init callbacks posted to the
        // main looper arrive.
        game = Robolectric.buildActivity(ZLPlayerActivity.class).setup();
        idle();
    }

    /**
     * Runs every task queued on the main looper, which is how callbacks posted by the SDK reach
     * Game.events.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Messages logged under the EfunSDK tag, oldest first. Tests compare them, or the count before
     * and after an action, to see which SDK calls happened.
     */
    private static List<String> sdk() {
        List<String> out = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("EfunSDK")) {
            out.add(item.msg);
        }
        return out;
    }

    /**
     * The most recent game callback, or null when none has arrived.
     */
    private static String last() {
        return Game.events.isEmpty() ? null : Game.events.get(Game.events.size() - 1);
    }

    /**
     * kv holds key and value in turn, so it must have an even length; e.g. act("cafeHome",
     * "roleId", "r1") sends {roleId=r1}. Returns customAction's string result after idling.
     */
    private static String act(String name, String... kv) {
        HashMap<String, String> extra = new HashMap<String, String>();
        for (int i = 0; i < kv.length; i += 2) {
            extra.put(kv[i], kv[i + 1]);
        }
        String ret = CInterface.customAction(name, extra);
        idle();
        return ret;
    }

    @Test
    public void shippedConfigInitsTheChannelOnGameStart() throws Exception {
        // Setup alone sent exactly one successful init to the game. It logged the activity name,
        // then onCreate, onStart and onResume.
        assertEquals("[onInit{msg=sdk init success info, result=0}]", Game.events.toString());
        assertEquals("[initial ZLPlayerActivity, onCreate, onStart, onResume]", sdk().toString());
        // The channel object sits in CInterface's static field sdk. Reading it by reflection
        // confirms that the shipped config produced a UniEfunKrSDK with app id efunkr.
        Field sdk = CInterface.class.getDeclaredField("sdk");
        sdk.setAccessible(true);
        assertEquals("efunkr", ((UniEfunKrSDK) sdk.get(null)).getChannelAppid());
        assertEquals("efunkr", UniEfunKrConfigReader.CHANNEL_APPID);
    }

    @Test
    public void loginCodesAndLogoutReachTheGame() {
        // Codes 1000 and 1006 both count as success. The token is sign$timestamp$efunkr, here
        // s1$1700000000$efunkr, and the userId gains a $efun suffix.
        for (String code : new String[] {"1000", "1006"}) {
            EfunSDK.loginCode = code;
            CInterface.login();
            idle();
            assertEquals("onLogin{msg=login success info, result=0, token=s1$1700000000$efunkr, userId=777$efun}", last());
        }
        // Code 1101 gives result 2 with an empty message. Another code, such as 1003, gives result
        // 1 with the code itself as the message.
        EfunSDK.loginCode = "1101";
        CInterface.login();
        idle();
        assertEquals("onLogin{msg=, result=2}", last());
        EfunSDK.loginCode = "1003";
        CInterface.login();
        idle();
        assertEquals("onLogin{msg=1003, result=1}", last());
        // No idle here: logout reaches the game synchronously.
        CInterface.logout();
        assertEquals("onLogout{msg=, result=0}", last());
    }

    /**
     * Builds the order JSON that the game passes to pay(). ext is spliced in raw, so callers pass
     * a quoted JSON string or another JSON value.
     */
    private static String order(String ext) {
        return "{\"orderId\":\"ord1\",\"orderMsg\":\"m\",\"productId\":\"p100\",\"serverId\":3,\"roleId\":\"r1\","
                + "\"roleName\":\"Kim\",\"lv\":\"12\",\"ext\":" + ext + "}";
    }

    @Test
    public void payHandsTheOrderToBillingAndItsAnswerToTheGame() {
        // The UserId 777$efun$x still bills as userId 777, the part before the first $. With
        // payPaid false, the game hears a failure carrying orderId ord1.
        CInterface.pay(order("\"{\\\"UserId\\\":\\\"777$efun$x\\\"}\""));
        idle();
        // The billing call is the last EfunSDK log entry. Its payType is PAY_GOOGLE and the
        // orderId becomes its remark.
        String pay = sdk().get(sdk().size() - 1);
        assertTrue(pay, pay.startsWith("efunPay EfunPayEntity{userId=777, serverCode=3, roleId=r1, roleName=Kim, "
                + "roleLevel=12}{payType=PAY_GOOGLE, remark=ord1, productId=p100,"));
        assertEquals("onPay{msg=pay failed info, orderId=ord1, result=1}", last());
        // Once payPaid is true, the same order reports success.
        EfunSDK.payPaid = true;
        CInterface.pay(order("\"{\\\"UserId\\\":\\\"777$efun\\\"}\""));
        idle();
        assertEquals("onPay{msg=pay success info, orderId=ord1, result=0}", last());
    }

    @Test
    public void payWithBadExtOrOrderFailsWithoutBilling() {
        // The log size before the bad orders. It must not grow, which shows that billing was never
        // called.
        int calls = sdk().size();
        // The first ext uses the key Uid instead of UserId; the second is a plain string rather
        // than a JSON object. Both show the busy toast and send a failed onPay.
        for (String ext : new String[] {"\"{\\\"Uid\\\":\\\"777$efun\\\"}\"", "\"777$efun\""}) {
            ShadowToast.reset();
            Game.events.clear();
            CInterface.pay(order(ext));
            idle();
            assertEquals("NetWork busy,please try again later", ShadowToast.getTextOfLatestToast());
            assertEquals("[onPay{msg=pay failed info, orderId=ord1, result=1}]", Game.events.toString());
        }
        // An order that is not JSON fails at once, without idling, with msg bad order and an empty
        // orderId.
        CInterface.pay("not json");
        assertEquals("onPay{msg=bad order, orderId=, result=1}", last());
        assertEquals(calls, sdk().size());
    }

    @Test
    public void webPagesAndUserCenterReportTheirResults() {
        // adsWall and showNote return an empty string and send the game an event with no params.
        assertEquals("", act("adsWall"));
        assertEquals("onAdsWall{}", last());
        assertEquals("", act("showNote"));
        assertEquals("onShowNote{}", last());
        assertEquals("true", act("isSupportUserCenter"));
        // Index i is the memberCenterResult value. Values 1 to 5 map to login, logout,
        // switchServer, bind and cancel, while both 0 and the out-of-range 6 give unknown.
        String[] results = {"unknown", "login", "logout", "switchServer", "bind", "cancel", "unknown"};
        for (int i = 0; i < results.length; i++) {
            EfunSDK.memberCenterResult = i;
            Game.events.clear();
            act("showUserCenter", "userId", "777", "zoneId", "3", "roleId", "r1", "level", "12", "vipLevel", "v2",
                    "serverName", "S3");
            // Only the logout result (i == 2) also sends onLogout, and it arrives before
            // onShowUserCenter.
            assertEquals((i == 2 ? "[onLogout{msg=, result=0}, " : "[") + "onShowUserCenter{result=" + results[i] + "}]",
                    Game.events.toString());
        }
        // roleName is null because showUserCenter was given no roleName key.
        assertTrue(sdk().contains("efunMemberCenter EfunMemberCenterEntity{userId=777, serverCode=3, roleId=r1, "
                + "roleName=null, roleLevel=12}{vipLevel=v2, serverName=S3}"));
    }

    @Test
    public void serviceBindCafeAndSharesReachThePublisherSdk() {
        Game.events.clear();
        // Each of these actions returns an empty string and sends nothing to the game; the last
        // assertion confirms that the events list stayed empty.
        assertEquals("", act("showCustomerServer", "userId", "777", "zoneId", "3", "roleId", "r1", "serverName", "S3"));
        assertEquals("", act("bindPhone", "roleId", "r1", "zoneId", "3"));
        assertEquals("", act("cafeHome", "roleId", "r1"));
        assertEquals("", act("kakaoShare", "pictureUrl", "http://img", "name", "T", "description", "D"));
        // The key is spelled decription here, and the log shows it arriving as the share's
        // description.
        assertEquals("", act("share2Facebook", "targetUrl", "http://t", "title", "T", "decription", "D"));
        String log = sdk().toString();
        assertTrue(log, log.contains("efunCustomerService EfunCustomerServiceEntity{userId=777, serverCode=3, roleId=r1,"));
        assertTrue(log, log.contains("serverName=S3,"));
        // bindPhone is given no userId, so the entity's userId is null. cafeHome uses the roleId
        // as the group and leaves subject and text empty.
        assertTrue(log, log.contains("efunBind BIND_PHONE EfunBindEntity{userId=null, serverCode=3, roleId=r1,"));
        assertTrue(log, log.contains("efunCafeHome EfunCafeEntity{EFUN_CAFE_HOME, group=r1, subject=, text=}"));
        // The kakao share fills imageUrl from pictureUrl and leaves targetUrl null. The facebook
        // share does the reverse.
        assertTrue(log, log.contains("efunShare EfunShareEntity{kakao, targetUrl=null, imageUrl=http://img, title=T, description=D}"));
        assertTrue(log, log.contains("efunShare EfunShareEntity{facebook, targetUrl=http://t, imageUrl=null, title=T, description=D}"));
        assertEquals("[]", Game.events.toString());
    }

    @Implements(BitmapFactory.class)
    public static class Decoder {
        @Implementation
        protected static Bitmap decodeFile(String path) {
            return new File(path).exists() ? Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888) : null;
        }
    }

    @Test
    @Config(shadows = Decoder.class)
    public void shareLocalPictureReportsWhetherItWasShared() throws Exception {
        File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "shot.png");
        // An empty file is enough, since Decoder never reads the content.
        png.createNewFile();
        act("shareLocal2Facebook", "pictureUrl", png.getPath());
        assertEquals("onShareLocal2Facebook{ret=true}", last());
        act("shareLocal2Facebook", "pictureUrl", png.getPath() + ".missing");
        assertEquals("onShareLocal2Facebook{ret=false}", last());
    }

    @Test
    public void submitUserInfoTracksAndRegistersLoginRoles() {
        int before = sdk().size();
        // Without a type key, submitUserInfo makes no SDK call at all.
        act("submitUserInfo", "userId", "777", "zoneId", "3");
        assertEquals(before, sdk().size());
        // levelup gives one tracking call. login gives a tracking call plus a role login call,
        // making three calls in all, in that order.
        act("submitUserInfo", "type", "levelup", "userId", "777", "zoneId", "3", "roleId", "r1", "roleLevel", "12");
        act("submitUserInfo", "type", "login", "userId", "777", "zoneId", "3", "roleId", "r1", "roleName", "Kim",
                "serverName", "S3", "roleLevel", "12");
        List<String> calls = sdk().subList(before, sdk().size());
        assertEquals(3, calls.size());
        String role = "userId=777, serverCode=3, roleId=r1, roleName=Kim, roleLevel=12}";
        // The levelup call had no serverName key, so it is null. Both tracking calls carry
        // channel=126.
        assertTrue(calls.get(0), calls.get(0).contains("{event=levelup, serverName=null, channel=126,"));
        assertTrue(calls.get(1), calls.get(1).startsWith("efunTrackEvent EfunTrackingEventEntity{" + role
                + "{event=login, serverName=S3, channel=126,"));
        assertEquals("efunRoleLogin EfunRoleEntity{" + role + "{serverName=S3}", calls.get(2));
    }

    @Test
    public void pushStatesReadBackWhatWasSet() {
        // Key and value pairs that identify a party push. concat appends the pairs for each call.
        String[] party = {"partyId", "g1", "userId", "777", "roleId", "r1", "zoneId", "3"};
        // Defaults: Global and Party read true, while an unknown pushType and a missing pushType
        // both read false.
        assertEquals("true", act("getPushState", "pushType", "Global"));
        assertEquals("true", act("getPushState", concat(party, "pushType", "Party")));
        assertEquals("false", act("getPushState", "pushType", "Other"));
        assertEquals("false", act("getPushState"));
        // Turning Global off also makes Group read false, and turning Global back on makes Group
        // read true again.
        assertEquals("", act("setPushState", "pushType", "Global", "noticeState", "false"));
        assertEquals("false", act("getPushState", "pushType", "Global"));
        assertEquals("false", act("getPushState", "pushType", "Group"));
        act("setPushState", "pushType", "Global", "noticeState", "true");
        assertEquals("true", act("getPushState", "pushType", "Group"));
        // quitParty=true turns the party push off even though noticeState is true. The next call,
        // without quitParty, turns it back on.
        act("setPushState", concat(party, "pushType", "Party", "noticeState", "true", "quitParty", "true"));
        assertEquals("false", act("getPushState", concat(party, "pushType", "Party")));
        act("setPushState", concat(party, "pushType", "Party", "noticeState", "true"));
        assertEquals("true", act("getPushState", concat(party, "pushType", "Party")));
        // For zoneId 3 and groupName all, the flag is stored in the efun_push preferences under
        // group_3_all as true, even though no noticeState was passed.
        act("setPushState", "pushType", "Group", "zoneId", "3", "groupName", "all");
        assertTrue(prefs("efun_push").getBoolean("group_3_all", false));
    }

    /**
     * Returns a new array holding the elements of a followed by those of b.
     */
    private static String[] concat(String[] a, String... b) {
        String[] out = new String[a.length + b.length];
        System.arraycopy(a, 0, out, 0, a.length);
        System.arraycopy(b, 0, out, a.length, b.length);
        return out;
    }

    /**
     * The same preferences the SDK writes, read back from the test application.
     */
    private static SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    @Test
    public void localPushIsScheduledAndCancelledByKey() {
        // Taken before scheduling, so the stored time can be checked against now plus 60 seconds,
        // or 60000 ms.
        long now = System.currentTimeMillis();
        assertEquals("", act("setLocalPush", "pushKey", "k1", "pushTitle", "T", "pushBody", "B", "waitTimeSecond", "60"));
        SharedPreferences local = prefs("efun_local_push");
        assertEquals("B", local.getString("k1.body", null));
        assertTrue(local.getLong("k1.time", 0) >= now + 60000);
        // A non-numeric waitTimeSecond makes customAction throw NumberFormatException, and nothing
        // is then stored under k2.title.
        assertThrows(NumberFormatException.class,
                () -> act("setLocalPush", "pushKey", "k2", "pushTitle", "T", "waitTimeSecond", "soon"));
        assertFalse(local.contains("k2.title"));
        // Cancelling by key removes the stored title and time for k1.
        assertEquals("", act("cancelLocalPush", "pushKey", "k1"));
        assertFalse(local.contains("k1.title") || local.contains("k1.time"));
    }

    @Test
    public void checkPermissionAnswersNowAndAfterTheRequest() {
        Application app = RuntimeEnvironment.getApplication();
        String camera = "android.permission.CAMERA";
        // Without dorequest, the check only answers and starts no activity.
        assertEquals("false", act("checkPermission", "permission", camera));
        assertNull(shadowOf(app).getNextStartedActivity());
        // With dorequest=true it still returns false at once, but it starts
        // PermissionRequestProxyActivity from the game activity.
        assertEquals("false", act("checkPermission", "permission", camera, "dorequest", "true"));
        Intent proxy = shadowOf(game.get()).getNextStartedActivity();
        assertEquals(PermissionRequestProxyActivity.class.getName(), proxy.getComponent().getClassName());
        // The proxy is built from that intent. Robolectric records its system permission request
        // as an activity started for result.
        PermissionRequestProxyActivity asking = Robolectric.buildActivity(PermissionRequestProxyActivity.class, proxy)
                .setup().get();
        Intent request = shadowOf(asking).getNextStartedActivityForResult().intent;
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", request.getAction());
        // The permission is granted before the result is delivered, so later checks see it. Result
        // -1 is RESULT_OK and 0 is PERMISSION_GRANTED.
        shadowOf(app).grantPermissions(camera);
        shadowOf(asking).receiveResult(request, -1, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", new String[] {camera})
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[] {0}));
        // The game hears the outcome through onCheckPermissionResult and the proxy finishes. A
        // later check without a request then answers true.
        assertEquals("onCheckPermissionResult{bGranted=true, permission=" + camera + "}", last());
        assertTrue(asking.isFinishing());
        assertEquals("true", act("checkPermission", "permission", camera));
    }

    @Test
    public void dynamicInfoComesOnRequestAndAgainOnEachResume() {
        // With unreadMessages false, a pause and resume add no event, leaving only the onInit from
        // setup.
        game.pause().resume();
        idle();
        assertEquals(1, Game.events.size());
        // On request, the action returns an empty string and reports through onGetEfunDynamicInfo,
        // here with getBindPhoneGift=1.
        assertEquals("", act("getEfunDynamicInfo"));
        assertEquals("onGetEfunDynamicInfo{countCSNewReply=0, countUnreadMessage=0, getBindPhoneGift=1}", last());
        // With unreadMessages true, a resume by itself sends exactly one onGetEfunDynamicInfo,
        // with getBindPhoneGift=0.
        EfunSDK.unreadMessages = true;
        Game.events.clear();
        game.pause().resume();
        idle();
        assertEquals("[onGetEfunDynamicInfo{countCSNewReply=0, countUnreadMessage=0, getBindPhoneGift=0}]",
                Game.events.toString());
    }

    @Test
    public void unknownActionGivesNothing() {
        Game.events.clear();
        // An unknown name returns an empty string and sends no event.
        assertEquals("", act("noSuchAction", "a", "b"));
        assertEquals("[]", Game.events.toString());
    }

    @Test
    public void lifecycleReachesThePublisherSdk() {
        ZLPlayerActivity activity = game.get();
        // Request code 7 and RESULT_OK (-1) appear in the log as onActivityResult 7 -1.
        activity.startActivityForResult(new Intent("pick"), 7);
        shadowOf(activity).receiveResult(new Intent("pick"), -1, null);
        // newIntent and stop leave no log entry. Restarting logs onStart, and the other calls log
        // onPause, onResume, onPause and onDestroy in order.
        game.newIntent(new Intent("again")).pause().stop().restart().resume().pause().stop().destroy();
        assertEquals("[initial ZLPlayerActivity, onCreate, onStart, onResume, onActivityResult 7 -1, onPause, "
                + "onStart, onResume, onPause, onDestroy]", sdk().toString());
    }

    @Test
    public void backKeyOpensTheExitDialogAndExitEndsTheProcess() {
        // Volume up returns false and shows no dialog. Back is consumed and opens the exit dialog.
        assertFalse(CInterface.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(CInterface.onKeyDown(KeyEvent.KEYCODE_BACK));
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Exit the game?", shadowOf(exit).getMessage().toString());
        final List<Integer> status = new ArrayList<Integer>();
        // System.exit would end the test JVM, so the current manager is saved and replaced with
        // one that records the status and throws. checkPermission is overridden empty so every
        // other check passes, and the old manager is put back in finally.
        SecurityManager keep = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int code) {
                status.add(code);
                throw new SecurityException("exit " + code);
            }
        });
        try {
            // The negative button only closes the dialog: back opens it again and no exit was
            // attempted.
            exit.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
            idle();
            assertTrue(CInterface.onKeyDown(KeyEvent.KEYCODE_BACK));
            assertEquals("[]", status.toString());
            // The positive button calls System.exit, which the manager turns into the
            // SecurityException.
            assertThrows(SecurityException.class,
                    () -> {
                        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
                        idle();
                    });
        } finally {
            System.setSecurityManager(keep);
        }
        // Exactly one exit was attempted, with status 0.
        assertEquals("[0]", status.toString());
    }
}
