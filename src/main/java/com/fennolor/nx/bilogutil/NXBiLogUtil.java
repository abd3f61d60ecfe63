package com.fennolor.nx.bilogutil;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Records the start-up step codes in the order they are reached and logs each one.
 */
public class NXBiLogUtil {
    private static final String TAG = "NXBiLogUtil";
    private static final List<String> sStepCodes = new ArrayList<String>();

    public static synchronized void logByCode(String code, String param1, String param2) {
        // The list only grows and is logged whole on every call; synchronized stops concurrent
        // calls from interleaving.
        sStepCodes.add(code);
        Log.i(TAG, "step code " + code + " (" + param1 + ", " + param2 + "), recorded: " + sStepCodes);
    }
}
