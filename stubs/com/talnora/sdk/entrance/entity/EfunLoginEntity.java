// Stand-in for the publisher SDK's EfunLoginEntity: what the sign-in call answers to.
package com.talnora.sdk.entrance.entity;

import com.talnora.platform.login.comm.callback.OnEfunLoginListener;

public class EfunLoginEntity {
    private final OnEfunLoginListener listener;

    public EfunLoginEntity(OnEfunLoginListener listener) {
        this.listener = listener;
    }

    public OnEfunLoginListener getOnEfunLoginListener() {
        return listener;
    }
}
