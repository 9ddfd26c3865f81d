package com.scoreloop.android.coreui;

/**
 * The constant names are also used as tab tags.
 */
enum ChallengeActivity$Tabs {

	HISTORY,
	NEW,
	OPEN

}
