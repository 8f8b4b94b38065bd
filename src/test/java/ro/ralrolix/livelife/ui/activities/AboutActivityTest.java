/*
 * Checks the About screen and the two page screens under Robolectric. Taps go through
 * performClick, and the intent they start is read from the activity's shadow. The page screens are
 * checked by the URL their WebView last loaded and by the start of the raw resource named after
 * that URL's last path segment. The market test first expects the web search URL with no store app
 * installed, then the market URI with each store package installed in turn.
 */
package ro.ralrolix.livelife.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.text.method.LinkMovementMethod;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import java.io.InputStream;

import ro.ralrolix.livelife.R;
import ro.ralrolix.livelife.common.Constants;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    /**
     * Text views that must show non-empty text with no '<' character left in what is displayed.
     */
    private static final int[] TEXTS = {R.id.info_details_description, R.id.info_details_version,
            R.id.info_details_release_notes, R.id.info_details_release_notes_more, R.id.info_details_change_log,
            R.id.info_details_change_log_more, R.id.info_details_visit, R.id.info_details_market};

    private Intent tapAndGetStarted(Activity activity, int id) {
        activity.findViewById(id).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Builds the screen, takes the content frame's first child as its WebView and compares its
     * last loaded URL; then strips ".html" from the last path segment, e.g. a URI ending in
     * notes.html gives the raw resource notes, whose first bytes must read "<html>".
     */
    private void assertShowsItsPage(Class<? extends Activity> screen, String uri) throws Exception {
        Activity activity = Robolectric.buildActivity(screen).setup().get();
        WebView webView = (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(uri, shadowOf(webView).getLastLoadedUrl());
        String name = Uri.parse(uri).getLastPathSegment().replace(".html", "");
        try (InputStream page = activity.getResources().openRawResource(
                activity.getResources().getIdentifier(name, "raw", activity.getPackageName()))) {
            byte[] start = new byte[6];
            // read must return all 6 bytes; a shorter resource fails here.
            assertEquals(6, page.read(start));
            assertEquals("<html>", new String(start, "UTF-8"));
        }
    }

    @Test
    public void aboutShowsItsTextsAndOpensReleaseNotesAndChangeLog() {
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("About", activity.getActionBar().getTitle().toString());
        for (int id : TEXTS) {
            String text = ((TextView) activity.findViewById(id)).getText().toString();
            assertTrue(!text.isEmpty() && !text.contains("<"));
        }
        TextView visit = activity.findViewById(R.id.info_details_visit);
        assertTrue(visit.getMovementMethod() instanceof LinkMovementMethod);
        // The visit text must be clickable through LinkMovementMethod and carry exactly one URL
        // span.
        assertEquals(1, visit.getUrls().length);

        assertEquals(ReleaseNotesActivity.class.getName(),
                tapAndGetStarted(activity, R.id.info_details_release_notes_more).getComponent().getClassName());
        assertEquals(ChangeLogActivity.class.getName(),
                tapAndGetStarted(activity, R.id.info_details_change_log_more).getComponent().getClassName());

        // Home in the action bar is handled and finishes the screen; a fresh instance checks that
        // back does the same.
        assertTrue(activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
        assertTrue(activity.isFinishing());
        AboutActivity other = Robolectric.buildActivity(AboutActivity.class).setup().get();
        other.onBackPressed();
        assertTrue(other.isFinishing());
    }

    @Test
    public void releaseNotesScreenShowsItsPage() throws Exception {
        assertShowsItsPage(ReleaseNotesActivity.class, Constants.RELEASE_NOTES_URI);
    }

    @Test
    public void changeLogScreenShowsItsPage() throws Exception {
        assertShowsItsPage(ChangeLogActivity.class, Constants.CHANGE_LOG_URI);
    }

    @Test
    public void marketTextOpensTheStoreAppWhenInstalledElseTheWebSearch() {
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("https://play.google.com/store/search?q=example%20developer",
                tapAndGetStarted(activity, R.id.info_details_market).getDataString());

        for (String store : new String[]{"com.android.vending", "com.google.market"}) {
            activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
            PackageInfo storeApp = new PackageInfo();
            storeApp.packageName = store;
            shadowOf(activity.getPackageManager()).installPackage(storeApp);
            Intent intent = tapAndGetStarted(activity, R.id.info_details_market);
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertEquals("market://search?q=example%20developer", intent.getDataString());
            shadowOf(activity.getPackageManager()).removePackage(store);
        }
    }
}
