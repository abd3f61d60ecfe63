// Stand-in for the publisher SDK's EfunTrackingEventEntity: a tracked game event.
package com.talnora.sdk.entrance.entity;

import android.os.Bundle;

public class EfunTrackingEventEntity extends EfunBaseEntity {
    private final String eventName;
    private String serverName;
    private int trackingChannel;
    private transient Bundle extraData;

    private EfunTrackingEventEntity(String eventName) {
        super(null);
        this.eventName = eventName;
    }

    public static class TrackingEventBuilder {
        private final EfunTrackingEventEntity entity;

        public TrackingEventBuilder(String eventName) {
            entity = new EfunTrackingEventEntity(eventName);
        }

        public TrackingEventBuilder setRoleInfo(String roleId, String roleName, String roleLevel) {
            entity.setRoleId(roleId);
            entity.setRoleName(roleName);
            entity.setRoleLevel(roleLevel);
            return this;
        }

        public TrackingEventBuilder setServerInfo(String code, String name) {
            entity.setServerCode(code);
            entity.serverName = name;
            return this;
        }

        public TrackingEventBuilder setTrackingChannel(int channel) { entity.trackingChannel = channel; return this; }

        public TrackingEventBuilder setUserId(String userId) { entity.setUserId(userId); return this; }

        public TrackingEventBuilder setExtraData(Bundle extraData) { entity.extraData = extraData; return this; }

        public EfunTrackingEventEntity build() { return entity; }
    }

    @Override
    public String toString() {
        return super.toString() + "{event=" + eventName + ", serverName=" + serverName + ", channel=" + trackingChannel
                + ", extra=" + extraData + "}";
    }
}
