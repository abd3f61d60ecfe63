// Stand-in for the publisher SDK's EfunMemberCenterCallback: an event of the member centre.
package com.talnora.sdk.callback;

public interface EfunMemberCenterCallback {
    void onProcessFinished(int code, Object data);
}
