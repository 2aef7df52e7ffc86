package app.ui.handlers;

import config.ConfigEvent;
import config.ConfigListener;

import lang.Checks;

import net.raltatia.hot_trends.ui.ActivityMain;

public final class MainActivityConfigListener implements ConfigListener {
	public final ActivityMain activity;

	public MainActivityConfigListener(ActivityMain activity) {
		this.activity = activity;
	}

	@Override
	public final void onEvent(ConfigEvent event) {
		ActivityMain thiz = activity;
		Checks.checkParameterNotNull(thiz, "this$0");
		// Every configuration event reloads the native ad, whatever changed.
		thiz.loadNativeAd();
	}
}
