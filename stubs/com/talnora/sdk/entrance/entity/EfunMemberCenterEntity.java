// Stand-in for the publisher SDK's EfunMemberCenterEntity: who opens the member centre and its event callback.
package com.talnora.sdk.entrance.entity;

import com.talnora.sdk.callback.EfunMemberCenterCallback;

public class EfunMemberCenterEntity extends EfunBaseEntity {
    private String vipLevel;
    private String serverName;
    private transient EfunMemberCenterCallback callback;

    private EfunMemberCenterEntity() {
        super(null);
    }

    public EfunMemberCenterCallback getCenterCallback() { return callback; }

    public static class MemberCenterBuilder {
        private final EfunMemberCenterEntity entity = new EfunMemberCenterEntity();

        public MemberCenterBuilder setUserId(String userId) { entity.setUserId(userId); return this; }

        public MemberCenterBuilder setRoleInfo(String roleId, String roleName, String roleLevel, String vipLevel) {
            entity.setRoleId(roleId);
            entity.setRoleName(roleName);
            entity.setRoleLevel(roleLevel);
            entity.vipLevel = vipLevel;
            return this;
        }

        public MemberCenterBuilder setServerInfo(String code, String name) {
            entity.setServerCode(code);
            entity.serverName = name;
            return this;
        }

        public MemberCenterBuilder setCenterCallback(EfunMemberCenterCallback callback) {
            entity.callback = callback;
            return this;
        }

        public EfunMemberCenterEntity build() { return entity; }
    }

    @Override
    public String toString() {
        return super.toString() + "{vipLevel=" + vipLevel + ", serverName=" + serverName + "}";
    }
}
