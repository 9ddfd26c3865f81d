/*
 * Collects dialog settings through chained setters, then create() inflates one layout into a
 * StyledDialog and shows or hides its parts to match what was set. Titles and button labels get a
 * font loaded from the app assets. Each button's click goes through a small listener class that
 * reads the builder's listener field when clicked. Setters only take effect on dialogs made by
 * later create() calls, except the button listeners, which are looked up at click time.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvitix.radioball.R;

public final class DialogBuilder {
	private View customView;
	private String title;
	private String positiveText;
	private String negativeText;
	private String neutralText;
	private String message;
	private Context mContext;
	private Typeface typeface;
	/**
	 * Package-visible so the button listener classes can read them on each click, so a listener
	 * set after create() is still the one called.
	 */
	DialogInterface.OnClickListener positiveListener;
	DialogInterface.OnClickListener negativeListener;
	DialogInterface.OnClickListener neutralListener;
	private DialogInterface.OnCancelListener cancelListener;

	public DialogBuilder( Context context )
		{
		super( );
		this.mContext = context;
		}
	
	/**
	 * The label is resolved from the resource id right away and cast to String.
	 */
	public final DialogBuilder setPositiveButton( int textId, DialogInterface.OnClickListener listener )
		{
		this.positiveText = ( ( String )this.mContext.getText( textId ) );
		this.positiveListener = listener;
		return this;
		}
	
	public final DialogBuilder setOnCancelListener( DialogInterface.OnCancelListener listener )
		{
		this.cancelListener = listener;
		return this;
		}
	
	public final DialogBuilder setView( View view )
		{
		this.customView = view;
		return this;
		}
	
	public final DialogBuilder setMessage( String text )
		{
		this.message = text;
		return this;
		}
	
	/**
	 * Each call loads the font again and builds a new dialog, so one builder can produce several
	 * dialogs.
	 */
	public final StyledDialog create( )
		{
		this.typeface = Typeface.createFromAsset( this.mContext.getAssets( ), "fonts/zero.ttf" );
		LayoutInflater inflater = ( ( LayoutInflater )this.mContext.getSystemService( Context.LAYOUT_INFLATER_SERVICE ) );
		StyledDialog dialog = new StyledDialog( this.mContext );
		View layout = inflater.inflate( R.layout.gdialog, null );
		dialog.addContentView( layout, new ViewGroup.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT ) );
		// With no title, the whole top panel is removed from the layout rather than left empty.
		if( this.title != null )
			{
			TextView titleView = ( ( TextView )layout.findViewById( R.id.alertTitle ) );
			titleView.setTypeface( this.typeface );
			titleView.setText( this.title );
			}
		else
			{
			layout.findViewById( R.id.topPanel ).setVisibility( View.GONE );
			}
		int hasButton = 0;
		// A missing button is hidden and its side spacer is shown, which keeps the remaining
		// buttons laid out.
		if( this.positiveText != null )
			{
			Button positiveButton = ( ( Button )layout.findViewById( R.id.button1 ) );
			positiveButton.setTypeface( this.typeface );
			positiveButton.setText( this.positiveText );
			positiveButton.setOnClickListener( new PositiveButtonListener( this, dialog ) );
			hasButton = 1;
			}
		else
			{
			layout.findViewById( R.id.button1 ).setVisibility( View.GONE );
			layout.findViewById( R.id.leftSpacer ).setVisibility( View.VISIBLE );
			}
		if( this.negativeText != null )
			{
			int negativeShown = 1;
			Button negativeButton = ( ( Button )layout.findViewById( R.id.button2 ) );
			negativeButton.setTypeface( this.typeface );
			negativeButton.setText( this.negativeText );
			negativeButton.setOnClickListener( new NegativeButtonListener( this, dialog ) );
			hasButton = negativeShown;
			}
		else
			{
			layout.findViewById( R.id.button2 ).setVisibility( View.GONE );
			layout.findViewById( R.id.rightSpacer ).setVisibility( View.VISIBLE );
			}
		if( this.neutralText != null )
			{
			int neutralShown = 1;
			Button neutralButton = ( ( Button )layout.findViewById( R.id.button3 ) );
			neutralButton.setTypeface( this.typeface );
			neutralButton.setText( this.neutralText );
			neutralButton.setOnClickListener( new NeutralButtonListener( this, dialog ) );
			hasButton = neutralShown;
			}
		else
			{
			layout.findViewById( R.id.button3 ).setVisibility( View.GONE );
			}
		// The button panel is removed only when none of the three labels was set.
		if( hasButton == 0 )
			{
			layout.findViewById( R.id.buttonPanel ).setVisibility( View.GONE );
			}
		// A message wins over a custom view: the custom view is used only when no message was set.
		if( this.message != null )
			{
			TextView messageView = ( ( TextView )layout.findViewById( R.id.message ) );
			messageView.setText( this.message );
			}
		else if( this.customView != null )
			{
			( ( LinearLayout )layout.findViewById( R.id.contentPanel ) ).removeAllViews( );
			LinearLayout contentPanel = ( ( LinearLayout )layout.findViewById( R.id.contentPanel ) );
			View content = this.customView;
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT );
			contentPanel.addView( content, params );
			}
		// The cancel listener also fires when the negative button is used, because that button
		// cancels the dialog.
		if( this.cancelListener != null )
			{
			dialog.setOnCancelListener( this.cancelListener );
			}
		dialog.setContentView( layout );
		return dialog;
		}
	
	public final DialogBuilder setNegativeButton( int textId, DialogInterface.OnClickListener listener )
		{
		this.negativeText = ( ( String )this.mContext.getText( textId ) );
		this.negativeListener = listener;
		return this;
		}
	
	public final DialogBuilder setTitle( String text )
		{
		this.title = text;
		return this;
		}
	
	public final DialogBuilder setNeutralButton( int textId, DialogInterface.OnClickListener listener )
		{
		this.neutralText = ( ( String )this.mContext.getText( textId ) );
		this.neutralListener = listener;
		return this;
		}
	
	public final DialogBuilder setMessage( int textId )
		{
		this.message = ( ( String )this.mContext.getText( textId ) );
		return this;
		}

	public final DialogBuilder setTitle( int textId )
		{
		this.title = ( ( String )this.mContext.getText( textId ) );
		return this;
		}

}
