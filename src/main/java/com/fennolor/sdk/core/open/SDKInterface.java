package com.fennolor.sdk.core.open;

import java.util.HashMap;

/**
 * Callbacks between the UniSDK layer and a channel.
 */
public interface SDKInterface {

    /**
     * Receives the events of a custom action (e.g. "onShowUserCenter") with their values.
     */
    interface CustomActionCallBack {
        /**
         * The shown callers build a new map for each event, and some events send it empty.
         */
        void onAction(String _actionName, HashMap<String, String> _params);
    }

    /**
     * Told when a lifecycle step of the channel is done.
     */
    interface CompleteCallBack {
        void onComplete();
    }
}
