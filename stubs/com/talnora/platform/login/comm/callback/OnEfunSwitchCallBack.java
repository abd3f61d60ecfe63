// Stand-in for the publisher SDK's OnEfunSwitchCallBack: the answer of a switch request.
package com.talnora.platform.login.comm.callback;

import com.talnora.platform.login.comm.bean.SwitchParameters;

public interface OnEfunSwitchCallBack {
    void switchCallBack(SwitchParameters switchPar);
}
