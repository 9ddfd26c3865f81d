/*
 * Refreshes ChallengeActivity through refreshTab whenever the selected tab changes, whatever the
 * tab id.
 */
package com.scoreloop.android.coreui;

import android.widget.TabHost;

final class TabChangeListener implements TabHost.OnTabChangeListener {
  private ChallengeActivity	activity;

  TabChangeListener(final ChallengeActivity activity) {
	  this.activity = activity;
  }
  
  @Override
  public final void onTabChanged(final String tabId) {
    activity.refreshTab();
  }
}
