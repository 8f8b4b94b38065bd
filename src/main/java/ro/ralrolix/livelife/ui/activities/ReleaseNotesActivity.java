/*
 * Builds a WebView as the whole content view and loads the URI that getPageUri returns; subclasses
 * override only that method to show another page.
 */
package ro.ralrolix.livelife.ui.activities;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import ro.ralrolix.livelife.common.Constants;

/**
 * Shows the release notes page in a WebView.
 */
public class ReleaseNotesActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        webView.loadUrl(getPageUri());
    }

    /**
     * ChangeLogActivity overrides this to load the change log instead.
     */
    protected String getPageUri() {
        return Constants.RELEASE_NOTES_URI;
    }
}
