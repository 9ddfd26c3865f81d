/*
 * Recomputes the stake text and start-button state through updateStakeDisplay on every slider
 * change, whether from touch or from code. The start and stop of a touch are ignored.
 */
package com.scoreloop.android.coreui;

import android.widget.SeekBar;

final class StakeSeekBarListener implements SeekBar.OnSeekBarChangeListener {

  private BaseCoreActivity	activity;

  StakeSeekBarListener(final BaseCoreActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {
    activity.updateStakeDisplay();
  }

  @Override
  public final void onStartTrackingTouch(final SeekBar seekBar) {
  }

  @Override
  public final void onStopTrackingTouch(final SeekBar seekBar) {
  }
}
