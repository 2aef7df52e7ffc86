/*
 * Starts a web search for the current trend's title with ACTION_WEB_SEARCH, in a new cleared task
 * and without a transition animation.
 */
package app.ui.handlers;

import android.app.SearchManager;
import android.content.Intent;
import android.view.View;

import kotlin.jvm.internal.Intrinsics;

import net.raltatia.hot_trends.model.DataTrend;
import net.raltatia.hot_trends.ui.ActivityDetail;

public final class WebSearchClickListener implements View.OnClickListener {
	public final ActivityDetail activity;

	public WebSearchClickListener(ActivityDetail activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		DataTrend dataTrend = activity.dataTrend;
		// The trend check is outside the try, so a missing trend throws to the caller, while
		// launch failures are only printed.
		if (dataTrend != null) {
			String title = dataTrend.getTitle();
			try {
				Intent intent = new Intent(Intent.ACTION_WEB_SEARCH);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TASK);
				// Search handlers read the query text from the SearchManager.QUERY extra.
				intent.putExtra(SearchManager.QUERY, title);
				activity.startActivity(intent);
				// Zero resources disable the enter and exit animations.
				activity.overridePendingTransition(0, 0);
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			Intrinsics.throwUninitializedPropertyAccessException("mDataTrend");
			throw null;
		}
	}
}
