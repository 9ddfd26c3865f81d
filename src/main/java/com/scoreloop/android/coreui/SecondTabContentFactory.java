package com.scoreloop.android.coreui;

import android.view.View;
import android.widget.TabHost;

final class SecondTabContentFactory implements TabHost.TabContentFactory {
  private ChallengeActivity	activity;

  SecondTabContentFactory(final ChallengeActivity activity) {
    this.activity = activity;
  }

  /**
   * The tag is ignored; the content always comes from ChallengeActivity.createSecondTabContent.
   */
  @Override
  public final View createTabContent(final String tag) {
    return ChallengeActivity.createSecondTabContent(activity);
  }
}
