package com.scoreloop.android.coreui;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;

import com.evvitix.radioball.R;
import com.scoreloop.client.android.core.controller.ChallengesController;
import com.scoreloop.client.android.core.model.Challenge;
import com.scoreloop.client.android.core.model.Money;
import com.scoreloop.client.android.core.model.Session;
import com.scoreloop.client.android.core.model.User;

import unnamed.DialogBuilder;
import unnamed.StyledDialog;

/**
 * Challenge screen with NEW, OPEN and HISTORY tabs. refreshTab() loads the list for the current tab.
 */
public class ChallengeActivity extends BaseCoreActivity
{

   /**
    * The constant names are also used as tab tags.
    */
   enum Tabs {

      HISTORY,
      NEW,
      OPEN

   }

   ChallengesController challengesController;
   ListView historyList;
   ListView openList;
   TabHost tabHost;
   private Tabs currentTab;
   private boolean resumedBefore;
   CharSequence[] modeNames;

   /**
    * True when the OPEN tab is current, found by comparing the tab tag with the enum name.
    */
   static boolean isOpenTab(ChallengeActivity challengeactivity)
   {
      return challengeactivity.tabHost.getCurrentTabTag().equals(Tabs.OPEN.name());
   }

   /**
    * Detaches both lists' adapters before a reload. A list is still null if its tab content was
    * never built.
    */
   private void clearLists()
   {
	  if ( openList != null )
	  {
         openList.setAdapter(null);
	  }
	  
	  if ( historyList != null )
	  {
		 historyList.setAdapter(null);
	  }   
   }

   private void setupTabs()
   {
      // Each tab is tagged with a Tabs name, so refreshTab() can turn the tag back into
      // the enum with valueOf.
      tabHost = (TabHost)findViewById(R.id.tabhost);
      // setup() must be called before addTab on a TabHost that was found with findViewById.
      tabHost.setup();
      tabHost.setOnTabChangedListener(new TabChangeListener(this));
      addTab(tabHost, Tabs.NEW.name(), new FirstTabContentFactory(this), R.string.sl_challenge_tab_new);
      addTab(tabHost, Tabs.OPEN.name(), new SecondTabContentFactory(this), R.string.sl_challenge_tab_open);
      addTab(tabHost, Tabs.HISTORY.name(), new ThirdTabContentFactory(this), R.string.sl_challenge_tab_history);
      // Set the typeface on every tab title, after all three tabs have been added.
      int i = tabHost.getTabWidget().getChildCount();

	  for (int j = 0; j < i; j++)
	  {
		 ((TextView)tabHost.getTabWidget().getChildAt(j).findViewById(android.R.id.title)).setTypeface(this.typeface);
	  }

   }

   /**
    * Reloads the current tab; NEW has nothing to load. The tab is saved in currentTab so onResume can go
    * back to it.
    */
   final void refreshTab()
   {
		Tabs challengetab = Tabs.valueOf(tabHost.getCurrentTabTag());
		switch (challengetab)
		{
		case OPEN:
			setProgressVisible(true);
			clearLists();
			challengesController.loadOpenChallenges();
			break;
		case HISTORY:
			setProgressVisible(true);
			clearLists();
			challengesController.loadChallengeHistory();
			break;
		case NEW:
			break;
		default:
			// valueOf already throws on an unknown tag, so this is reached only by an enum value
			// that has no case here.
			throw new IllegalStateException("Unhandled tab tag: " + challengetab.name());
		}
		currentTab = challengetab;
   }

   /**
    * True when the HISTORY tab is current.
    */
   static boolean isHistoryTab(ChallengeActivity challengeactivity)
   {
      return challengeactivity.tabHost.getCurrentTabTag().equals(Tabs.HISTORY.name());
   }

