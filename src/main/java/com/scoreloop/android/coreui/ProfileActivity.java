/*
 * Profile screen for the session user. It edits the login and e-mail, shows the balance and
 * challenge wins and losses, and switches a ViewAnimator between a friends list, a search form and
 * search results. onStart asks the UserController for the user. Saving snapshots the old login and
 * e-mail, writes the trimmed edits onto the session user and submits it; onUserRequestFailed puts
 * the snapshot back. The options menu offers only the friends and search items that lead away from
 * the displayed child.
 */
package com.scoreloop.android.coreui;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.evvitix.radioball.R;
import com.scoreloop.client.android.core.controller.UserController;
import com.scoreloop.client.android.core.controller.UsersController;
import com.scoreloop.client.android.core.model.Session;
import com.scoreloop.client.android.core.model.User;

import unnamed.DialogBuilder;

public class ProfileActivity extends BaseCoreActivity implements View.OnClickListener {
  /**
   * Child indexes passed to the animator; onPrepareOptionsMenu picks menu items by them.
   */
  private final static int				ANIM_FRIENDS					= 0;
  private final static int				ANIM_SEARCH					= 1;
  private final static int				ANIM_RESULTS					= 2;

  /**
   * Values of loadState: STATE_PROFILE after onStart's loadUser, STATE_USER after reconnect's
   * loadUserDetail.
   */
  final static int				STATE_PROFILE				= 0;
  private final static int				STATE_USER					= 1;

  UserController					userController;
  UsersController					usersController;
  /**
   * Assigned in onCreateOptionsMenu; the search and back clicks change its items.
   */
  Menu optionsMenu;
  /**
   * True from onStart until onPause; failure toasts are shown only in that span.
   */
  boolean resumed;
  ViewAnimator animator;
  ListView						friendsList;
  ListView						resultsList;
  int loadState;

  final void disableSaveButtons() {
    setSaveButtonsEnabled(false);
  }

  // Restores the saved login and e-mail and shows the given message while the activity is running.
  final void onUserRequestFailed(final int messageId) {
    setProgressVisible(false);
    setEditingEnabled(true);
    if (resumed) {
      showToast(messageId);
    }
    // saveUserFields writes the snapshot taken before the submit back onto the session user, and
    // showUserInfo then puts it in the fields.
    saveUserFields();
    showUserInfo();
  }

  final void showSearchError(final int res) {
    showResultsError(true, res);
  }

  final void enableEditing() {
    setEditingEnabled(true);
  }
  
  private void showResultsError(final boolean error, final int res) {
    final int v = error ? View.VISIBLE : View.INVISIBLE;
    
    findViewById(R.id.results_back).setVisibility(v);
    final TextView tv = (TextView) findViewById(R.id.results_error);
    tv.setVisibility(v);
    // A res of 0 keeps the existing text, so hiding the error never touches it.
    if (res != 0) {
      tv.setText(res);
    }
  }

  /**
   * Snapshots the session user's login and e-mail so that a failed save can restore them through
   * saveUserFields.
   */
  private void loadUserFields() {
    final User user = Session.getCurrentSession().getUser();
    savedLogin = user.getLogin();
    savedEmail = user.getEmailAddress();
  }

  /**
   * Copies the snapshot back onto the session user, reversing loadUserFields.
   */
  final void saveUserFields() {
    final User user = Session.getCurrentSession().getUser();

    user.setLogin(savedLogin);
    user.setEmailAddress(savedEmail);
  }

  final void showUserInfo() {
    final User currentUser = Session.getCurrentSession().getUser();
    final String name = currentUser.getLogin();

    loginEdit.setText(name);
    emailEdit.setText(currentUser.getEmailAddress());
    loginTitle.setText(name);
    // The amount is in hundredths: 1234 shows as 12.34.
    final float balance = Session.getCurrentSession().getBalance().getAmount().intValue() / 100.0f;
    ((TextView) findViewById(R.id.balance_value)).setText(String.format("%.2f", balance));
    
    // When getDetail() returns null the first call throws, so lost keeps 0 and won is set to 0.
    int lost = 0, won;
    try
    {
    	 lost = currentUser.getDetail().getChallengesLost();
    	 won = currentUser.getDetail().getChallengesWon();    	 
    } catch (NullPointerException ex) {
    	won = 0;
    }
    
    ((TextView) findViewById(R.id.lost_value)).setText(lost + "");
    ((TextView) findViewById(R.id.won_value)).setText(won + "");
  }

  /**
   * The payment button is enabled and disabled together with save.
   */
  final void setSaveButtonsEnabled(final boolean enabled) {
    ((Button) findViewById(R.id.save)).setEnabled(enabled);
    ((Button) findViewById(R.id.get_bqs)).setEnabled(enabled);
  }

