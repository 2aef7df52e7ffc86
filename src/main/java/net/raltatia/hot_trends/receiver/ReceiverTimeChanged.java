/*
 * Runs AlarmCoroutine with byte 1 through goAsync for every broadcast, without reading the intent
 * or its action.
 */
package net.raltatia.hot_trends.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.util.GoAsyncCoroutineKt;
import kotlinx.coroutines.GlobalScope;
import unnamed.AlarmCoroutine;

public final class ReceiverTimeChanged extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		GoAsyncCoroutineKt.goAsync(this, GlobalScope.INSTANCE, new AlarmCoroutine(context, (byte) 1));
	}
}
