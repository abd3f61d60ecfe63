package com.fennolor.utils;

import android.app.Activity;
import android.view.View;

/**
 * Hides the status and navigation bars in sticky immersive mode; a swipe shows them for a moment.
 */
public class ImmersiveModeUtil {

    public static void start(Activity activity) {
        hideSystemBars(activity);
    }

    /**
     * The bars can come back while the activity is in the background, so they are hidden again here.
     */
    public static void onResume(Activity activity) {
        hideSystemBars(activity);
    }

    private static void hideSystemBars(Activity activity) {
        View decorView = activity.getWindow().getDecorView();
        // The LAYOUT flags keep the content laid out at full-screen size, so it does not resize
        // when the bars appear. With IMMERSIVE_STICKY the bars hide again by themselves.
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }
}
