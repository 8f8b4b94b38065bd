/*
 * Hosts the settings screen: onCreate inflates the layout, styles the action bar, creates a
 * SettingsFragment and places it in the main_ui_hook container with a fragment transaction. The
 * home button and back both just finish the activity.
 */
package ro.ralrolix.livelife.ui.activities;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.MenuItem;

import ro.ralrolix.livelife.R;
import ro.ralrolix.livelife.ui.fragments.SettingsFragment;

public class SettingsActivity extends Activity {

    private SettingsFragment settingsFragment;
    private ActionBar actionBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        initActionBar();
        initMainUiComponents();

        // Runs after initMainUiComponents so settingsFragment is already created when it is added.
        addAsCurrentUi(settingsFragment);
    }

    private void initMainUiComponents() {
        settingsFragment = new SettingsFragment();
    }

    private void initActionBar() {
        actionBar = getActionBar();
        actionBar.setDisplayUseLogoEnabled(false);
        // Shows the up arrow, whose tap arrives in onOptionsItemSelected as android.R.id.home.
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setBackgroundDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.action_bar_background));
        actionBar.setTitle(getResources().getString(R.string.ic_menu_settings));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean returnedValue;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                returnedValue = true;
                break;
            default:
                returnedValue = super.onOptionsItemSelected(item);
                break;
        }
        return returnedValue;
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onDestroy() {
        actionBar = null;
        settingsFragment = null;
        super.onDestroy();
    }

    private void addAsCurrentUi(Fragment fragment) {
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // replace removes whatever fragment already sits in main_ui_hook, such as one restored
        // after the activity is recreated, so only one settings fragment is shown.
        fragmentTransaction.replace(R.id.main_ui_hook, fragment);
        // commit schedules the transaction to run on the main thread afterwards rather than
        // executing it immediately.
        fragmentTransaction.commit();
    }
}
