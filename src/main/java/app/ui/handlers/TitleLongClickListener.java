/*
 * On a long press, vibrates and copies the detail activity's current trend title to the clipboard
 * under the label "Title".
 */
package app.ui.handlers;

import android.view.View;

import app.util.AppUtils;

import kotlin.jvm.internal.Intrinsics;

import net.raltatia.hot_trends.model.DataTrend;
import net.raltatia.hot_trends.ui.ActivityDetail;

public final class TitleLongClickListener implements View.OnLongClickListener {
	public final ActivityDetail activity;

	public TitleLongClickListener(ActivityDetail activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onLongClick(View view) {
		AppUtils.INSTANCE.vibrate(activity);
		DataTrend dataTrend = activity.dataTrend;
		// The trend must already be set; otherwise this throws after the device has vibrated.
		if (dataTrend != null) {
			AppUtils.INSTANCE.copyToClipboard(activity, "Title", dataTrend.getTitle());
		} else {
			Intrinsics.throwUninitializedPropertyAccessException("mDataTrend");
			throw null;
		}
		// Returning true consumes the long press, so no click follows.
		return true;
	}
}
