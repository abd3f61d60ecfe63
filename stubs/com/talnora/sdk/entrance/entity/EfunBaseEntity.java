// Stand-in for the publisher SDK's EfunBaseEntity: the user and role fields its entities share.
package com.talnora.sdk.entrance.entity;

import java.io.Serializable;

public class EfunBaseEntity implements Serializable {
    private String userId;
    private String serverCode;
    private String roleId;
    private String roleName;
    private String roleLevel;

    public EfunBaseEntity(String userId) {
        this.userId = userId;
    }

    public String getUserId() { return userId; }
    public void setUserId(String userId) { this.userId = userId; }
    public String getServerCode() { return serverCode; }
    public void setServerCode(String serverCode) { this.serverCode = serverCode; }
    public String getRoleId() { return roleId; }
    public void setRoleId(String roleId) { this.roleId = roleId; }
    public String getRoleName() { return roleName; }
    public void setRoleName(String roleName) { this.roleName = roleName; }
    public String getRoleLevel() { return roleLevel; }
    public void setRoleLevel(String roleLevel) { this.roleLevel = roleLevel; }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{userId=" + userId + ", serverCode=" + serverCode + ", roleId=" + roleId
                + ", roleName=" + roleName + ", roleLevel=" + roleLevel + "}";
    }
}
