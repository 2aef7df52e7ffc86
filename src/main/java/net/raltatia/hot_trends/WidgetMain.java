/*
 * Runs all of its widget work in coroutines. onUpdate and onDisabled launch WidgetUpdateCoroutine
 * and WidgetDisabledCoroutine in a scope on the io dispatcher. onReceive passes each broadcast to
 * WidgetUpdateTask.
 */
package net.raltatia.hot_trends;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;

import unnamed.BroadcastCoroutines;
import unnamed.CoroutineDispatchers;
import unnamed.CoroutineLauncher;
import unnamed.CoroutineScopes;
import unnamed.WidgetDisabledCoroutine;
import unnamed.WidgetUpdateCoroutine;
import unnamed.WidgetUpdateTask;

public final class WidgetMain extends AppWidgetProvider {

	@Override
	public void onDisabled(Context context) {
		super.onDisabled(context);
		var scope = CoroutineScopes.of(CoroutineDispatchers.io);
		CoroutineLauncher.launch(scope, null, null, new WidgetDisabledCoroutine(context, null, (byte) 3), 3);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		super.onReceive(context, intent);
		// This runs after super.onReceive. Update and disable broadcasts therefore reach both
		// their callback and WidgetUpdateTask.
		BroadcastCoroutines.launchBroadcast(WidgetMain.this, new WidgetUpdateTask(null, context, intent));
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		super.onUpdate(context, appWidgetManager, appWidgetIds);
		var scope = CoroutineScopes.of(CoroutineDispatchers.io);
		CoroutineLauncher.launch(scope, null, null, new WidgetUpdateCoroutine(context, null, (byte) 2), 3);
	}

}
