package com.fennolor.sdk.core.open;

/**
 * A user of the channel: the id and token a login gives (SDKBase.getAccount()).
 */
public class UserInfo {
    /**
     * Both fields start as empty strings, so the getters return null only after a setter is given
     * null.
     */
    private String userId = "";
    private String token = "";

    public String getUserId() {
        return userId;
    }

    public void setUserId(String _userId) {
        userId = _userId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String _token) {
        token = _token;
    }
}
