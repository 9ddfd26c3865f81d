package com.scoreloop.android.coreui;

import android.view.View;
import android.widget.TabHost;

final class FirstTabContentFactory implements TabHost.TabContentFactory {
  private ChallengeActivity	activity;

  FirstTabContentFactory(final ChallengeActivity activity) {
    this.activity = activity;
  }

  /**
   * The tag is ignored; the content always comes from ChallengeActivity.createFirstTabContent.
   */
  @Override
  public final View createTabContent(final String tag) {
    return ChallengeActivity.createFirstTabContent(activity);
  }
}
