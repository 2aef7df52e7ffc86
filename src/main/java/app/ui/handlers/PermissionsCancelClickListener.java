/*
 * Cancels the permissions dialog, after which the fragment's onCancel reports agree false.
 */
package app.ui.handlers;

import android.view.View;

public final class PermissionsCancelClickListener implements View.OnClickListener {
	public final PermissionsDialogFragment.PermissionsDialog dialog;

	public PermissionsCancelClickListener(PermissionsDialogFragment.PermissionsDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View view) {
		dialog.cancel();
	}
}
