/*
 * Handles the jump and fire buttons by changing static state in Ball and RadioBallGame and sending
 * UI messages. Jump acts only when Ball.startFall allows it.
 */
package com.evvitix.radioball;

import android.view.View;

final class GameButtonListener implements View.OnClickListener {

	@Override
	public final void onClick(View v) {
		switch (v.getId()) {
			case R.id.jump: 
				if (Ball.startFall()) {
					RadioBallGame.playSfx(1);
					RadioBallGame.jumpCooldownActive = true;
					RadioBallGame.jumpCooldownTimer = 0;
					RadioBallGame.sendUi(10, 0);
				}
		
				return;
	
			case R.id.fire: 
			
				// Fire does nothing with no rounds left. Using the last round also sends a second
				// UI message.
				if (Ball.roundCount > 0) {
					Ball.roundCount--;
					RadioBallGame.turboActive = false;
					RadioBallGame.playSfx(3);
					// Spawning is paused only while no zone is active.
					if (!RadioBallGame.zoneActive) {
						RadioBallGame.spawnPaused = true;
						RadioBallGame.spawnPauseTimer = 0;
					}
					RadioBallGame.killActors();
					RadioBallGame.sendUi(5, Ball.roundCount);
					if (Ball.roundCount <= 0) {
						RadioBallGame.sendUi(8, 0);
					}
				}
		
				return; 
		}
	}
}
