/*
 * Opens the privacy policy URL from string resources with a view intent started from the
 * permissions dialog's host activity, in a new cleared task and without a transition animation.
 */
package app.ui.handlers;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import kotlin.jvm.internal.Intrinsics;

import net.raltatia.hot_trends.R;

public final class PrivacyPolicyClickListener implements View.OnClickListener {
	public final PermissionsDialogFragment fragment;

	public PrivacyPolicyClickListener(PermissionsDialogFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View view) {
		FragmentActivity activity = fragment.activity;
		if (activity != null) {
			// Parse and launch errors, such as having no app for the URL, are printed and ignored,
			// so the click then does nothing and the dialog stays open.
			try {
				Uri uri = Uri.parse(activity.getString(R.string.url_privacy_policy));
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TASK);
				activity.startActivity(intent);
				// Zero resources disable the transition animation.
				activity.overridePendingTransition(0, 0);
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			Intrinsics.throwUninitializedPropertyAccessException("mActivity");
			throw null;
		}
	}
}
