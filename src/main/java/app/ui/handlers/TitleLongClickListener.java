package app.ui.handlers;

import android.view.View;

import app.util.AppUtils;

import lang.Checks;

import net.raltatia.hot_trends.model.DataTrend;
import net.raltatia.hot_trends.ui.ActivityDetail;

public final class TitleLongClickListener implements View.OnLongClickListener {
	public final ActivityDetail activity;

	public TitleLongClickListener(ActivityDetail activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onLongClick(View view) {
		ActivityDetail thiz = activity;
		Checks.checkParameterNotNull(thiz, "this$0");
		// Vibration comes first, so the user gets feedback even if the copy then fails on a
		// missing trend.
		AppUtils.vibrate(thiz);
		DataTrend dataTrend = thiz.dataTrend;
		if (dataTrend != null) {
			AppUtils.copyToClipboard(thiz, "Title", dataTrend.getTitle());
		} else {
			Checks.throwUninitialized("mDataTrend");
			throw null;
		}
		// Returning true consumes the long press, so no click follows.
		return true;
	}
}
