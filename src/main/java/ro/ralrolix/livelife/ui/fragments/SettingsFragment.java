/*
 * Shows a settings screen built from an XML preference resource and keeps two list preferences,
 * update frequency and transparency, matched to the values in the default shared preferences. On
 * creation it adds the preference items, looks up three of them and attaches a click handler to
 * the reset-help item. On resume it registers as a change listener and sets each list's selected
 * index and summary from the stored values; on pause it unregisters. Changes reported while
 * resumed refresh the changed list's summary and write its value back. Clicking the reset-help
 * item opens a confirmation dialog.
 */
package ro.ralrolix.livelife.ui.fragments;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;

import ro.ralrolix.livelife.R;
import ro.ralrolix.livelife.common.ConfirmationDialog;

/**
 * Class that represents the settings fragment and the settings screen
 * in the application
 * Contains all the user settings for the application and can be modified
 * Some of the values that represents the settings are stored in shared preferences
 */
public class SettingsFragment extends PreferenceFragment
        implements SharedPreferences.OnSharedPreferenceChangeListener,
        Preference.OnPreferenceClickListener {

    private Preference prefResetHelp;
    private ListPreference prefUpdateFrequency;
    private ListPreference prefUpdateTransparency;
    /**
     * Default shared preferences, fetched again on every register and unregister call and cleared
     * in onDestroy.
     */
    private SharedPreferences sharedPreferences;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before initMainUiComponents, because findPreference only finds items once the
        // resource has been added; a null reset-help item would make the listener call throw.
        addPreferencesFromResource(R.xml.preference_settings);
        initMainUiComponents();
        initSharedPreferences();

    }

    private void initSharedPreferences() {
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
    }

    private void initMainUiComponents() {
        // The casts require these keys to be list preferences in the XML resource.
        prefUpdateFrequency = (ListPreference) findPreference("PREF_UPDATE_FREQUENCY");
        prefUpdateTransparency = (ListPreference) findPreference("PREF_UPDATE_TRANSPARENCY");
        prefResetHelp = findPreference("PREF_RESET_HELP");
        prefResetHelp.setOnPreferenceClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        registerOnSharedPreferenceChangeListener();
        // Runs on every resume, so the lists show the stored values each time the screen comes
        // back.
        updateUiWithValuesFromSharedPreference();
    }

    /**
     * Updates main UI components with the values from the shared preference
     * */
    private void updateUiWithValuesFromSharedPreference() {
        updateFrequencyWithValuesFromSharedPreference();
        updateTransparencyWithValuesFromSharedPreference();
    }

    private void updateTransparencyWithValuesFromSharedPreference() {
        // A missing key reads as "false" and selects index 0; any stored value other than "false"
        // or "true" matches no case and leaves the list as it was.
        String transparency = sharedPreferences.getString("PREF_UPDATE_TRANSPARENCY", "false");
        switch (transparency) {
            case "false": {
                prefUpdateTransparency.setValueIndex(0);
                prefUpdateTransparency.setSummary(R.string.transparency_value_0);
                break;
            }
            case "true": {
                prefUpdateTransparency.setValueIndex(1);
                prefUpdateTransparency.setSummary(R.string.transparency_value_1);
                break;
            }
        }
    }

    /**
     * Update the frequency values
     */
    private void updateFrequencyWithValuesFromSharedPreference() {
        // The value is kept as a string, so it is parsed here; a missing key gives 60, which
        // selects index 6, and a non-numeric string makes parseInt throw NumberFormatException.
        // For example, "20" selects index 2 with its matching summary, while a number outside the
        // seven cases leaves the list untouched.
        int frequency = Integer.parseInt(sharedPreferences.getString("PREF_UPDATE_FREQUENCY", "60"));
        switch (frequency) {
            case 5: {
                prefUpdateFrequency.setValueIndex(0);
                prefUpdateFrequency.setSummary(R.string.settings_preference_update_frequency_value_5);
                break;
            }
            case 10: {
                prefUpdateFrequency.setValueIndex(1);
                prefUpdateFrequency.setSummary(R.string.settings_preference_update_frequency_value_10);
                break;
            }
            case 20: {
                prefUpdateFrequency.setValueIndex(2);
                prefUpdateFrequency.setSummary(R.string.settings_preference_update_frequency_value_20);
                break;
            }
            case 30: {
                prefUpdateFrequency.setValueIndex(3);
                prefUpdateFrequency.setSummary(R.string.settings_preference_update_frequency_value_30);
                break;
            }
            case 40: {
                prefUpdateFrequency.setValueIndex(4);
                prefUpdateFrequency.setSummary(R.string.settings_preference_update_frequency_value_40);
                break;
            }
            case 50: {
                prefUpdateFrequency.setValueIndex(5);
                prefUpdateFrequency.setSummary(R.string.settings_preference_update_frequency_value_50);
                break;
            }
            case 60: {
                prefUpdateFrequency.setValueIndex(6);
                prefUpdateFrequency.setSummary(R.string.settings_preference_update_frequency_value_60);
                break;
            }
        }
    }

    private void registerOnSharedPreferenceChangeListener() {
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
        // Paired with the unregister in onPause, so callbacks arrive only between onResume and
        // onPause.
        sharedPreferences.registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onPause() {
        // Unregisters before calling super so that no change callback reaches the fragment once it
        // starts pausing.
        unregisterOnSharedPreferenceChangeListener();
        super.onPause();
    }

    private void unregisterOnSharedPreferenceChangeListener() {
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
        sharedPreferences.unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onDestroy() {
        // Drops the references so the destroyed fragment no longer holds the preference items or
        // the preferences object.
        prefUpdateFrequency = null;
        prefUpdateTransparency = null;
        prefResetHelp = null;
        sharedPreferences = null;
        super.onDestroy();
    }

    /**
     * Listener for the SharedPreference value updates
     * Whenever a value is updated it will be stored in the sharedPreferences
     * thanks to this listener
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        Preference pref;
        SharedPreferences.Editor editor = sharedPreferences.edit();
        pref = findPreference(key);

        // Keys without a matching list preference, including ones findPreference cannot find and
        // so returns null for, are ignored.
        if (pref instanceof ListPreference) {
            ListPreference listPref = (ListPreference) pref;
            // The summary shows the display label of the newly chosen entry, not its stored value.
            pref.setSummary(listPref.getEntry());
            String result = listPref.getValue();
            switch (key) {
                case "PREF_UPDATE_FREQUENCY": {
                    // Stores the list's current value under the same key that triggered this
                    // callback.
                    editor.putString("PREF_UPDATE_FREQUENCY", result)
                            .apply();
                    break;
                }
                case "PREF_UPDATE_TRANSPARENCY": {
                    editor.putString("PREF_UPDATE_TRANSPARENCY", result)
                            .apply();
                    break;
                }
            }
        }
    }

    /**
     * Click listener for the settings
     * When the user clicks on the reset help item, a confirmation
     * dialog for resetting the help is shown
     */
    @Override
    public boolean onPreferenceClick(Preference preference) {
        // Only the reset-help item gets this listener in initMainUiComponents, so only that key is
        // expected here.
        switch (preference.getKey()) {
            case "PREF_RESET_HELP": {
                ConfirmationDialog.getUserConfirmationToResetHelp(getActivity());
                break;
            }
        }
        // Returns true for every key, which marks the click as handled.
        return true;
    }

}
