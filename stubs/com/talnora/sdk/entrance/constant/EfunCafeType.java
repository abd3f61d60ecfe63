// Stand-in for the publisher SDK's EfunCafeType: which community page to open.
package com.talnora.sdk.entrance.constant;

public enum EfunCafeType {
    EFUN_CAFE_HOME
}
