/*
 * Handles the finish dialog's confirm button. It posts an is_finish true result under the
 * fragment's tag, then closes the dialog.
 */
package app.ui.handlers;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;

public final class FinishConfirmClickListener implements View.OnClickListener {
	public final FinishDialogFragment fragment;
	public final FinishDialogFragment.FinishDialog dialog;

	public FinishConfirmClickListener(FinishDialogFragment fragment, FinishDialogFragment.FinishDialog dialog) {
		this.fragment = fragment;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View view) {
		// The tag is the request key the host listens on; an untagged fragment reports nothing but
		// still closes.
		String requestKey = fragment.getTag();
		if (requestKey != null) {
			FragmentManager fm = fragment.getParentFragmentManager();
			Bundle result = new Bundle();
			result.putBoolean("is_finish", true);
			fm.setFragmentResult(requestKey, result);
		}
		// Dismiss, not cancel, so onCancel does not also post a not-finishing result.
		dialog.dismiss();
	}
}
