// Stand-in for the publisher SDK's LoginParameters: the answer of the sign-in screen.
package com.talnora.platform.login.comm.bean;

public class LoginParameters {
    private String code;
    private String userId;
    private String sign;
    private String timestamp;

    public String getCode() { return code; }
    public void setCode(String code) { this.code = code; }
    public String getUserId() { return userId; }
    public void setUserId(String userId) { this.userId = userId; }
    public String getSign() { return sign; }
    public void setSign(String sign) { this.sign = sign; }
    public String getTimestamp() { return timestamp; }
    public void setTimestamp(String timestamp) { this.timestamp = timestamp; }
}
