/*
 * Builds an EfunSocialEntity through its Builder and checks three things. The callback must be
 * kept as the very same object. toString must show server code, role id, role name and level with
 * an empty, not null, user id, leaving out the server name and VIP level. The VIP level must still
 * be readable through its getter.
 */
package com.talnora.sdk.entrance.entity;

import static org.junit.Assert.*;

import com.talnora.krui.Fragment.login.base.bean.SocialBean;
import com.talnora.krui.callback.EfunSocialCallback;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class EfunSocialEntityTest {
    @Test
    public void builderPutsRoleAndServerInfoIntoTheEntity() {
        EfunSocialCallback cb = new EfunSocialCallback() {
            public void clickItem(SocialBean bean) {}
        };
        EfunSocialEntity e = new EfunSocialEntity.Builder().setRoleInfo("r1", "Hero", "30", "v2")
                .setServerInfo("s1", "Server One").setSocialCallback(cb).builder();
        assertSame(cb, e.getSocialCallback());
        assertEquals("EfunSocialEntity{userId=, serverCode=s1, roleId=r1, roleName=Hero, roleLevel=30}", e.toString());
        assertEquals("v2", e.getVipLevel());
    }
}
