/*
 * Opens the current trend's news URL with a view intent, in a new cleared task and without a
 * transition animation.
 */
package app.ui.handlers;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import kotlin.jvm.internal.Intrinsics;

import net.raltatia.hot_trends.model.DataTrend;
import net.raltatia.hot_trends.ui.ActivityDetail;

public final class OpenUrlClickListener implements View.OnClickListener {
	public final ActivityDetail activity;

	public OpenUrlClickListener(ActivityDetail activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		// Everything in the try is caught and printed, including a failure to start an activity
		// for the URL. The uninitialized-trend exception below is raised inside the try too, so it
		// is swallowed as well.
		try {
			DataTrend dataTrend = activity.dataTrend;
			if (dataTrend != null) {
				Uri uri = Uri.parse(dataTrend.getNewsUrl());
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TASK);
				activity.startActivity(intent);
				// Zero for both resources turns off the enter and exit animations.
				activity.overridePendingTransition(0, 0);
			} else {
				Intrinsics.throwUninitializedPropertyAccessException("mDataTrend");
				throw null;
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
}