  final void setEditingEnabled(final boolean enabled) {
    setSaveButtonsEnabled(enabled);
    ((EditText) findViewById(R.id.login_edit)).setEnabled(enabled);
    ((EditText) findViewById(R.id.email_edit)).setEnabled(enabled);
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.save:
        // The snapshot must be taken before the session user is overwritten below; otherwise a
        // failed save would have nothing to restore.
        loadUserFields();

        final String login = loginEdit.getText().toString().trim();
        final String email = emailEdit.getText().toString().trim();
        // The trimmed text is written back so the fields show exactly what is submitted.
        loginEdit.setText(login);
        emailEdit.setText(email);

        final User user = Session.getCurrentSession().getUser();
        user.setLogin(login);
        user.setEmailAddress(email);

        // Only the buttons are disabled here; the edit fields stay enabled.
        setSaveButtonsEnabled(false);
        setProgressVisible(true);
        userController.submitUser();
        break;

      case R.id.get_bqs:
        // Opens the session's payment URL in whatever app handles ACTION_VIEW for it.
        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(Session.getCurrentSession().getPaymentURL()));
        startActivity(intent);
        break;

      case R.id.search_btn: {
        
        // Clears an error left by an earlier search before the new one runs.
        showResultsError(false, 0);
        setProgressVisible(true);      	
    	final String str = ((EditText)findViewById(R.id.search_edit)).getText().toString();
        usersController.searchByLogin(str);
        // The results view shows both menu items, matching the ANIM_RESULTS case of
        // onPrepareOptionsMenu.
        animator.setDisplayedChild(ANIM_RESULTS);
        optionsMenu.findItem(R.id.friends).setVisible(true);
        optionsMenu.findItem(R.id.search).setVisible(true);
        }
        break;

