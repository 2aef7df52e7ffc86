package app.ui.handlers;

import android.view.View;

import app.util.AppUtils;

import lang.Checks;

import net.raltatia.hot_trends.model.DataTrend;
import net.raltatia.hot_trends.ui.ActivityDetail;

public final class NewsUrlLongClickListener implements View.OnLongClickListener {
	public final ActivityDetail activity;

	public NewsUrlLongClickListener(ActivityDetail activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onLongClick(View view) {
		ActivityDetail thiz = activity;
		Checks.checkParameterNotNull(thiz, "this$0");
		AppUtils.vibrate(thiz);
		DataTrend dataTrend = thiz.dataTrend;
		if (dataTrend != null) {
			AppUtils.copyToClipboard(thiz, "News url", dataTrend.getNewsUrl());
		} else {
			Checks.throwUninitialized("mDataTrend");
			throw null;
		}
		return true;
	}
}
