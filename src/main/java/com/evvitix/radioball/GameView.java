/*
 * GL surface that turns Back and Menu presses into a pause. When Ball.forward is set and the game
 * has started, it pauses RadioBallGame and sends message 12 to the handler that GameActivity
 * passes to setHandler.
 */
package com.evvitix.radioball;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.KeyEvent;

public class GameView extends GLSurfaceView {
	private Handler mHandler;

	public GameView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public final void setHandler(Handler handler) {
		mHandler = handler;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {		
		if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU) {
			if (Ball.forward && RadioBallGame.isStarted()) {
				RadioBallGame.setPaused(true);
				
				Message msg = mHandler.obtainMessage(12);
				mHandler.sendMessage(msg);
			}
		}
		else {
			// Other keys return false and keep their default handling. Back and Menu are always
			// consumed, even when no pause happens.
			return false;
		}

		return true;
	}
}
