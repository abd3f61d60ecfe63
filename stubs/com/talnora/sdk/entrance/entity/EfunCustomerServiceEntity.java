// Stand-in for the publisher SDK's EfunCustomerServiceEntity: who asks the customer service.
package com.talnora.sdk.entrance.entity;

public class EfunCustomerServiceEntity extends EfunBaseEntity {
    private final String serverName;
    private final String vipLevel;
    private final String remark;

    public EfunCustomerServiceEntity(String userId, String serverCode, String serverName, String roleId,
            String roleName, String roleLevel, String vipLevel, String remark) {
        super(userId);
        setServerCode(serverCode);
        setRoleId(roleId);
        setRoleName(roleName);
        setRoleLevel(roleLevel);
        this.serverName = serverName;
        this.vipLevel = vipLevel;
        this.remark = remark;
    }

    @Override
    public String toString() {
        return super.toString() + "{serverName=" + serverName + ", vipLevel=" + vipLevel + ", remark=" + remark + "}";
    }
}
