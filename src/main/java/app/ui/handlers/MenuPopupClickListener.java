/*
 * Opens a popup menu anchored to the clicked view, inflates the popup menu resource into it, and
 * sends item selections to a share-menu listener bound to the same detail activity.
 */
package app.ui.handlers;

import android.view.View;

import androidx.appcompat.widget.PopupMenu;

import net.raltatia.hot_trends.R;
import net.raltatia.hot_trends.ui.ActivityDetail;

public final class MenuPopupClickListener implements View.OnClickListener {
	public final ActivityDetail activity;

	public MenuPopupClickListener(ActivityDetail activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		PopupMenu popup = new PopupMenu(activity, view);
		popup.getMenuInflater().inflate(R.menu.menu_popup, popup.getMenu());
		popup.setOnMenuItemClickListener(new ShareMenuItemClickListener(activity));
		popup.show();
	}
}
