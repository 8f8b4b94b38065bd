/*
 * Empty Application subclass; it adds no state or startup behaviour of its own.
 */
package ro.ralrolix.livelife.application;

import android.app.Application;

public class LiveLifeApplication extends Application {
}
