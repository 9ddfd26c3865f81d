/*
 * Click handler for a StyledDialog's negative button. It calls the builder's negative listener, if
 * any, with BUTTON_NEGATIVE. It then cancels the dialog, which also fires any cancel listener.
 */
package unnamed;

import android.content.DialogInterface;
import android.view.View;

final class NegativeButtonListener implements View.OnClickListener {

	private DialogBuilder builder;
	private StyledDialog dialog;

	NegativeButtonListener( DialogBuilder builder, StyledDialog dialog )
		{
		super( );
		this.builder = builder;
		this.dialog = dialog;
		}
	
	@Override
	public final void onClick( View view )
		{
		if( this.builder.negativeListener != null )
			{
			this.builder.negativeListener.onClick( this.dialog, DialogInterface.BUTTON_NEGATIVE );
			}
		this.dialog.cancel( );
		return;
		}

}
