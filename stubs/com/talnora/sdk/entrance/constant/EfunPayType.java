// Stand-in for the publisher SDK's EfunPayType: the billing channel.
package com.talnora.sdk.entrance.constant;

public enum EfunPayType {
    PAY_GOOGLE
}
