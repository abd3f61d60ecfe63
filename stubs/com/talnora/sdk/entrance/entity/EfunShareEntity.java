// Stand-in for the publisher SDK's EfunShareEntity: what to share, where, and the result callback.
package com.talnora.sdk.entrance.entity;

import android.graphics.Bitmap;

import com.talnora.sdk.callback.EfunShareCallback;

public class EfunShareEntity {
    private final String platform;
    private final String targetUrl;
    private final String imageUrl;
    private final String title;
    private final String description;
    private final Bitmap[] bitmaps;
    private final EfunShareCallback callback;

    public EfunShareEntity(String platform, String targetUrl, String imageUrl, String title, String description,
            Bitmap[] bitmaps, EfunShareCallback callback) {
        this.platform = platform;
        this.targetUrl = targetUrl;
        this.imageUrl = imageUrl;
        this.title = title;
        this.description = description;
        this.bitmaps = bitmaps;
        this.callback = callback;
    }

    public String getTargetUrl() { return targetUrl; }
    public String getImageUrl() { return imageUrl; }
    public Bitmap[] getBitmaps() { return bitmaps; }
    public EfunShareCallback getShareCallback() { return callback; }

    @Override
    public String toString() {
        return "EfunShareEntity{" + platform + ", targetUrl=" + targetUrl + ", imageUrl=" + imageUrl + ", title="
                + title + ", description=" + description + "}";
    }
}
