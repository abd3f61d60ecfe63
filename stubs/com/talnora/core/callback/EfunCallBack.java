// Stand-in for the publisher SDK's EfunCallBack: the common marker of its callbacks.
package com.talnora.core.callback;

public interface EfunCallBack {
}
