/*
 * Dispatches a share-popup choice by menu item id to one of three AppUtils share helpers. Each
 * helper gets the detail activity and the trend that activity holds.
 */
package app.ui.handlers;

import android.view.MenuItem;

import androidx.appcompat.widget.PopupMenu;

import app.util.AppUtils;

import net.raltatia.hot_trends.R;
import net.raltatia.hot_trends.model.DataTrend;
import net.raltatia.hot_trends.ui.ActivityDetail;

/**
 * The share popup's item listener: shares the trend to X, Facebook or LINE.
 */
public final class ShareMenuItemClickListener implements PopupMenu.OnMenuItemClickListener {
	public final ActivityDetail activity;

	public ShareMenuItemClickListener(ActivityDetail activity) { this.activity = activity; }

	@Override
	public final boolean onMenuItemClick(MenuItem item) {
		// The trend is read when the item is clicked, not when the popup was built.
		DataTrend dataTrend = activity.dataTrend;
		int itemId = item.getItemId();
		if (itemId == R.id.M_SHARE_TWITTER) {
			AppUtils.INSTANCE.shareTwitter(activity, dataTrend);
		} else if (itemId == R.id.M_SHARE_FACEBOOK) {
			AppUtils.INSTANCE.shareFacebook(activity, dataTrend);
		} else if (itemId == R.id.M_SHARE_LINE) {
			AppUtils.INSTANCE.shareLine(activity, dataTrend);
		}
		// true is returned for every id, matched or not, so the click always counts as consumed.
		return true;
	}
}
