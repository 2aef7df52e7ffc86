/*
 * Turns the detail's trend title into a video-search URL and opens it with a view intent; any
 * failure is logged, not thrown.
 */
package app.ui.handlers;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import java.net.URLEncoder;

import net.raltatia.hot_trends.R;
import net.raltatia.hot_trends.ui.ActivityDetail;

/**
 * The detail's video search button: searches the trend title on the video site.
 */
public final class VideoSearchClickListener implements View.OnClickListener {
	public final ActivityDetail activity;

	public VideoSearchClickListener(ActivityDetail activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		try {
			// URL-encoding keeps spaces and symbols in the title from breaking the query; for
			// example "a b" becomes "a+b".
			String enc = URLEncoder.encode(activity.dataTrend.getTitle(), "UTF-8");
			// The encoded title fills the first %s of the resource string.
			String url = String.format(activity.getString(R.string.url_video_search), enc);
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TASK);
			activity.startActivity(intent);
			// 0 and 0 turn off the enter and exit animations.
			activity.overridePendingTransition(0, 0);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
}
