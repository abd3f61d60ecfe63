// Stand-in for the publisher SDK's EfunTwuiEntrance: the pay URLs of the game's configuration.
package com.talnora.tc.entrance;

import android.content.Context;

import com.talnora.core.res.EfunResConfiguration;

public class EfunTwuiEntrance {
    public static String getEfunPayPreferredUrl(Context context) {
        return EfunResConfiguration.getEfunPayPreferredUrl(context);
    }

    public static String getEfunPaySpareUrl(Context context) {
        return EfunResConfiguration.getEfunPaySpareUrl(context);
    }
}
