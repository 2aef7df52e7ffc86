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
		ActivityDetail thiz = activity;
		// view must be non-null, because it becomes the popup's anchor.
		PopupMenu popup = new PopupMenu(thiz, view);
		popup.getMenuInflater().inflate(R.menu.menu_popup, popup.getMenu());
		popup.setOnMenuItemClickListener(new ShareMenuItemClickListener(thiz));
		popup.show();
	}
}
