package com.scoreloop.android.coreui;

/**
 * HighscoreActivity.eu is checked against ME.
 */
enum B {
	  ME, 
	  OTHER;

	  static
	  {
		  B[] marr = new B[2];
		  
		  marr[0] = ME;
		  marr[1] = OTHER;
	  }
}
