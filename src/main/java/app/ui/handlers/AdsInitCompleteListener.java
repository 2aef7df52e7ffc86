/*
 * Hands the ad SDK's initialisation-complete callback to ActivityMain, so its native ad is
 * requested only after initialisation; the status the SDK passes in is not read.
 */
package app.ui.handlers;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import net.raltatia.hot_trends.ui.ActivityMain;

public final class AdsInitCompleteListener implements OnInitializationCompleteListener {
	public final ActivityMain activity;

	public AdsInitCompleteListener(ActivityMain activity) {
		this.activity = activity;
	}

	@Override
	public final void onInitializationComplete(InitializationStatus event) {
		// Once the ad SDK is initialised, the native ad is loaded.
		activity.loadNativeAd();
	}
}
