/*
 * Base activity for the challenge screens. It holds the opponent, the stake slider and the start
 * button for the direct-challenge dialog (id 1), and it builds the network-error dialog (id 0).
 * bindStakeViews must run before loadStakes. After that, every slider move goes through
 * updateStakeDisplay, which checks the chosen stake against the session balance. The active flag
 * is true from onCreate until onDestroy, and observers check it before touching the UI.
 */
package com.scoreloop.android.coreui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.evvitix.radioball.R;
import com.evvitix.radioball.RadioBallGame;
import com.scoreloop.client.android.core.controller.RequestCancelledException;
import com.scoreloop.client.android.core.model.Money;
import com.scoreloop.client.android.core.model.Session;
import com.scoreloop.client.android.core.model.User;

import java.util.List;

import unnamed.DialogBuilder;

abstract class BaseCoreActivity extends Activity {
  /**
   * Splits the integer amount into its hundreds and its remainder for the two format arguments; an
   * amount of 1234 passes 12 and 34.
   */
  public static String formatStake(final Context context, final Money money) {
    return String.format(context.getString(R.string.sl_money_format), money.getAmount().intValue() / 100, money.getAmount().intValue() % 100);
  }
  
  /**
   * Observers use this to skip the network-error dialog when a request was cancelled rather than
   * failed.
   */
  static boolean isCancelled(final Exception e) {
    return e instanceof RequestCancelledException;
  }

  void resetStakes() {
  }
  
  protected final void loadStakes() {
    // The slider indexes this list directly, so its max is the last index: four stakes give
    // positions 0 to 3.
    challengeStakes = Session.getCurrentSession().getChallengeStakes();
    stakeSlider.setMax(challengeStakes.size() - 1);
    stakeSlider.setProgress(0);
    stakeSlider.setEnabled(true);
    updateStakeDisplay();
  }
  
  /**
   * Set from ChallengeHolder each time the challenge dialog is created or prepared; while it is
   * null the start button stays disabled.
   */
  User opponent;
  protected Button startButton;
  
  protected void updateStakeDisplay() {
    final Money stake = getSelectedStake();

    // The stake may not exceed the balance: a stake of 500 against a balance of 300 disables start
    // and shows the low-balance text instead of the amount.
    boolean okToPlay = stake.compareTo(Session.getCurrentSession().getBalance()) <= 0;
    startButton.setEnabled(okToPlay && opponent != null);
    stakeDisplay.setText(okToPlay ? formatStake(BaseCoreActivity.this, stake) : getText(R.string.sl_error_balance_to_low));
  }

  protected final Money getSelectedStake() {
    int progress = stakeSlider.getProgress();
    // A progress past the end of the list falls back to the first stake.
    if (progress >= challengeStakes.size()) {
      progress = 0;
    }
    return (Money) challengeStakes.get(progress);
  }

  protected final void bindStakeViews(final View dialogView) {
    stakeDisplay = (TextView) dialogView.findViewById(R.id.stake_display);
    stakeSlider = (SeekBar) dialogView.findViewById(R.id.stake_slider);
    stakeSlider.setOnSeekBarChangeListener(new StakeSeekBarListener(this));
    stakeSlider.setEnabled(false);
  }

  private List	challengeStakes;
  protected TextView stakeDisplay;

  private SeekBar	stakeSlider;

  final void setProgressVisible(final boolean visible) {
    ((ProgressBar) findViewById(R.id.progress)).setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
  }

  protected final void showToast(final int resId) {
    Toast.makeText(this, resId, Toast.LENGTH_LONG).show();
  }
  
  protected boolean active;

  protected Typeface typeface;

  @Override
  protected void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    this.active = true;
    typeface = Typeface.createFromAsset(getAssets(), "fonts/zero.ttf");
  }
  
  @Override
  protected Dialog onCreateDialog(final int id) {
    Dialog dialog = null;

    switch (id) {
      case 0:
        // One listener serves both buttons: the negative button finishes the activity and the
        // positive one calls reconnect.
        final NetworkErrorDialogListener networkErrorDialogListener = new NetworkErrorDialogListener(this);
        dialog = new DialogBuilder(this).setTitle(R.string.sl_error_message_network_t).setMessage(R.string.sl_error_message_network_m)
            .setNegativeButton(R.string.exit, networkErrorDialogListener).setPositiveButton(R.string.sl_retry, networkErrorDialogListener).create();
        break;
      case 1:
        opponent = ChallengeHolder.getOpponent();
        final View dialogView = LayoutInflater.from(BaseCoreActivity.this).inflate(R.layout.sl_direct_challenge, null);
        bindStakeViews(dialogView);
        ((TextView) dialogView.findViewById(R.id.login)).setText(opponent.getLogin());
        ((TextView) dialogView.findViewById(R.id.balance)).setText(String.format(getString(R.string.sl_new_challenge_balance), formatStake(BaseCoreActivity.this, Session.getCurrentSession()
            .getBalance())));
        
        dialog = new DialogBuilder(this).setTitle(R.string.sl_challenge).setView(dialogView)
            .setPositiveButton(R.string.start, new CreateChallengeListener(this)).setNegativeButton(
                R.string.cancel, null).create();
        // The start button exists only once create has built the dialog. It must be set before
        // loadStakes, because updateStakeDisplay enables or disables it.
        startButton = (Button) dialog.findViewById(R.id.button1);
        loadStakes();
        
        final Spinner spinner = (Spinner) dialogView.findViewById(R.id.mode);

        // Mode choices from this spinner are stored through RadioBallGame.setMode.
        spinner.setOnItemSelectedListener(new ModeSpinnerListener());        
        
        setProgressVisible(false);
        break;
      default:
        break;
    }

    return dialog;
  }
  
  @Override
  protected void onDestroy() {
    this.active = false;
    super.onDestroy();
  }
  
  @Override
  protected void onPrepareDialog(final int id, final Dialog dialog) {
    // Runs before every showing of dialog 1, so the opponent, balance and stakes are refreshed and
    // the slider restarts at the first stake.
    switch (id) {
      case 1: {

        opponent = ChallengeHolder.getOpponent();
        // Rebinds the stake views to the existing dialog's content panel rather than inflating a
        // new layout.
        final View dialogView = dialog.findViewById(R.id.contentPanel);
        bindStakeViews(dialogView);
        ((TextView) dialogView.findViewById(R.id.login)).setText(opponent.getLogin());
        ((TextView) dialogView.findViewById(R.id.balance)).setText(String.format(getString(R.string.sl_new_challenge_balance), formatStake(BaseCoreActivity.this, Session.getCurrentSession()
            .getBalance())));

        loadStakes();
        final Spinner spinner = (Spinner) dialogView.findViewById(R.id.mode);

        // Shows the game's current level as the selected mode.
        spinner.setSelection(RadioBallGame.getLevel());
        setProgressVisible(false);
      }
        break;
    }

    super.onPrepareDialog(id, dialog);
  }
  
  protected abstract void reconnect();
}
