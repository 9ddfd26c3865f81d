/*
 * Reacts to preference edits. The music and effects keys pass the Boolean on to the running
 * GameActivity. The filtering key maps the chosen string to its array index in
 * GameRenderer.filtering. Any other key just shows its new value as the summary. Keys are compared
 * ignoring case, and returning true always accepts the change.
 */
package com.evvitix.radioball;

import android.preference.Preference;

/**
 * Change listener for preferences.
 */
final class PrefsChangeListener implements Preference.OnPreferenceChangeListener {

	private GamePrefs prefs;

	/**
	 * Change listener constructor.
	 * 
	 * @param prefs
	 *            the preferences
	 */
	PrefsChangeListener(GamePrefs prefs) {
		this.prefs = prefs;
	}

	/** {@inheritDoc} */
	@Override
	public final boolean onPreferenceChange(final Preference pref,
			final Object newValue) {
		int i;
		final String key = pref.getKey();
		if (key.equalsIgnoreCase(prefs.getString(R.string.prefs_music_key))) {
			// newValue is cast to Boolean, so this key must come from a two-state preference.
			GameActivity.getInstance().setMusicEnabled((Boolean) newValue);
		} else if (key.equalsIgnoreCase(prefs
				.getString(R.string.prefs_mspeak_key))) {
			GameActivity.getInstance().setEffectsEnabled((Boolean) newValue);
		} else if (key.equalsIgnoreCase(prefs
				.getString(R.string.prefs_filtering_key))) {
			pref.setSummary((String) newValue);
			final String[] values = prefs.getResources().getStringArray(
					R.array.filtering);
			// Example: a value equal to values[2] sets filtering to 2, which is trilinear. A value
			// with no match leaves filtering unchanged.
			for (i = 0; i < values.length; i++) {
				if (newValue.equals(values[i])) {
					GameRenderer.filtering = i;
					break;
				}
			}
		} else {
			pref.setSummary((String) newValue);
		}
		return true;
	}

}
