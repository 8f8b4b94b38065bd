/*
 * Main screen with buttons that open settings and about, plus a help overlay shown until the user
 * dismisses it. The overlay's visibility is decided in onStart from PREF_RESET_HELP, which
 * defaults to showing it; tapping dismiss stores false and hides it, so it stays hidden on later
 * starts.
 */
package ro.ralrolix.livelife.ui.activities;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import ro.ralrolix.livelife.R;
import ro.ralrolix.livelife.common.Constants;

public class MainActivity extends Activity {


    private View helpOverlay;
    private ImageButton imageButtonConfigure;
    private ImageButton imageButtonAbout;
    private TextView textViewDismiss;
    private ActionBar actionBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        initActionBar();
        initMainUiComponents();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, not only on creation, so returning to this screen rechecks the
        // preference; helpOverlay is already assigned by onCreate.
        openHelpOverlay();
    }

    private void openHelpOverlay() {
        if (isOverlayRequired()) {
            helpOverlay.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE hides the overlay but keeps its layout space, unlike GONE.
            helpOverlay.setVisibility(View.INVISIBLE);
        }
    }

    private void initMainUiComponents() {
        imageButtonConfigure = findViewById(R.id.buttonConfigure);
        imageButtonConfigure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), SettingsActivity.class));
            }
        });

        imageButtonAbout = findViewById(R.id.buttonAbout);
        imageButtonAbout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), AboutActivity.class));
            }
        });

        textViewDismiss = findViewById(R.id.textViewDismiss);
        textViewDismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                // apply writes in the background; the overlay is hidden directly below rather than
                // waiting for the preference to be read back.
                sharedPreferences.edit().putBoolean(Constants.PREF_RESET_HELP, Constants.PREF_RESET_HELP_NOT_REQUIRED_VALUE).apply();

                helpOverlay.setVisibility(View.INVISIBLE);
            }
        });

        // Assigned last, which is enough because the dismiss listener reads this field only when
        // tapped, after onCreate has finished.
        helpOverlay = findViewById(R.id.activity_main_help_overlay);
    }

    private void initActionBar() {
        actionBar = getActionBar();
        actionBar.setDisplayUseLogoEnabled(false);
        actionBar.setBackgroundDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.action_bar_background));
    }

    /**
     * A missing key returns the required value, so a fresh install shows the overlay until dismiss
     * stores false.
     */
    public boolean isOverlayRequired() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        return sharedPreferences.getBoolean(Constants.PREF_RESET_HELP, Constants.PREF_RESET_HELP_REQUIRED_VALUE);
    }
}
