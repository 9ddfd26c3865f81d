package com.evvitix.radioball;

import android.view.View;

/**
 * Handles taps on the jump and fire buttons; a view with any other id does nothing.
 */
final class GameButtonListener implements View.OnClickListener {

	@Override
	public final void onClick(View v) {
		switch (v.getId()) {
			case R.id.jump: 
				// The follow-up calls run only when Ball.startFall() returns true.
				if (Ball.startFall()) {
					RadioBallGame.access$600(1);
					RadioBallGame.access$1200();
					RadioBallGame.access$1300();
					RadioBallGame.access$500(10, 0);
				}
		
				return;
	
			case R.id.fire: 
			
				// Firing needs at least one round, so roundCount never drops below zero.
				if (Ball.roundCount > 0) {
					Ball.roundCount--;
					RadioBallGame.access$700();
					RadioBallGame.access$600(3);
					if (!RadioBallGame.zoneActive) {
						RadioBallGame.access$900();
						RadioBallGame.access$1000();
					}
					RadioBallGame.killActors();
					RadioBallGame.access$500(5, Ball.roundCount);
					if (Ball.roundCount <= 0) {
						RadioBallGame.access$500(8, 0);
					}
				}
		
				return; 
		}
	}
}
