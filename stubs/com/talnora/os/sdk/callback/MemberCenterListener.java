// Stand-in for the publisher SDK's MemberCenterListener: the member-centre message read state.
package com.talnora.os.sdk.callback;

public interface MemberCenterListener {
    void alreadyRead();

    void unread();
}
