package com.fennolor.unisdk;

import com.fennolor.sdk.core.open.SDKBase;
import com.fennolor.sdk.core.open.SDKInterface;
import com.fennolor.sdk.core.param.Param;

import java.util.HashMap;
import java.util.Map;

/**
 * Hook for custom actions that the channel itself does not know. No plugin action is built into
 * this app, so every action is left to the channel's base class.
 */
public class UnisdkInterfacePlugin {

    /**
     * Returns the action's result, or null when no plugin handles the action.
     */
    public static String onCustomAction(SDKBase _sdk, Map<String, Param> _initConfig, Map<String, Param> _loginConfig,
                                        Map<String, Param> _payConfig, String _actionName,
                                        HashMap<String, String> _extraInfo, SDKInterface.CustomActionCallBack _callBack) {
        // Always null, so every action falls through to the channel's base class and the callback
        // is never invoked here.
        return null;
    }
}
