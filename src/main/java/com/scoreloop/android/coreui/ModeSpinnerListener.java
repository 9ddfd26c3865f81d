package com.scoreloop.android.coreui;

import android.view.View;
import android.widget.AdapterView;

import com.evvitix.radioball.RadioBallGame;

/**
 * Every selection stores the spinner position as the mode in RadioBallGame.
 */
final class ModeSpinnerListener implements AdapterView.OnItemSelectedListener {

  @Override
  public final void onItemSelected(final AdapterView parent, final View view, final int pos, final long id) {
    RadioBallGame.setMode(pos);
  }
  
  @Override
  public final void onNothingSelected(final AdapterView parent) {
  }
}
