// Stand-in for the publisher SDK's EfunWebviewCallback: called when an SDK web page closes.
package com.talnora.sdk.callback;

public interface EfunWebviewCallback {
    void onFinish();
}
