/*
 * Shows the preference screen built from R.xml.preferences; the chosen values are stored in the
 * default shared preferences, where the map screen reads them when it comes back.
 */
package com.welrifen.coordenadasgps;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/* Settings: coordinate format, map type, indoor maps, my location and traffic */
public class SettingsActivity extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
    }
}
