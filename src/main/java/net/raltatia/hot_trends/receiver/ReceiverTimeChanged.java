package net.raltatia.hot_trends.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import unnamed.AlarmCoroutine;
import unnamed.BroadcastCoroutines;

public final class ReceiverTimeChanged extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		// Shares AlarmCoroutine with the exact-alarm receiver; only the byte argument differs.
		BroadcastCoroutines.launchBroadcast(this, new AlarmCoroutine(intent, context, null, (byte) 1));
	}
}
