/*
 * Click handler for a StyledDialog's positive button. It calls the builder's positive listener, if
 * any, with BUTTON_POSITIVE. It then dismisses the dialog, so no cancel listener fires.
 */
package unnamed;

import android.content.DialogInterface;
import android.view.View;

final class PositiveButtonListener implements View.OnClickListener {

	private DialogBuilder builder;
	private StyledDialog dialog;

	PositiveButtonListener( DialogBuilder builder, StyledDialog dialog )
		{
		super( );
		this.builder = builder;
		this.dialog = dialog;
		}
	
	@Override
	public final void onClick( View view )
		{
		if( this.builder.positiveListener != null )
			{
			this.builder.positiveListener.onClick( this.dialog, DialogInterface.BUTTON_POSITIVE );
			}
		this.dialog.dismiss( );
		return;
		}

}
