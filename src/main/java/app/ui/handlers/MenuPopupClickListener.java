package app.ui.handlers;

import android.view.View;

import androidx.appcompat.view.menu.MenuPopupHelper;
import androidx.appcompat.widget.PopupMenu;

import lang.Checks;

import menus.MenuXmlInflater;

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
		Checks.checkParameterNotNull(thiz, "this$0");
		Checks.checkParameterNotNull(view, "view");
		// view must be non-null, because it becomes the popup's anchor.
		PopupMenu popup = new PopupMenu(thiz, view);
		MenuXmlInflater inflater = new MenuXmlInflater(thiz);
		inflater.inflate(R.menu.menu_popup, popup.a);
		popup.d = new HtmlTextVisitor(thiz);
		/* Show the popup; it cannot be shown without an anchor view */
		MenuPopupHelper helper = popup.c;
		int shown;
		if (!helper.b()) {
			View anchor = helper.f;
			shown = 0;
			if (anchor != null) {
				helper.d(0, 0, false, false);
				shown = 1;
			}
		} else {
			shown = 1;
		}
		// shown stays 0 only when b() is false and the anchor is null; that case throws instead of
		// silently showing nothing.
		if (shown == 0) {
			throw new IllegalStateException("MenuPopupHelper cannot be used without an anchor");
		}
	}
}
