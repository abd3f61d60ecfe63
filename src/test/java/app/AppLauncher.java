/*
 * Drives the app under Robolectric from its launcher entry onward. It takes the application
 * Robolectric built and optionally grants the comma-separated permissions named by the grant
 * system property. It then resolves the launcher intent within the app's own package, builds that
 * activity and runs the main looper until idle. After each screen it prints the texts of the
 * newest showing dialog not yet printed, prints every intent the app started, and follows the
 * first of them that resolves to an activity, for at most five screens. collectTexts walks a view
 * tree to gather those dialog texts.
 */
package app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app the way the host does: the application and the launcher activity as the manifest declares
 * them, then every activity that the app starts, printing what each screen shows. Not part of the test run:
 * mvn -q test -Dtest=AppLauncher [-Dgrant=android.permission.WRITE_EXTERNAL_STORAGE]
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {
    @Test
    public void start() {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("application: " + app.getClass().getName());
        // An empty default grants nothing; a value such as "A,B" is split on commas and each name
        // is granted before any activity starts, so the launcher activity already sees them as
        // held.
        String grant = System.getProperty("grant", "");
        if (!grant.isEmpty()) {
            shadowOf(app).grantPermissions(grant.split(","));
            System.out.println("granted: " + grant);
        }
        // Restricting the query to the app's own package keeps launcher activities of other
        // packages out of the first resolution.
        Intent next = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        Dialog shown = null;
        // The bound of five screens stops the loop when activities keep starting each other; next
        // becomes null when a screen starts nothing that resolves.
        for (int screens = 0; next != null && screens < 5; screens++) {
            List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(next, 0);
            if (found.isEmpty()) {
                System.out.println("  (no activity of this app answers it)");
                break;
            }
            // When several activities answer the intent, only the first match is built.
            String name = found.get(0).activityInfo.name;
            Activity activity;
            try {
                // Giving the intent an explicit class makes the built activity's own intent name
                // the resolved activity while keeping the action, category and extras.
                next.setClassName(app, name);
                // setup() takes the activity through create, start and resume until it is visible,
                // so the state printed below is that of a screen on display.
                activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), next).setup().get();
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            // Idling runs work posted to the main looper during setup, such as a delayed start, a
            // finish or a dialog show, before the screen is inspected.
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("screen: " + name + (activity.isFinishing() ? " (finishing)" : ""));
            // Only the latest dialog is checked; shown remembers the one last printed, so a dialog
            // that is still the latest on a later screen is not printed again.
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog != shown && dialog.isShowing()) {
                shown = dialog;
                List<String> texts = new ArrayList<String>();
                collectTexts(dialog.getWindow().getDecorView(), texts);
                System.out.println("  dialog: " + texts);
            }
            // Every started intent is drained and printed, but only the first one that resolves
            // becomes the next screen; later ones are reported and not followed.
            next = null;
            for (Intent started; (started = shadowOf(app).getNextStartedActivity()) != null; ) {
                System.out.println("  started: " + started);
                if (next == null && app.getPackageManager().resolveActivity(started, 0) != null) {
                    next = started;
                }
            }
        }
    }

    /**
     * Collects the text of each visible TextView with non-empty text in depth-first order. A view
     * that is not visible returns before its children are visited, so a hidden group hides its
     * whole subtree.
     */
    private static void collectTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
