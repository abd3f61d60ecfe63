/*
 * Holds one order, read once in the constructor from the JSON that SDKBase.pay parsed and handed
 * to doPayImpl. No field changes after construction, so the getters always return the values read
 * then.
 */
package com.fennolor.sdk.core.param;

import org.json.JSONObject;

/**
 * The order the game sends with a pay call, read from its JSON (keys as the getters, e.g.
 * "roleId", "productId", "serverId", "ext"). Missing keys give "" or 0.
 */
public class OrderParams {
    private String roleId;
    private String roleName;
    /**
     * Kept as text, so a level sent as a number or a string arrives as a string either way.
     */
    private String lv;
    private float price;
    private int exchangeRate;
    private String productId;
    private int productCount;
    private String currencyName;
    private String appName;
    private int serverId;
    private String serverName;
    private int balance;
    private String vip;
    private String partyName;
    private String company;
    private String ext;

    public OrderParams(JSONObject _order) {
        roleId = _order.optString("roleId");
        roleName = _order.optString("roleName");
        lv = _order.optString("lv");
        // optDouble turns a numeric string such as "6" into 6.0 and a non-numeric value into the
        // default 0. The cast to float loses precision, so 0.1 becomes the nearest float.
        price = (float) _order.optDouble("price", 0);
        // optInt gives 0 for a missing or non-numeric value and drops any fraction, so 6.9 becomes
        // 6.
        exchangeRate = _order.optInt("exchangeRate");
        productId = _order.optString("productId");
        productCount = _order.optInt("productCount");
        currencyName = _order.optString("currencyName");
        appName = _order.optString("appName");
        // An id sent as non-numeric text, such as "s1", reads as 0.
        serverId = _order.optInt("serverId");
        serverName = _order.optString("serverName");
        balance = _order.optInt("balance");
        vip = _order.optString("vip");
        partyName = _order.optString("partyName");
        company = _order.optString("company");
        // Passed through unchanged for the channel to interpret.
        ext = _order.optString("ext");
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getLv() {
        return lv;
    }

    public float getPrice() {
        return price;
    }

    public int getExchangeRate() {
        return exchangeRate;
    }

    public String getProductId() {
        return productId;
    }

    public int getProductCount() {
        return productCount;
    }

    public String getCurrencyName() {
        return currencyName;
    }

    public String getAppName() {
        return appName;
    }

    public int getServerId() {
        return serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public int getBalance() {
        return balance;
    }

    public String getVip() {
        return vip;
    }

    public String getPartyName() {
        return partyName;
    }

    public String getCompany() {
        return company;
    }

    public String getExt() {
        return ext;
    }
}
