package app.ui.handlers;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import lang.Checks;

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
		Checks.checkParameterNotNull(thiz, "this$0");
		Dialog dialog1 = dialog;
		Checks.checkParameterNotNull(dialog1, "this$1");
		// No result is posted when requestKey is null, but the dialog still closes.
		String requestKey = thiz.E;
		if (requestKey != null) {
			FragmentManager fm = thiz.q();
			Bundle result = new Bundle();
			result.putBoolean("is_finish", true);
			fm.Y(result, requestKey);
		}
		// dismiss does not trigger onCancel, so only the is_finish true result is sent;
		// ad_displayed is absent and reads as false.
		dialog1.dismiss();
	}
}
