package net.raltatia.hot_trends;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;

import unnamed.BroadcastCoroutines;
import unnamed.CoroutineDispatchers;
import unnamed.CoroutineLauncher;
import unnamed.CoroutineScopes;
import unnamed.WidgetCoroutine;
import unnamed.WidgetDisabledCoroutine;
import unnamed.WidgetUpdateCoroutine;

public final class WidgetList extends AppWidgetProvider {
	@Override
	public void onDisabled(Context context) {
		super.onDisabled(context);
		var scope = CoroutineScopes.of(CoroutineDispatchers.io);
		// Also launched on the io dispatcher; only the final byte argument differs from
		// WidgetMain's.
		CoroutineLauncher.launch(scope, null, null, new WidgetDisabledCoroutine(context, null, (byte) 1), 3);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// The superclass routes widget broadcasts to onUpdate and onDisabled. Every broadcast
		// therefore also reaches WidgetCoroutine, even those already handled by a specific
		// callback.
		super.onReceive(context, intent);
		BroadcastCoroutines.launchBroadcast(WidgetList.this, new WidgetCoroutine(null, context, intent));
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		super.onUpdate(context, appWidgetManager, appWidgetIds);
		var scope = CoroutineScopes.of(CoroutineDispatchers.io);
		// Launched on the io dispatcher rather than run in the broadcast callback's thread.
		CoroutineLauncher.launch(scope, null, null, new WidgetUpdateCoroutine(context, null, (byte) 1), 3);
	}

}
