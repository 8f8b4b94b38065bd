/*
 * Holds the raw-resource page URIs and the shared-preference keys and defaults that the activities
 * and the wallpaper service read and write.
 */
package ro.ralrolix.livelife.common;

public abstract class Constants {

    public static final String RELEASE_NOTES_URI = "file:///android_res/raw/release_notes_v_2_1.html";

    public static final String CHANGE_LOG_URI = "file:///android_res/raw/change_log.html";

    public static final String PREF_RESET_HELP = "PREF_RESET_HELP";
    public static final boolean PREF_RESET_HELP_REQUIRED_VALUE = true;
    public static final boolean PREF_RESET_HELP_NOT_REQUIRED_VALUE = false;

    public static final String PREF_UPDATE_FREQUENCY = "PREF_UPDATE_FREQUENCY";
    /**
     * A string of seconds; the wallpaper engine parses it and multiplies it by 1000 to get its
     * frame delay.
     */
    public static final String PREF_UPDATE_FREQUENCY_SECONDS_DEFAULT_VALUE = "60";

    public static final String PREF_UPDATE_TRANSPARENCY = "PREF_UPDATE_TRANSPARENCY";
    /**
     * Kept as a string because the engine reads it with getString and Boolean.parseBoolean.
     */
    public static final String PREF_UPDATE_TRANSPARENCY_DO_NOT_USE_VALUE = "false";
}
