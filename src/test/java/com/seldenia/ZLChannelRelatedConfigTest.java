/*
 * Checks the config lookup that maps a context's package name and a key to a string value. A known
 * package gets its own value, other packages get the default value, and a null context, a null key
 * or an unknown key give null.
 */
package com.seldenia;

import static org.junit.Assert.*;
import static com.seldenia.ZLChannelRelatedConfig.*;

import android.content.Context;
import android.content.ContextWrapper;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class ZLChannelRelatedConfigTest {
    @Test
    public void packageValueElseDefaultElseNull() {
        Context app = RuntimeEnvironment.getApplication();
        // Only the package name changes, so the lookup sees a different package while everything
        // else comes from the real application.
        Context regional = new ContextWrapper(app) {
            public String getPackageName() { return "hk.com.szn.lyb"; }
        };
        assertEquals("YOUR_BUGLY_APP_ID_REGIONAL", getConfigStringValue(regional, BuglyAppId));
        assertEquals("YOUR_BUGLY_APP_ID_DEFAULT", getConfigStringValue(app, BuglyAppId));
        // A null context must give null, not an exception.
        assertNull(getConfigStringValue(null, BiLogUrl));
        assertNull(getConfigStringValue(app, null));
        assertNull(getConfigStringValue(app, "NoSuchKey"));
    }
}
