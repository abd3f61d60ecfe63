// Stand-in for the publisher SDK's EfunRoleEntity: the role that entered the game.
package com.talnora.sdk.entrance.entity;

public class EfunRoleEntity extends EfunBaseEntity {
    private final String serverName;

    public EfunRoleEntity(String userId, String serverCode, String serverName, String roleId, String roleName,
            String roleLevel) {
        super(userId);
        setServerCode(serverCode);
        setRoleId(roleId);
        setRoleName(roleName);
        setRoleLevel(roleLevel);
        this.serverName = serverName;
    }

    @Override
    public String toString() {
        return super.toString() + "{serverName=" + serverName + "}";
    }
}
