/*
 * Starts a Twitter search for the detail activity's current trend title through AppUtils. The
 * trend must be set on the activity, or the click throws an uninitialized-property exception.
 */
package app.ui.handlers;

import android.view.View;

import app.util.AppUtils;

import kotlin.jvm.internal.Intrinsics;

import net.raltatia.hot_trends.model.DataTrend;
import net.raltatia.hot_trends.ui.ActivityDetail;

public final class ShareClickListener implements View.OnClickListener {
	public final ActivityDetail activity;

	public ShareClickListener(ActivityDetail activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		DataTrend dataTrend = activity.dataTrend;
		if (dataTrend != null) {
			AppUtils.INSTANCE.searchTwitter(activity, dataTrend.getTitle());
		} else {
			Intrinsics.throwUninitializedPropertyAccessException("mDataTrend");
			throw null;
		}
	}
}
