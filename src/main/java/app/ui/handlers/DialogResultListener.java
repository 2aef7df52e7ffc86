package app.ui.handlers;

import android.Manifest;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;

import androidx.activity.result.ActivityResultLauncher;

import com.google.android.gms.ads.AdLoader;

import app.trends.AppPreferences;

import kotlin.jvm.internal.Intrinsics;

import net.raltatia.hot_trends.ui.ActivityMain;

/**
 * Routes fragment results by requestKey; keys other than the two dialog keys are ignored.
 */
public final class DialogResultListener
		implements androidx.fragment.app.FragmentResultListener {
	public final ActivityMain activity;

	public DialogResultListener(ActivityMain activity) { this.activity = activity; }

	@Override
	public final void onFragmentResult(String requestKey, Bundle result) {
		/* Result of the notification permission dialog */
		if ("DIALOG_PERMISSION_NOTIFICATION".equals(requestKey)) {
			boolean agree = result.getBoolean("agree");
			/* The notification permission is only requested on API 33 and above */
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) return;
			// On older APIs the return above leaves nothing stored and the activity open.
			AppPreferences prefs = activity.mPrefs;
			if (prefs != null) {
				SharedPreferences.Editor editor = prefs.preferences.edit();
				// The choice is stored before acting on it; apply writes asynchronously.
				editor.putBoolean("agree_permissions_notification", agree).apply();
			} else {
				Intrinsics.throwUninitializedPropertyAccessException("mPrefs");
				throw null;
			}
			/* Request the permission only when the user agreed, otherwise close the activity */
			if (agree) {
				ActivityResultLauncher<String[]> notificationPermissionLauncher = activity.mRegisterRequestPermissionNotification;
				if (notificationPermissionLauncher != null) {
					notificationPermissionLauncher.launch(new String[] { Manifest.permission.POST_NOTIFICATIONS });
				} else {
					Intrinsics.throwUninitializedPropertyAccessException("mRegisterRequestPermissionNotification");
					throw null;
				}
			} else {
				activity.finish();
			}
		}
		/* Result of the finish dialog: close on "is_finish", otherwise maybe reload the ad */
		else if ("DIALOG_FINISH".equals(requestKey)) {
			if (result.getBoolean("is_finish")) {
				activity.finish();
			} else {
				// This starts as true, so nothing is reloaded when there is no ad loader.
				boolean isLoading = true;
				AdLoader adLoader = activity.nativeAdLoader;
				if (adLoader != null) {
					isLoading = adLoader.isLoading();
				}
				if (!isLoading) {
					/* Reload once the ad has been shown or when none is loaded */
					boolean adDisplayed = result.getBoolean("ad_displayed");
					// For example, when the ad is not loading, ad_displayed is false and a loader
					// is present, the current ad is kept.
					if (adDisplayed || activity.nativeAd == null) activity.loadNativeAd();
				}
			}
		}
	}
}
