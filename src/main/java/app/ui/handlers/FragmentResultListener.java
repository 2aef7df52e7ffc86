package app.ui.handlers;

import android.Manifest;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.RemoteException;

import ads.InterstitialAd;

import app.trends.AppPreferences;

import com.google.android.gms.internal.ads.t30;

import lang.Checks;

import net.raltatia.hot_trends.ui.ActivityMain;

import org.jsoup.nodes.Element;
import org.jsoup.nodes.Node;
import org.jsoup.select.NodeVisitor;

/**
 * Routes fragment results by requestKey; keys other than the two dialog keys are ignored.
 */
public final class FragmentResultListener
		implements androidx.fragment.app.c0_2, NodeVisitor {
	public final Object owner;

	public FragmentResultListener(Object owner) { this.owner = owner; }

	@Override
	public final void a(Bundle result, String requestKey) {
		ActivityMain activity = (ActivityMain)owner;

		Checks.checkParameterNotNull(activity, "this$0");
		Checks.checkParameterNotNull(requestKey, "requestKey");
		/* Result of the notification permission dialog */
		if (Checks.areEqual("DIALOG_PERMISSION_NOTIFICATION", requestKey)) {
			boolean agree = result.getBoolean("agree");
			/* The notification permission is only requested on API 33 and above */
			if (Build.VERSION.SDK_INT < 33) return;
			// On older APIs the return above leaves nothing stored and the activity open.
			AppPreferences prefs = activity.prefs;
			if (prefs != null) {
				SharedPreferences.Editor editor = prefs.preferences.edit();
				// The choice is stored before acting on it; apply writes asynchronously.
				editor.putBoolean("agree_permissions_notification", agree).apply();
			} else {
				Checks.throwUninitialized("mPrefs");
				throw null;
			}
			/* Request the permission only when the user agreed, otherwise close the activity */
			if (agree) {
				androidx.activity.result.d_2 notificationPermissionLauncher = activity.notificationPermissionLauncher;
				if (notificationPermissionLauncher != null) {
					notificationPermissionLauncher.i(new String[] { Manifest.permission.POST_NOTIFICATIONS });
				} else {
					Checks.throwUninitialized("mRegisterRequestPermissionNotification");
					throw null;
				}
			} else {
				activity.finish();
			}
		}
		/* Result of the finish dialog: close on "is_finish", otherwise maybe reload the ad */
		else if (Checks.areEqual("DIALOG_FINISH", requestKey)) {
			if (result.getBoolean("is_finish")) {
				activity.finish();
			} else {
				// This starts as true, so nothing is reloaded when there is no interstitial ad; a
				// RemoteException counts as not loading.
				boolean isLoading = true;
				InterstitialAd interstitialAd = activity.nativeAd;
				if (interstitialAd != null) {
					try {
						if (false) {
							throw (RemoteException) null;
						}
						isLoading = interstitialAd.service.isLoading();
					} catch (RemoteException e) {
						t30.h("Failed to check if ad is loading.", e);
						isLoading = false;
					}
				}
				if (!isLoading) {
					/* Reload once the ad has been shown or when none is loaded */
					boolean adDisplayed = result.getBoolean("ad_displayed");
					// For example, when the ad is not loading, ad_displayed is false and a loader
					// is present, the current ad is kept.
					if (adDisplayed || activity.nativeAdLoader == null) activity.loadNativeAd();
				}
			}
		}
	}

	@Override
	public final void head(Node node, int depth) {
		// owner must be a StringBuilder on this path, whereas in a() it must be an ActivityMain.
		Element.d((StringBuilder)owner, node, depth);
	}
}
