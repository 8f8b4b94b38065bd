package ro.ralrolix.livelife.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.preference.PreferenceManager;

import ro.ralrolix.livelife.R;

/**
 * Dialogs that ask the user to confirm an action before it is carried out.
 */
public abstract class ConfirmationDialog {

    /**
     * Asks whether the help should be shown again; yes stores the required value, so the launcher
     * shows its help overlay at its next start, and no leaves the stored value as it was.
     */
    public static void getUserConfirmationToResetHelp(final Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.reset_help_dialog_title)
                .setMessage(R.string.reset_help_dialog_message)
                .setPositiveButton(R.string.reset_help_dialog_yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext()).edit()
                                .putBoolean(Constants.PREF_RESET_HELP, Constants.PREF_RESET_HELP_REQUIRED_VALUE).apply();
                    }
                })
                .setNegativeButton(R.string.reset_help_dialog_no, null)
                .show();
    }
}
