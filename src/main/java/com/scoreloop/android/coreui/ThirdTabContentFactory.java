package com.scoreloop.android.coreui;

import android.view.View;
import android.widget.TabHost;

final class ThirdTabContentFactory implements TabHost.TabContentFactory {
  private ChallengeActivity	activity;
  
  ThirdTabContentFactory(final ChallengeActivity activity) {
	  this.activity = activity;
  }
	  
  /**
   * The tag is ignored; the content always comes from ChallengeActivity.createThirdTabContent.
   */
  @Override
  public final View createTabContent(final String tag) {
    return ChallengeActivity.createThirdTabContent(activity);
  }
}
