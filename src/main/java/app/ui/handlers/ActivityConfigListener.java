/*
 * Lets the detail activity reposition its ad when a config event arrives. It reads the activity's
 * current resource configuration and ignores the event itself, so the activity must still be
 * attached to its resources.
 */
package app.ui.handlers;

import android.content.res.Configuration;

import config.ConfigEvent;
import config.ConfigListener;

import kotlin.jvm.internal.Intrinsics;

import net.raltatia.hot_trends.ui.ActivityDetail;

public final class ActivityConfigListener implements ConfigListener {
	public final ActivityDetail activity;

	public ActivityConfigListener(ActivityDetail activity) {
		this.activity = activity;
	}

	@Override
	public final void onEvent(ConfigEvent event) {
		ActivityDetail thiz = activity;
		// Fails fast with a null check if no activity was captured, before any resource lookup.
		Intrinsics.checkNotNullParameter(thiz, "this$0");
		Configuration config = thiz.getResources().getConfiguration();
		Intrinsics.checkNotNullExpressionValue(config, "resources.configuration");
		thiz.adjustAdForOrientation(config);
	}
}
