/*
 * Checks the launcher screen: its action bar and its color, the help overlay that stays until
 * dismissed, and the buttons that start SettingsActivity and AboutActivity. The overlay's state
 * follows the PREF_RESET_HELP value in the default shared preferences, which the tests set
 * directly or read back after dismissing. Each restart cycle through the controller shows that the
 * stored value is read again when the screen starts.
 */
package ro.ralrolix.livelife.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.preference.PreferenceManager;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import ro.ralrolix.livelife.R;
import ro.ralrolix.livelife.common.Constants;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private SharedPreferences preferences() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    @Test
    public void launcherShowsHelpUntilDismissedAndOpensSettingsAndAbout() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        View overlay = activity.findViewById(R.id.activity_main_help_overlay);
        assertTrue(activity.getActionBar().isShowing());
        // The action bar container is found by the framework's own id and its background read by
        // reflection, so its first pixel can be compared with the opaque color 0xFF00695C.
        View actionBarContainer = activity.getWindow().getDecorView().findViewById(
                Resources.getSystem().getIdentifier("action_bar_container", "id", "android"));
        BitmapDrawable background = ReflectionHelpers.getField(actionBarContainer, "mBackground");
        assertEquals(0xFF00695C, background.getBitmap().getPixel(0, 0));
        assertEquals(View.VISIBLE, overlay.getVisibility());

        activity.findViewById(R.id.textViewDismiss).performClick();
        assertEquals(View.INVISIBLE, overlay.getVisibility());
        // Dismissing must store false; the default true passed to getBoolean makes the check fail
        // if nothing was stored.
        assertFalse(preferences().getBoolean(Constants.PREF_RESET_HELP, true));
        // A full stop and restart keeps the overlay hidden, since the stored false is read again.
        controller.pause().stop().restart().start().resume();
        assertEquals(View.INVISIBLE, overlay.getVisibility());

        activity.findViewById(R.id.buttonConfigure).performClick();
        assertEquals(SettingsActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.buttonAbout).performClick();
        assertEquals(AboutActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void storedTrueShowsTheHelpAgainAtTheNextStart() {
        preferences().edit().putBoolean(Constants.PREF_RESET_HELP, false).commit();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        View overlay = controller.get().findViewById(R.id.activity_main_help_overlay);
        assertEquals(View.INVISIBLE, overlay.getVisibility());

        // Storing the required value while the screen is open shows the overlay only after the
        // restart cycle below.
        preferences().edit().putBoolean(Constants.PREF_RESET_HELP, Constants.PREF_RESET_HELP_REQUIRED_VALUE).commit();
        controller.pause().stop().restart().start().resume();
        assertEquals(View.VISIBLE, overlay.getVisibility());
    }
}
