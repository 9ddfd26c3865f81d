/*
 * Two-value marker that tells HighscoresObserver whether the pending load is the user's own range.
 */
package com.scoreloop.android.coreui;

/**
 * HighscoreActivity.requestedRange is checked against ME.
 */
enum HighscoreRange {
	  ME, 
	  OTHER;
}
