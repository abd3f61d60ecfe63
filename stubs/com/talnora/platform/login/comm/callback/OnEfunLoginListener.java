// Stand-in for the publisher SDK's OnEfunLoginListener: the end of the sign-in screen.
package com.talnora.platform.login.comm.callback;

import com.talnora.platform.login.comm.bean.LoginParameters;

public interface OnEfunLoginListener {
    void onFinishLoginProcess(LoginParameters loginParameters);
}
