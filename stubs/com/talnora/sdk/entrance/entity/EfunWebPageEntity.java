// Stand-in for the publisher SDK's EfunWebPageEntity: an SDK web page (pop-up, announcement, ads wall).
package com.talnora.sdk.entrance.entity;

import com.talnora.sdk.callback.EfunWebviewCallback;

public class EfunWebPageEntity extends EfunBaseEntity {
    public enum EfunWebPageType { POP_WINDOW, ANNOUNCE, ADS_WALL }

    private final EfunWebPageType webPageType;
    private final transient EfunWebviewCallback callback;

    private EfunWebPageEntity(EfunWebPageType webPageType, String userId, EfunWebviewCallback callback) {
        super(userId);
        this.webPageType = webPageType;
        this.callback = callback;
    }

    public static EfunWebPageEntity getWebPageEntityWithType(EfunWebPageType type, String userId, String serverCode,
            String roleId, EfunWebviewCallback callback) {
        EfunWebPageEntity entity = new EfunWebPageEntity(type, userId, callback);
        entity.setServerCode(serverCode);
        entity.setRoleId(roleId);
        return entity;
    }

    public static EfunWebPageEntity getAnnounceEntity(EfunWebviewCallback callback) {
        return new EfunWebPageEntity(EfunWebPageType.ANNOUNCE, null, callback);
    }

    public static EfunWebPageEntity getAdsWallEntity(EfunWebviewCallback callback) {
        return new EfunWebPageEntity(EfunWebPageType.ADS_WALL, null, callback);
    }

    public EfunWebPageType getWebPageType() { return webPageType; }
    public EfunWebviewCallback getWebviewCallback() { return callback; }
}
