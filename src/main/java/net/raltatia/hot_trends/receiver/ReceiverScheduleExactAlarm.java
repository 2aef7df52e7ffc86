/*
 * Hands every broadcast, whatever its action, to AlarmCoroutine with byte 0 through goAsync in
 * GlobalScope. The intent is not passed on.
 */
package net.raltatia.hot_trends.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.util.GoAsyncCoroutineKt;
import kotlinx.coroutines.GlobalScope;
import unnamed.AlarmCoroutine;

public final class ReceiverScheduleExactAlarm extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		GoAsyncCoroutineKt.goAsync(this, GlobalScope.INSTANCE, new AlarmCoroutine(context, (byte) 0));
	}
}