   // content of the tab for issuing a new challenge
   static View createFirstTabContent(ChallengeActivity challengeactivity)
   {
      // One listener serves both the anyone button and the direct button.
      NewChallengeButtonListener buttonListener = new NewChallengeButtonListener(challengeactivity);
      View view = challengeactivity.getLayoutInflater().inflate(R.layout.sl_challenge_new, null);
      Button anyoneButton = (Button)view.findViewById(R.id.anyone);
      anyoneButton.setTypeface(challengeactivity.typeface);
      anyoneButton.setOnClickListener(buttonListener);
      Button directButton = (Button)view.findViewById(R.id.direct);
      directButton.setTypeface(challengeactivity.typeface);
      directButton.setOnClickListener(buttonListener);
      return view;
   }

   // content of the tab listing open challenges
   static View createSecondTabContent(ChallengeActivity challengeactivity)
   {
      View view = challengeactivity.getLayoutInflater().inflate(R.layout.sl_challenges_open_list, null);
      ((TextView)view.findViewById(R.id.name)).setTypeface(challengeactivity.typeface);
      ((TextView)view.findViewById(R.id.mode)).setTypeface(challengeactivity.typeface);
      ((TextView)view.findViewById(R.id.stake)).setTypeface(challengeactivity.typeface);
      // openList is set only here, so it stays null until the OPEN tab content is created.
      challengeactivity.openList = (ListView)view.findViewById(R.id.challenges_list);
      challengeactivity.openList.setOnItemClickListener(new OpenChallengeClickListener(challengeactivity));
      return view;
   }

   // content of the tab listing past challenges
   static View createThirdTabContent(ChallengeActivity challengeactivity)
   {
      View view = challengeactivity.getLayoutInflater().inflate(R.layout.sl_challenges_history_list, null);
      ((TextView)view.findViewById(R.id.name)).setTypeface(challengeactivity.typeface);
      ((TextView)view.findViewById(R.id.mode)).setTypeface(challengeactivity.typeface);
      ((TextView)view.findViewById(R.id.stake)).setTypeface(challengeactivity.typeface);
      ((TextView)view.findViewById(R.id.status)).setTypeface(challengeactivity.typeface);
      // historyList is set only here, so it stays null until the HISTORY tab content is created.
      challengeactivity.historyList = (ListView)view.findViewById(R.id.challenges_list);
      return view;
   }

   /**
    * Adds a tab tagged s, with its label taken from string resource i.
    */
   final void addTab(TabHost tabhost, String s, TabHost.TabContentFactory tabcontentfactory, int i)
   {
      android.widget.TabHost.TabSpec tabspec = tabhost.newTabSpec(s);
      tabspec.setIndicator(getString(i));
      tabspec.setContent(tabcontentfactory);
      tabhost.addTab(tabspec);
   }
   
 
   /**
    * The button is enabled only when the selected stake is at most the balance. It then shows the
    * stake; otherwise the low-balance error.
    */
   protected final void updateStakeDisplay()
   {
		Money money = getSelectedStake();
		boolean flag = money.compareTo(Session.getCurrentSession().getBalance()) <= 0;
		startButton.setEnabled(flag);
		CharSequence charsequence;
		if (flag)
		 charsequence = formatStake(this, money);
		else
		 charsequence = getText(R.string.sl_error_balance_to_low);
		stakeDisplay.setText(charsequence);
   }
   
	protected final void reconnect()
	{
		refreshTab();
	}   
   
	protected void onCreate(Bundle bundle)
	{
	 
		super.onCreate(bundle);
		// The layout has to be set before setupTabs() looks up the tab host.
		setContentView(R.layout.sl_challenge);
		modeNames = getResources().getTextArray(R.array.sl_game_modes);
		challengesController = new ChallengesController(new ChallengesObserver(this));
		((TextView)findViewById(R.id.title)).setTypeface(typeface);
		setupTabs();
	
	}   
   
