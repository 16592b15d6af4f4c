/*
 * Does all its work in the constructor. Unless the rated flag is set, it adds one to the starts
 * count in the default shared preferences, and once the count reaches STARTS_BEFORE_ASKING it
 * shows a dialog. The rate button sets rated and opens the app's store page; the later button sets
 * the count back to zero.
 */
package com.welrifen.coordenadasgps;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;

/* Counts the app's starts and, after a few, asks once to rate it in the store */
public class rateClass {

    static final int STARTS_BEFORE_ASKING = 5;

    public rateClass(final Context context) {
        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        if (preferences.getBoolean("rated", false)) {
            return;
        }
        // The count is saved before the check, so the fifth call (counts 1 to 5) is the first to
        // show the dialog. Each later start shows it again until one of its buttons is pressed.
        int starts = preferences.getInt("starts", 0) + 1;
        preferences.edit().putInt("starts", starts).apply();
        if (starts < STARTS_BEFORE_ASKING) {
            return;
        }
        AlertDialog.Builder rateDialog = new AlertDialog.Builder(context);
        rateDialog.setTitle(R.string.rateTitle);
        rateDialog.setMessage(R.string.rateMessage);
        rateDialog.setPositiveButton(R.string.rateNow, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // rated is written before the store opens, so every later call returns at once
                // without counting.
                preferences.edit().putBoolean("rated", true).apply();
                context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName())));
            }
        });
        // Later: ask again after as many starts
        rateDialog.setNegativeButton(R.string.rateLater, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                preferences.edit().putInt("starts", 0).apply();
            }
        });
        rateDialog.create().show();
    }
}
