// Stand-in for the publisher SDK's EfunBindCallback: the result of the binding screen.
package com.talnora.sdk.callback;

public interface EfunBindCallback {
    void onBindResult(int status, String tips);
}
