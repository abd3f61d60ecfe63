/*
 * Drives EfunWebGoogleActivity under Robolectric with two kinds of intent and checks what it
 * builds from them. With an efunPayEntity extra, the test expects several things: a full-screen
 * window that keeps the screen on, a web view without zoom that has loaded the pay URL with the
 * order as query, and a Google order holding the same values. With only plain string extras, it
 * expects the Google order to be filled while the web order and card data stay empty. Both tests
 * read the orders by calling the activity's init methods again after start-up.
 */
package com.talnora.os.sdk.google;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.WindowManager;
import android.webkit.WebView;

import com.talnora.googlepay.bean.GoogleOrderBean;
import com.talnora.sdk.entrance.constant.EfunPayType;
import com.talnora.sdk.entrance.entity.EfunPayEntity;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class EfunWebGoogleActivityTest {
    /**
     * Runs the activity through Robolectric's setup(), that is create, start, post-create, resume
     * and visible, so onCreate has already built the page when this returns.
     */
    EfunWebGoogleActivity start(Intent intent) {
        return Robolectric.buildActivity(EfunWebGoogleActivity.class, intent).setup().get();
    }

    /**
     * Joins the seven Google order fields with commas in a fixed order (user, credit, role,
     * server, level, role name, remark), so one string comparison checks them all; a null field
     * shows as "null" through string concatenation.
     */
    String google(EfunWebGoogleActivity a) {
        GoogleOrderBean b = a.initGoogleOrderBean();
        return b.getUserId() + "," + b.getCreditId() + "," + b.getRoleId() + "," + b.getServerCode() + ","
                + b.getEfunLevel() + "," + b.getEfunRole() + "," + b.getRemark();
    }

    @Test
    public void payEntityOpensTheFullScreenPayPageWithItsOrder() {
        Intent i = new Intent().putExtra("efunPayEntity", new EfunPayEntity(EfunPayType.PAY_GOOGLE, "u1", "s1", "r1",
                "Hero", "30", "rm", "p1", "card1", null, null)).putExtra("levelType", "vip");
        EfunWebGoogleActivity a = start(i);
        // Masking with both flags checks that both are set and ignores any other window flag; if
        // either one were missing, the masked value would differ from on.
        int on = WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        assertEquals(on, a.getWindow().getAttributes().flags & on);
        // The web view is read as the first child of the android.R.id.content frame, where
        // setContentView places the activity's root view.
        WebView web = (WebView) ((android.view.ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
        assertFalse(web.getSettings().supportZoom());
        assertFalse(web.getSettings().getBuiltInZoomControls());
        // In the expected query, u1 is userId, r1 is both creditId and roleId, and s1 is
        // serverCode; 30, Hero and rm are level, role name and remark; card1 is cardData, and the
        // separate vip extra is levelType. The entity's p1 appears nowhere.
        assertEquals("https://pay.example.invalid/?gameCode=kok&userId=u1&creditId=r1&roleId=r1&serverCode=s1"
                + "&efunLevel=30&efunRole=Hero&remark=rm&cardData=card1&levelType=vip", shadowOf(web).getLastLoadedUrl());
        // The Google order repeats the same values, again with r1 as the credit id.
        assertEquals("u1,r1,r1,s1,30,Hero,rm", google(a));
    }

    @Test
    public void plainExtrasFillTheGoogleOrderOnly() {
        // Only string extras and no efunPayEntity: here creditId c2 is expected to stay c2 rather
        // than follow the role id, and the web order is expected to keep a null user id and level
        // type while cardData() gives an empty string rather than null.
        Intent i = new Intent().putExtra("userId", "u2").putExtra("creditId", "c2").putExtra("roleId", "r2")
                .putExtra("serverCode", "s2").putExtra("efunLevel", "9").putExtra("efunRole", "Mage").putExtra("remark", "x");
        EfunWebGoogleActivity a = start(i);
        assertEquals("u2,c2,r2,s2,9,Mage,x", google(a));
        assertNull(a.initWebOrderBean().getUserId());
        assertNull(a.initWebOrderBean().getLevelType());
        assertEquals("", a.cardData());
    }
}
