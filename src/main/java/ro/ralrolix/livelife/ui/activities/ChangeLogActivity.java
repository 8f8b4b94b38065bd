package ro.ralrolix.livelife.ui.activities;

import ro.ralrolix.livelife.common.Constants;

/**
 * Shows the change log page in a WebView, as ReleaseNotesActivity does with its own page.
 */
public class ChangeLogActivity extends ReleaseNotesActivity {

    @Override
    protected String getPageUri() {
        return Constants.CHANGE_LOG_URI;
    }
}
