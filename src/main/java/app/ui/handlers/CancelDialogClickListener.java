/*
 * Cancels the finish dialog on click, so the fragment's onCancel runs and reports that the user is
 * not finishing.
 */
package app.ui.handlers;

import android.view.View;

public final class CancelDialogClickListener implements View.OnClickListener {
	public final FinishDialogFragment.FinishDialog dialog;

	public CancelDialogClickListener(FinishDialogFragment.FinishDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View view) {
		dialog.cancel();
	}
}
