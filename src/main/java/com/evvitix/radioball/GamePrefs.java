/*
 * Shows the preferences screen defined in R.xml.prefs. Each of the three list preferences
 * (difficulty, sensitivity and filtering) shows its stored value as its summary, read with the
 * same defaults GameActivity uses. One shared PrefsChangeListener is attached to those three and
 * to the music and effects preferences. GameActivity reads the saved values again when this screen
 * returns with request code 1.
 */
package com.evvitix.radioball;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

public class GamePrefs extends PreferenceActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.prefs);
		
		final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		final PrefsChangeListener prefsChangeListener = new PrefsChangeListener(this);
		
		// difficulty pref
		String key = getString(R.string.prefs_difficulty_key);
		// The defaults (entry 1, entry 1 and entry 2) match GameActivity.loadPreferences, so
		// before anything is saved the summary shows the value the game actually uses.
		String value = settings.getString(key, getResources().getStringArray(R.array.difficulty_list)[1]);
		Preference pref = getPreferenceScreen().findPreference(key);
		pref.setSummary(value);
		pref.setOnPreferenceChangeListener(prefsChangeListener);
		
		// sensitivity pref
		key = getString(R.string.prefs_sensitivity_key);
		value = settings.getString(key, getResources().getStringArray(R.array.sensitivity_list)[1]);
		pref = getPreferenceScreen().findPreference(key);
		pref.setSummary(value);
		pref.setOnPreferenceChangeListener(prefsChangeListener);
		
		key = getString(R.string.prefs_filtering_key);
		value = settings.getString(key, getResources().getStringArray(R.array.filtering)[2]);
		pref = getPreferenceScreen().findPreference(key);
		pref.setSummary(value);
		pref.setOnPreferenceChangeListener(prefsChangeListener);
		
		// music pref
		key = getString(R.string.prefs_music_key);
		pref = getPreferenceScreen().findPreference(key);
		pref.setOnPreferenceChangeListener(prefsChangeListener);
		
		// effects pref
		key = getString(R.string.prefs_mspeak_key);
		pref = getPreferenceScreen().findPreference(key);
		pref.setOnPreferenceChangeListener(prefsChangeListener);
	}
}
