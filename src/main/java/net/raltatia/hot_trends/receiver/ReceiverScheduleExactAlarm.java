package net.raltatia.hot_trends.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import unnamed.AlarmCoroutine;
import unnamed.BroadcastCoroutines;

public final class ReceiverScheduleExactAlarm extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		// The intent is passed on unfiltered, so the coroutine gets whatever action triggered this
		// receiver.
		BroadcastCoroutines.launchBroadcast(this, new AlarmCoroutine(intent, context, null, (byte) 0));
	}
}
