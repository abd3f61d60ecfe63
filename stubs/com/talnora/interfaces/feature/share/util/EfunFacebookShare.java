// Stand-in for the publisher SDK's EfunFacebookShare: makes Facebook share entities (a link, or local pictures).
package com.talnora.interfaces.feature.share.util;

import android.graphics.Bitmap;

import com.talnora.sdk.callback.EfunShareCallback;
import com.talnora.sdk.entrance.entity.EfunShareEntity;

public class EfunFacebookShare {
    public static EfunShareEntity getFBOnlineShareEntity(String targetUrl, String imageUrl, String title,
            String description, EfunShareCallback callback) {
        return new EfunShareEntity("facebook", targetUrl, imageUrl, title, description, null, callback);
    }

    public static EfunShareEntity getFBLocalPicShareEntity(Bitmap[] bitmaps, EfunShareCallback callback) {
        return new EfunShareEntity("facebook", null, null, null, null, bitmaps, callback);
    }
}
