/*
 * Click handler for a StyledDialog's neutral button. It calls the builder's neutral listener, if
 * any, with BUTTON_NEUTRAL. It then dismisses the dialog, so no cancel listener fires.
 */
package unnamed;

import android.content.DialogInterface;
import android.view.View;

final class NeutralButtonListener implements View.OnClickListener {

	private DialogBuilder builder;
	private StyledDialog dialog;

	NeutralButtonListener( DialogBuilder builder, StyledDialog dialog )
		{
		super( );
		this.builder = builder;
		this.dialog = dialog;
		}
	
	@Override
	public final void onClick( View view )
		{
		if( this.builder.neutralListener != null )
			{
			this.builder.neutralListener.onClick( this.dialog, DialogInterface.BUTTON_NEUTRAL );
			}
		this.dialog.dismiss( );
		return;
		}

}
