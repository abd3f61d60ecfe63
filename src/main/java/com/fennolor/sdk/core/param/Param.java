package com.fennolor.sdk.core.param;

/**
 * One named value of the channel config (init, login or pay section of UniSDK.config).
 */
public class Param {
    private String name;
    private String value;
    private boolean required;

    public Param(String _name, String _value, boolean _required) {
        name = _name;
        value = _value;
        required = _required;
    }

    /**
     * Returns the value exactly as it was given to the constructor, including null.
     */
    public String getStringValue() {
        return value;
    }
}
