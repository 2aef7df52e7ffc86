/*
 * Sets up preferences and a startup task when the process starts, and offers a one-shot ads setup.
 * initializeAds reads the ads id from the manifest metadata and launches InitAdsCoroutine with it
 * on the IO dispatcher.
 */
package net.raltatia.hot_trends;

import android.app.Application;
import android.content.pm.PackageManager;
import android.os.BaseBundle;

import java.util.concurrent.atomic.AtomicBoolean;

import app.trends.AppPreferences;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import unnamed.AdInitCallback;
import unnamed.InitAdsCoroutine;
import unnamed.StartupTask;

/**
 * An Application class with lazy ads initialization.
 */
public final class MyApplication extends Application {

	/**
	 * Nothing in this class sets this. A repeat initializeAds call checks it to decide whether to
	 * run its callback at once.
	 */
	public boolean adsInitialized;
	public final AtomicBoolean initStarted = new AtomicBoolean(false);

	public void initializeAds(AdInitCallback onInitialized) {
		// getAndSet claims the start atomically, so only the first call goes further. Later
		// callers get their callback only if adsInitialized is already true.
		if (initStarted.getAndSet(true)) {
			if (adsInitialized) onInitialized.invoke();
			return;
		}
		BaseBundle metaData = null;
		try {
			metaData = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA).metaData;
		} catch (Exception ex) {
			// Treated as missing metadata.
		}
		var adsAppId = metaData == null ? null : metaData.getString("com.google.android.gms.ads.APPLICATION_ID");
		// With no id, initStarted stays true, so no later call retries and no callback ever runs.
		if (adsAppId == null) return;

		BuildersKt.launch(CoroutineScopeKt.CoroutineScope(Dispatchers.getIO()), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new InitAdsCoroutine(this, adsAppId, onInitialized));
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// This runs on the main thread before StartupTask is launched.
		new AppPreferences(this).initialize();
		BuildersKt.launch(CoroutineScopeKt.CoroutineScope(Dispatchers.getIO()), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new StartupTask(this));
	}
}
