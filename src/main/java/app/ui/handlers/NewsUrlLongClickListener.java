/*
 * On a long press, vibrates and copies the detail activity's current news URL to the clipboard
 * under the label "News url".
 */
package app.ui.handlers;

import android.view.View;

import app.util.AppUtils;

import kotlin.jvm.internal.Intrinsics;

import net.raltatia.hot_trends.model.DataTrend;
import net.raltatia.hot_trends.ui.ActivityDetail;

public final class NewsUrlLongClickListener implements View.OnLongClickListener {
	public final ActivityDetail activity;

	public NewsUrlLongClickListener(ActivityDetail activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onLongClick(View view) {
		AppUtils.INSTANCE.vibrate(activity);
		DataTrend dataTrend = activity.dataTrend;
		// The trend must already be set on the activity; otherwise this throws, after the
		// vibration has happened.
		if (dataTrend != null) {
			AppUtils.INSTANCE.copyToClipboard(activity, "News url", dataTrend.getNewsUrl());
		} else {
			Intrinsics.throwUninitializedPropertyAccessException("mDataTrend");
			throw null;
		}
		// Returning true consumes the long press, so no click is delivered afterwards.
		return true;
	}
}
