package app.ui.handlers;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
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
		Fragment thiz = fragment;
		Dialog dialog1 = dialog;
		// No result is posted when requestKey is null, but the dialog still closes.
		String requestKey = thiz.getTag();
		if (requestKey != null) {
			FragmentManager fm = thiz.getParentFragmentManager();
			Bundle result = new Bundle();
			result.putBoolean("is_finish", true);
			fm.setFragmentResult(requestKey, result);
		}
		// dismiss does not trigger onCancel, so only the is_finish true result is sent;
		// ad_displayed is absent and reads as false.
		dialog1.dismiss();
	}
}
