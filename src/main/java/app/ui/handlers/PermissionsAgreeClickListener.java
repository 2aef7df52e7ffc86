/*
 * Handles the permissions dialog's agree button. It posts agree true under the fragment's tag,
 * then closes the dialog.
 */
package app.ui.handlers;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;

public final class PermissionsAgreeClickListener implements View.OnClickListener {
	public final PermissionsDialogFragment fragment;
	public final PermissionsDialogFragment.PermissionsDialog dialog;

	public PermissionsAgreeClickListener(PermissionsDialogFragment fragment, PermissionsDialogFragment.PermissionsDialog dialog) {
		this.fragment = fragment;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View view) {
		/* Report the agreement as the fragment result keyed by this dialog's tag */
		String requestKey = fragment.getTag();
		// With no tag there is no key and nothing is reported, but the dialog still closes.
		if (requestKey != null) {
			FragmentManager fm = fragment.getParentFragmentManager();
			Bundle result = new Bundle();
			result.putBoolean("agree", true);
			fm.setFragmentResult(requestKey, result);
		}
		// Dismiss, not cancel, so onCancel does not then post agree false.
		dialog.dismiss();
	}
}
