/*
 * Abstract social callback: subclasses implement clickItem, and onInterceptItemClick returns false
 * unless it is overridden.
 */
package com.talnora.krui.callback;

import com.talnora.core.callback.EfunCallBack;
import com.talnora.krui.Fragment.login.base.bean.SocialBean;

public abstract class EfunSocialCallback implements EfunCallBack {

    public boolean onInterceptItemClick() {
        return false;
    }

    public abstract void clickItem(SocialBean bean);
}
