package com.talnora.sdk.entrance.entity;

import com.talnora.krui.callback.EfunSocialCallback;

public class EfunSocialEntity extends EfunBaseEntity {

    private EfunSocialCallback callback;
    private String vipLevel;

    public EfunSocialEntity(String userId) {
        super(userId);
    }

    /**
     * The user ID is always "" on this path. serverName is collected by the Builder but never
     * copied into the entity.
     */
    public EfunSocialEntity(Builder builder) {
        super("");
        setRoleId(builder.roleId);
        setRoleName(builder.roleName);
        setRoleLevel(builder.roleLevel);
        this.vipLevel = builder.vipLevel;
        setServerCode(builder.serverCode);
        this.callback = builder.callback;
    }

    public String getVipLevel() {
        return vipLevel;
    }

    public EfunSocialCallback getSocialCallback() {
        return callback;
    }

    public static final class Builder {
        private String roleId;
        private String roleName;
        private String roleLevel;
        private String serverCode;
        private String serverName;
        private String vipLevel;
        private EfunSocialCallback callback;

        /**
         * 设置角色信息
         *
         * @param roleId    角色ID
         * @param roleName  角色昵称
         * @param roleLevel 角色级别
         * @param vipLevel  VIP级别
         */
        public Builder setRoleInfo(String roleId, String roleName, String roleLevel, String vipLevel) {
            this.roleId = roleId;
            this.roleName = roleName;
            this.vipLevel = vipLevel;
            this.roleLevel = roleLevel;
            return this;
        }

        /**
         * 设置服务器信息
         *
         * @param code 服务器Code
         * @param name 服务器名称
         */
        public Builder setServerInfo(String code, String name) {
            this.serverCode = code;
            this.serverName = name;
            return this;
        }

        public Builder setSocialCallback(EfunSocialCallback callback) {
            this.callback = callback;
            return this;
        }

        /**
         * Each call makes a new entity from the Builder's current fields; unset fields stay null.
         */
        public EfunSocialEntity builder() {
            return new EfunSocialEntity(this);
        }
    }

}
