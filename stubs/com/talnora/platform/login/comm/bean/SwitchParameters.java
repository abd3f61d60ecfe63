// Stand-in for the publisher SDK's SwitchParameters: code and JSON body of a switch request.
package com.talnora.platform.login.comm.bean;

public class SwitchParameters {
    private String code;
    private String response;

    public String getCode() { return code; }
    public void setCode(String code) { this.code = code; }
    public String getResponse() { return response; }
    public void setResponse(String response) { this.response = response; }
}
