/*
 * Opens the market listing for this app's own package, using the host activity stored by the
 * finish dialog fragment.
 */
package app.ui.handlers;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import app.util.AppUtils;

import kotlin.jvm.internal.Intrinsics;

public final class RateAppClickListener implements View.OnClickListener {
	public final FinishDialogFragment fragment;

	public RateAppClickListener(FinishDialogFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View view) {
		FragmentActivity activity = fragment.activity;
		// The fragment sets the activity in onCreateDialog; if it is unset, the click throws
		// instead of opening anything.
		if (activity != null) {
			/* Open market app to rate this app */
			String packageName = activity.getPackageName();
			AppUtils.INSTANCE.openMarketApp(activity, packageName);
		} else {
			Intrinsics.throwUninitializedPropertyAccessException("mActivity");
			throw null;
		}
	}
}