      case R.id.results_back: {
          // Returns to the search form, where only the friends item is shown, as in the
          // ANIM_SEARCH case.
          animator.setDisplayedChild(ANIM_SEARCH);

          findViewById(R.id.search_edit).requestFocus();
          optionsMenu.findItem(R.id.search).setVisible(false);
          optionsMenu.findItem(R.id.friends).setVisible(true);
        }
        break;
      default:
        break;
    }
  }

  @Override
  public void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.sl_profile);
    userController = new UserController(new ProfileUserObserver(this));
    usersController = new UsersController(new ProfileUsersObserver(this));
    usersController.setSearchLimit(100);
    usersController.setSearchesGlobal(true);
    loginEdit = (EditText)findViewById(R.id.login_edit);
    emailEdit = (EditText)findViewById(R.id.email_edit);

    final Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/zero.ttf");
    friendsList = (ListView) findViewById(R.id.friends_list);
    TextView view = (TextView) findViewById(R.id.empty_no_friends);
    view.setTypeface(typeface);
    // The no-friends text takes the list's place while the list has no items.
    friendsList.setEmptyView(view);
    friendsList.setOnItemClickListener(new FriendsItemClickListener(this));
    resultsList = (ListView) findViewById(R.id.results_list);
    resultsList.setOnItemClickListener(new ResultsItemClickListener(this));
    ((TextView) findViewById(R.id.title)).setTypeface(typeface);
    ((TextView) findViewById(R.id.name)).setTypeface(typeface);
    ((TextView) findViewById(R.id.email)).setTypeface(typeface);
    ((TextView)findViewById(R.id.balance)).setTypeface(typeface);
    ((TextView)findViewById(R.id.balance_value)).setTypeface(typeface);
    ((TextView)findViewById(R.id.won)).setTypeface(typeface);
    ((TextView)findViewById(R.id.won_value)).setTypeface(typeface);
    ((TextView)findViewById(R.id.lost)).setTypeface(typeface);
    ((TextView)findViewById(R.id.lost_value)).setTypeface(typeface);
    ((TextView)findViewById(R.id.friends)).setTypeface(typeface);
    ((TextView)findViewById(R.id.search)).setTypeface(typeface);
    ((TextView)findViewById(R.id.results)).setTypeface(typeface);
    ((TextView)findViewById(R.id.results_error)).setTypeface(typeface);
    loginTitle = (TextView)findViewById(R.id.title_login);
    // Without an authenticated session the title keeps whatever the layout gives it.
    if (Session.getCurrentSession().isAuthenticated()) {
	    loginTitle.setText(Session.getCurrentSession().getUser().getLogin());  	
    }
    final Button save = (Button) findViewById(R.id.save);
    save.setTypeface(typeface);
    save.setOnClickListener(this);
    final Button bqs = (Button) findViewById(R.id.get_bqs);
    bqs.setTypeface(typeface);
    bqs.setOnClickListener(this);
    final Button search = (Button) findViewById(R.id.search_btn);
    search.setTypeface(typeface);
    search.setOnClickListener(this);
    final Button resultsBack = (Button) findViewById(R.id.results_back);
    resultsBack.setTypeface(typeface);
    resultsBack.setOnClickListener(this);
    animator = (ViewAnimator) findViewById(R.id.animator);
    // Snapshots login and e-mail before any request is made. Editing then stays off with progress
    // showing, and onStart starts loadUser.
    loadUserFields();
    setEditingEnabled(false);
    setProgressVisible(true);
  }
  
  @Override
  protected Dialog onCreateDialog(final int id) {
    Dialog dialog = null;

    switch (id) {
      // Ids 11 to 13 belong to this screen; ids 0 and 1 are built by BaseCoreActivity.
      case 11:
        dialog = new DialogBuilder(this).setTitle(R.string.sl_help).setMessage(R.string.sl_help_text).setNeutralButton(R.string.close_button, null).create();
        break;
      case 12: {
        final AddOrChallengeDialogListener addListener = new AddOrChallengeDialogListener(this);
        // The add and challenge buttons share one AddOrChallengeDialogListener; the close button
        // has none.
        dialog = new DialogBuilder(this).setTitle(R.string.sl_user_action_t).setMessage(R.string.sl_user_action_add_m).setPositiveButton(R.string.sl_add_friend,
            addListener).setNeutralButton(R.string.sl_challenge, addListener).setNegativeButton(R.string.close_button, null)
            .create();
        break;
      }
      case 13: {
        final RemoveOrChallengeDialogListener removeListener = new RemoveOrChallengeDialogListener(this);
        // Same layout as dialog 12, with remove in place of add.
        dialog = new DialogBuilder(this).setTitle(R.string.sl_user_action_t).setMessage(R.string.sl_user_action_remove_m).setPositiveButton(R.string.sl_remove,
            removeListener).setNeutralButton(R.string.sl_challenge, removeListener).setNegativeButton(R.string.close_button,
            null).create();
        break;
      }
      default:
        dialog = super.onCreateDialog(id);
    }
    return dialog;
  }
  
  @Override
  public boolean onCreateOptionsMenu(final Menu menu) {
      final MenuInflater inflater = getMenuInflater();
      inflater.inflate(R.menu.profile, menu);
      // Kept so that click handlers and item selection can change item visibility later.
      optionsMenu = menu;
      return true;
	}
  
  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    		  		  
    // Friends and search each hide their own item and show the other, so only the way to the other
    // view is offered.
    switch (item.getItemId()) {

          case R.id.friends:
        	  animator.setDisplayedChild(ANIM_FRIENDS);
              item.setVisible(false);
              optionsMenu.findItem(R.id.search).setVisible(true);
            break;
          case R.id.search:
        	animator.setDisplayedChild(ANIM_SEARCH);
          	findViewById(R.id.search_edit).requestFocus();
            item.setVisible(false);
            optionsMenu.findItem(R.id.friends).setVisible(true);
            break;
          case R.id.highscore:
        	  // The flag is set before the start, and this activity finishes so it leaves the back
        	  // stack.
        	  HighscoreActivity.setStartedFromMenu(true);
              final Intent intent = new Intent(this, HighscoreActivity.class);
              startActivity(intent);
              finish();
        	break;
          case R.id.help:
            showDialog(11);
            break;
          default:
            break;
        }
        // Every item, known or not, is reported as handled.
        return true;
    }

  @Override
  protected void onPause() {
    resumed = false;
    super.onPause();
  }

  @Override
  public boolean onPrepareOptionsMenu(final Menu menu) {
    boolean isFriends = false, isSearch = false;
    
    // Without authentication both items stay hidden.
    if (Session.getCurrentSession().isAuthenticated()) {
      switch (animator.getDisplayedChild()) {
        case ANIM_FRIENDS:
          isSearch = true;
          break;
        case ANIM_SEARCH:
          isFriends = true;          
          break;
        case ANIM_RESULTS:
          isFriends = true; 
          isSearch = true;
          break;
        // Any other child keeps the items' current visibility.
        default:
          isFriends = menu.findItem(R.id.friends).isVisible();
          isSearch = menu.findItem(R.id.search).isVisible();
          break;
      }
    }
    
    menu.findItem(R.id.friends).setVisible(isFriends);
    menu.findItem(R.id.search).setVisible(isSearch);
    return super.onPrepareOptionsMenu(menu);
  }
  
  @Override
  protected void onStart() {
    super.onStart();
    resumed = true;
    // Runs on each start, so the profile reloads whenever the screen becomes visible again.
    loadState = STATE_PROFILE;
    userController.loadUser();
  }

  @Override
  protected final void reconnect() {
    setEditingEnabled(false);
    setProgressVisible(true);
    loadState = STATE_USER;
    userController.loadUserDetail();
  }

  /**
   * Login and e-mail as they were before the last save, used to undo it.
   */
  private String		savedEmail;
  private String		savedLogin;
  private EditText	emailEdit;
  private EditText	loginEdit;
  private TextView loginTitle;
}
