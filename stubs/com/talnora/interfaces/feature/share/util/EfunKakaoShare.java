// Stand-in for the publisher SDK's EfunKakaoShare: makes a Kakao share entity.
package com.talnora.interfaces.feature.share.util;

import com.talnora.sdk.entrance.entity.EfunShareEntity;

public class EfunKakaoShare {
    public static EfunShareEntity getKakaoShareEntity(String description, String imageUrl, String title) {
        return new EfunShareEntity("kakao", null, imageUrl, title, description, null, null);
    }
}
