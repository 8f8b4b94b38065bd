/*
 * Checks the settings screen under Robolectric. open() builds the activity, idles the main looper
 * so pending main-thread work is done, and finds the SettingsFragment in main_ui_hook, which
 * list() and tapResetHelp() then query. The tests check the summaries shown for the frequency and
 * transparency lists, that choosing a value stores it as a string, that values stored while paused
 * select the matching entry after resume, and that the reset-help dialog stores true on yes and
 * keeps false on no.
 */
package ro.ralrolix.livelife.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import ro.ralrolix.livelife.R;
import ro.ralrolix.livelife.common.Constants;
import ro.ralrolix.livelife.ui.fragments.SettingsFragment;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    private SharedPreferences preferences;
    /**
     * Replaced, with fragment, at every open(), so a second open() works on a new activity.
     */
    private ActivityController<SettingsActivity> controller;
    private SettingsFragment fragment;

    @Before
    public void setUp() {
        preferences = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    private void open() {
        controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        fragment = (SettingsFragment) controller.get().getFragmentManager().findFragmentById(R.id.main_ui_hook);
    }

    private ListPreference list(String key) {
        return (ListPreference) fragment.findPreference(key);
    }

    /**
     * Calls the preference's click listener directly instead of clicking its view, then returns
     * the dialog shown most recently, the one the listener opened.
     */
    private AlertDialog tapResetHelp() {
        Preference resetHelp = fragment.findPreference(Constants.PREF_RESET_HELP);
        resetHelp.getOnPreferenceClickListener().onPreferenceClick(resetHelp);
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    @Test
    public void settingsShowStoreAndResetHelpThenClose() {
        open();
        assertEquals("Settings", controller.get().getActionBar().getTitle().toString());
        // Summaries before anything is stored: 60 seconds and No.
        assertEquals("60 seconds", list(Constants.PREF_UPDATE_FREQUENCY).getSummary().toString());
        assertEquals("No", list(Constants.PREF_UPDATE_TRANSPARENCY).getSummary().toString());

        list(Constants.PREF_UPDATE_FREQUENCY).setValue("10");
        assertEquals("10", preferences.getString(Constants.PREF_UPDATE_FREQUENCY, null));
        assertEquals("10 seconds", list(Constants.PREF_UPDATE_FREQUENCY).getSummary().toString());
        list(Constants.PREF_UPDATE_TRANSPARENCY).setValue("true");
        assertEquals("true", preferences.getString(Constants.PREF_UPDATE_TRANSPARENCY, null));
        assertEquals("Yes", list(Constants.PREF_UPDATE_TRANSPARENCY).getSummary().toString());

        // Starts from false so the yes answer shows as a change; idling lets queued main-thread
        // work finish before the check.
        preferences.edit().putBoolean(Constants.PREF_RESET_HELP, false).commit();
        tapResetHelp().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(preferences.getBoolean(Constants.PREF_RESET_HELP, false));

        // Home in the action bar is handled and finishes the screen; a fresh instance checks that
        // back does the same.
        assertTrue(controller.get().onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
        assertTrue(controller.get().isFinishing());
        open();
        controller.get().onBackPressed();
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void storedValuesSelectTheMatchingEntryAndSummary() {
        open();
        ListPreference frequency = list(Constants.PREF_UPDATE_FREQUENCY);
        ListPreference transparency = list(Constants.PREF_UPDATE_TRANSPARENCY);
        // Walks every frequency entry value, storing each one while paused so the summaries must
        // be read again on resume. Transparency alternates with i, e.g. i = 0 stores true and
        // expects Yes, i = 1 stores false and expects No.
        CharSequence[] values = frequency.getEntryValues();
        for (int i = 0; i < values.length; i++) {
            controller.pause();
            preferences.edit().putString(Constants.PREF_UPDATE_FREQUENCY, values[i].toString())
                    .putString(Constants.PREF_UPDATE_TRANSPARENCY, i % 2 == 0 ? "true" : "false").commit();
            controller.resume();
            assertEquals(values[i], frequency.getValue());
            assertEquals(frequency.getEntries()[i], frequency.getSummary());
            assertEquals(i % 2 == 0 ? "Yes" : "No", transparency.getSummary().toString());
        }
    }

    @Test
    public void resetHelpAnsweredNoKeepsTheStoredValue() {
        // false is stored before opening, and the check's default true means it passes only if the
        // no answer left that false in place.
        preferences.edit().putBoolean(Constants.PREF_RESET_HELP, false).commit();
        open();
        tapResetHelp().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(preferences.getBoolean(Constants.PREF_RESET_HELP, true));
    }
}
