/*
 * Shows the About screen: it fills text views from HTML string resources, opens the release-notes
 * and change-log screens on tap, makes the visit line's links clickable, and opens a developer
 * search in the store app or, when no store package is found, on the web. onCreate sets the
 * layout, then the action bar, then the views, since each view lookup needs the inflated layout.
 * The home button and back both just finish the activity.
 */
package ro.ralrolix.livelife.ui.activities;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import java.util.List;

import ro.ralrolix.livelife.R;

public class AboutActivity extends Activity {

    private TextView textViewDescription;
    private TextView textViewVersion;
    private ActionBar actionBar;
    private TextView textViewReleaseNotes;
    private TextView textViewReleaseNotesMore;
    private TextView textViewChangeLog;
    private TextView textViewChangeLogMore;
    private TextView textViewVisit;
    private TextView textViewMoreOnMarket;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before initMainUiComponents, whose findViewById calls return null without this
        // layout, making the following setText calls throw.
        setContentView(R.layout.activity_about);

        initActionBar();
        initMainUiComponents();
    }

    private void initMainUiComponents() {
        textViewDescription = findViewById(R.id.info_details_description);
        // Html.fromHtml turns the markup stored in the string resource into styled text.
        textViewDescription.setText(Html.fromHtml(getString(R.string.info_details_description)));

        textViewVersion = findViewById(R.id.info_details_version);
        textViewVersion.setText(Html.fromHtml(getString(R.string.info_details_version)));

        textViewReleaseNotes = findViewById(R.id.info_details_release_notes);
        textViewReleaseNotes.setText(Html.fromHtml(getString(R.string.info_details_release_notes)));

        textViewReleaseNotesMore = findViewById(R.id.info_details_release_notes_more);
        textViewReleaseNotesMore.setText(Html.fromHtml(getString(R.string.info_details_release_notes_more)));
        textViewReleaseNotesMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), ReleaseNotesActivity.class));
            }
        });

        textViewChangeLog = findViewById(R.id.info_details_change_log);
        textViewChangeLog.setText(Html.fromHtml(getString(R.string.info_details_change_log)));

        textViewChangeLogMore = findViewById(R.id.info_details_change_log_more);
        textViewChangeLogMore.setText(Html.fromHtml(getString(R.string.info_details_change_log_more)));
        textViewChangeLogMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), ChangeLogActivity.class));
            }
        });

        textViewVisit = findViewById(R.id.info_details_visit);
        textViewVisit.setText(Html.fromHtml(getString(R.string.info_details_visit)));
        // Makes the anchors produced by fromHtml respond to taps; without it the links render but
        // do nothing when touched.
        textViewVisit.setMovementMethod(LinkMovementMethod.getInstance());

        textViewMoreOnMarket = findViewById(R.id.info_details_market);
        textViewMoreOnMarket.setText(Html.fromHtml(getString(R.string.info_details_market)));
        textViewMoreOnMarket.setOnClickListener(new View.OnClickListener() {

            // Either package name counts as a store app that can open the market: URI below.
            private static final String GooglePlayStorePackageNameOld = "com.google.market";
            private static final String GooglePlayStorePackageNameNew = "com.android.vending";

            // Scans every installed package, including uninstalled ones whose data was kept
            // (GET_UNINSTALLED_PACKAGES), and stops at the first match on either name; an empty
            // list gives false.
            public boolean isGooglePlayStoreAvailable() {
                final PackageManager pm = getApplication().getPackageManager();
                List<PackageInfo> packages = pm.getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);
                boolean google_play_store_installed = false;
                for (PackageInfo packageInfo : packages) {
                    if (packageInfo.packageName.equals(GooglePlayStorePackageNameOld)) {
                        google_play_store_installed = true;
                        break;
                    }
                    if (packageInfo.packageName.equals(GooglePlayStorePackageNameNew)) {
                        google_play_store_installed = true;
                        break;
                    }
                }
                return google_play_store_installed;
            }

            public void onClick(View v) {

                Intent i = new Intent(Intent.ACTION_VIEW);
                if (isGooglePlayStoreAvailable()) {
                    // The market: scheme opens the search inside the store app; the https form
                    // below is the web fallback used when no store package was found.
                    i.setData(Uri.parse("market://search?q=example%20developer"));
                } else {
                    i.setData(Uri.parse("https://play.google.com/store/search?q=example%20developer"));
                }
                // startActivity throws ActivityNotFoundException if no installed app handles the
                // intent.
                startActivity(i);
            }
        });
    }

    private void initActionBar() {
        // getActionBar returns null when the theme has no action bar, so the calls below depend on
        // the theme providing one.
        actionBar = getActionBar();
        actionBar.setDisplayUseLogoEnabled(false);
        // Shows the up arrow; its tap reaches onOptionsItemSelected as android.R.id.home.
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setBackgroundDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.action_bar_background));
        actionBar.setTitle(getResources().getString(R.string.ic_menu_info_details));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean returnedValue;
        switch (item.getItemId()) {
            case android.R.id.home:
                // Finishing returns to whatever screen started this one rather than launching a
                // parent activity.
                finish();
                returnedValue = true;
                break;
            default:
                // Other items go to the framework, whose result tells the caller whether the item
                // was consumed.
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
    public void onDestroy() {
        actionBar = null;
        textViewDescription = null;
        textViewVersion = null;
        textViewReleaseNotes = null;
        textViewReleaseNotesMore = null;
        textViewVisit = null;
        super.onDestroy();
    }
}
