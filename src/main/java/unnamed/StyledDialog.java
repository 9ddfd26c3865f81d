/*
 * A Dialog with the app's dialog style that can set its title and message on the text views of the
 * layout DialogBuilder installs. These setters look views up by id, so they can only be used after
 * content holding those ids has been set. Otherwise findViewById returns null and the setText call
 * throws.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.evvitix.radioball.R;

public final class StyledDialog extends Dialog {

	public StyledDialog( Context context )
		{
		super( context, R.style.Dialog );
		}

	
	public final void setMessage( CharSequence text )
		{
		TextView messageView = ( ( TextView )this.findViewById( R.id.message ) );
		messageView.setText( text );
		return;
		}
	
	@Override
	public final void setTitle( int resId )
		{
		// The theme's own title is bypassed; the text goes into the layout's title view.
		TextView titleView = ( ( TextView )this.findViewById( R.id.alertTitle ) );
		titleView.setText( resId );
		return;
		}

	@Override
	public final void setTitle( CharSequence text )
		{
		TextView titleView = ( ( TextView )this.findViewById( R.id.alertTitle ) );
		titleView.setText( text );
		return;
		}

}
