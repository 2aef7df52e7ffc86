/*
 * Calls WidgetHelper.startAlarmService with true for the REFRESH_WIDGET action only.
 */
package net.raltatia.hot_trends.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import unnamed.WidgetHelper;

public final class ReceiverAlarm extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		// Calling equals on the constant means a null action is ignored.
		if ("net.sample_dev.hot_trends.action.REFRESH_WIDGET".equals(intent.getAction()))
			WidgetHelper.startAlarmService(context, true);
	}
}
