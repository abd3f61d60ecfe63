// Stand-in for the publisher SDK's GoogleOrderBean: the order fields of a Google billing.
package com.talnora.googlepay.bean;

public class GoogleOrderBean {
    private String userId;
    private String creditId;
    private String serverCode;
    private String efunLevel;
    private String efunRole;
    private String remark;
    private String roleId;

    public String getUserId() { return userId; }
    public void setUserId(String userId) { this.userId = userId; }
    public String getCreditId() { return creditId; }
    public void setCreditId(String creditId) { this.creditId = creditId; }
    public String getServerCode() { return serverCode; }
    public void setServerCode(String serverCode) { this.serverCode = serverCode; }
    public String getEfunLevel() { return efunLevel; }
    public void setEfunLevel(String efunLevel) { this.efunLevel = efunLevel; }
    public String getEfunRole() { return efunRole; }
    public void setEfunRole(String efunRole) { this.efunRole = efunRole; }
    public String getRemark() { return remark; }
    public void setRemark(String remark) { this.remark = remark; }
    public String getRoleId() { return roleId; }
    public void setRoleId(String roleId) { this.roleId = roleId; }
}