	protected Dialog onCreateDialog(int i)
	{
		switch (i)
		{
		// Confirm dialog for the challenge from ChallengeHolder.getChallenge(). Accept and reject share one listener; cancel
		// has no listener.
		case 10:
			View confirmView = LayoutInflater.from(this).inflate(R.layout.sl_challenge_confirm, null);
			final Challenge challenge = ChallengeHolder.getChallenge();
			ChallengeDecisionListener onclicklistener = new ChallengeDecisionListener(this, challenge);

			return (new DialogBuilder(this)).setTitle(R.string.sl_challenge).setView(confirmView).setPositiveButton(R.string.sl_accept, onclicklistener).setNeutralButton(R.string.sl_reject, onclicklistener).setNegativeButton(R.string.cancel, null).create();			
		
		case 11:
		
			View dialogView = LayoutInflater.from(this).inflate(R.layout.sl_open_challenge, null);
			bindStakeViews(dialogView);
			((TextView)dialogView.findViewById(R.id.balance)).setText(String.format(getString(R.string.sl_new_challenge_balance), new Object[] {
				formatStake(this, Session.getCurrentSession().getBalance())
			}));
			ChallengeAcceptListener enterContextListener = new ChallengeAcceptListener(this);
			((Spinner)dialogView.findViewById(R.id.mode)).setOnItemSelectedListener(new ChallengeModeSpinnerListener());
			
			// startButton is taken from the built dialog before loadStakes() runs on it.
			final StyledDialog dialog = (new DialogBuilder(this)).setTitle(R.string.sl_open_challenge).setView(dialogView).setPositiveButton(R.string.start, enterContextListener).setNegativeButton(R.string.cancel, null).create();
			startButton = (Button)dialog.findViewById(R.id.button1);
			loadStakes();
			setProgressVisible(false);
	
			return dialog;			
		
		default:
		
			return super.onCreateDialog(i);
		}
	}

	/**
	 * onCreateDialog runs once for each id, but this runs every time the dialog is shown, so the
	 * contents are refreshed here.
	 */
	protected void onPrepareDialog(int i, Dialog dialog)
	{
		switch(i)
		{
		case 10:
	
			Challenge challenge = ChallengeHolder.getChallenge();
			User challengedPlayer = challenge.getContender();
	
			// Winning probability is a fraction, so it is scaled to a percent; 0.25 becomes 25.
			String info = getString(R.string.sl_challenge_confirmation_format, new Object[] {
				challengedPlayer.getLogin(), formatStake(this, challenge.getStake()), Double.valueOf(challengedPlayer.getDetail().getWinningProbability().doubleValue() * 100D), challengedPlayer.getDetail().getChallengesWon(), challengedPlayer.getDetail().getChallengesLost()
			});
			((TextView)dialog.findViewById(R.id.challenge_info)).setText(info);
	
			// only challenges assigned to this player can be rejected
			if (!challenge.isAssigned())
			{
				// The hidden reject button also takes up no space.
				dialog.findViewById(R.id.button3).setVisibility(View.GONE);
			}
			break;

		case 11:
		
			View scrollview = dialog.findViewById(R.id.contentPanel);
			bindStakeViews(scrollview);
			((TextView)scrollview.findViewById(R.id.balance)).setText(String.format(getString(R.string.sl_new_challenge_balance), new Object[] {
				formatStake(this, Session.getCurrentSession().getBalance())
			}));
			loadStakes();
			((Spinner)scrollview.findViewById(R.id.mode)).setSelection(com.evvitix.radioball.RadioBallGame.getLevel());
			setProgressVisible(false);
			break;

		default:
		
			super.onPrepareDialog(i, dialog);
		}
	}   


	/**
	 * resumedBefore skips the first resume, because onCreate has just built the tabs. Later resumes go back
	 * to tab currentTab and reload it.
	 */
	protected void onResume()
	{
		super.onResume();
		if (resumedBefore)
		{
			tabHost.setCurrentTabByTag(currentTab.name());
			refreshTab();
		}
		resumedBefore = true;
	}   
}
