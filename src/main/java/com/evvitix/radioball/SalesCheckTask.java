package com.evvitix.radioball;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Task that requests a URL and sets the "sales" preference on an OK
 * response.
 */
final class SalesCheckTask extends AsyncTask<String, Integer, Integer> {

	private GameActivity activity;

	/**
	 * Task constructor.
	 * 
	 * @param activity
	 *            the activity
	 */
	SalesCheckTask(GameActivity activity) {
		this.activity = activity;
	}

	/**
	 * Connects to the given URL and returns the response code.
	 * 
	 * @param urls
	 *            request url
	 * @return http result response code, or 0 on failure
	 */
	protected static Integer fetchResponseCode(String... urls) {
		// Stays 0 when opening or connecting throws an IOException, and 0 never equals HTTP_OK.
		// Only urls[0] is used, so an empty argument list throws.
		int responseCode = 0;
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(urls[0])
					.openConnection();
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.connect();
			responseCode = conn.getResponseCode();
		} catch (IOException e) {
		}
		return responseCode;
	}

	/**
	 * {@inheritDoc}
	 * <p>
	 * Sets the preference "sales" to true, if http result response is OK.
	 */
	@Override
	protected final void onPostExecute(Integer response) {
		// Runs on the UI thread. Nothing is stored once the activity is finishing.
		if (!activity.isFinishing() && response == HttpURLConnection.HTTP_OK) {
			final SharedPreferences.Editor edit = activity.getPreferences(
					Context.MODE_PRIVATE).edit();
			edit.putBoolean("sales", true);
			// commit writes synchronously on the UI thread.
			edit.commit();
		}
	}

	/** {@inheritDoc} */
	@Override
	protected final Integer doInBackground(String... params) {
		return fetchResponseCode(params);
	}

}
