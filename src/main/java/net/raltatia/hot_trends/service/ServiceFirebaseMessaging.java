/*
 * Turns an incoming FCM message that has both a title and a body into a local notification on the
 * news_developer channel, creating that channel on first use. Tapping it opens the intent from
 * LaunchIntentFactory, built from the message's data map, and dismisses the notification. Every
 * message uses notification id 999, so each new one replaces the last.
 */
package net.raltatia.hot_trends.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.HashMap;

import net.raltatia.hot_trends.R;

import unnamed.LaunchIntentFactory;

public final class ServiceFirebaseMessaging extends FirebaseMessagingService {
	@Override
	public void onMessageReceived(RemoteMessage remoteMessage) {
		var notification = remoteMessage.getNotification();
		var title = notification == null ? null : notification.getTitle();
		// A message with no notification payload, or with a null title or body, is dropped without
		// showing anything.
		if (title == null) return;
		notification = remoteMessage.getNotification();
		var body = notification == null ? null : notification.getBody();
		if (body == null) return;
		Context applicationContext = getApplicationContext();
		// Custom data: string values without the reserved FCM keys.
		// The HashMap constructor copies, so later changes to the message's data do not reach the
		// launch intent.
		HashMap extras = new HashMap<>(remoteMessage.getData());
		NotificationManager notificationManager = applicationContext.getSystemService(NotificationManager.class);
		// The channel is created only when missing, so later messages reuse it.
		if (notificationManager.getNotificationChannel("news_developer") == null) {
			notificationManager.createNotificationChannel(new NotificationChannel("news_developer",
					applicationContext.getString(R.string.channel_news_developer), NotificationManager.IMPORTANCE_DEFAULT));
		}
		// Request code 999 with FLAG_UPDATE_CURRENT means each message overwrites the extras of
		// the previous PendingIntent.
		PendingIntent contentIntent = PendingIntent.getActivity(applicationContext, 999,
				LaunchIntentFactory.createLaunchIntent(applicationContext, extras),
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		NotificationCompat.Builder builder = new NotificationCompat.Builder(applicationContext, "news_developer");
		builder.setChannelId("news_developer");
		builder.setSmallIcon(R.drawable.ic_news_developer);
		builder.setColor(applicationContext.getColor(R.color.ic_launcher_background));
		builder.setContentTitle(title);
		builder.setContentText(body);
		NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
		// When the notification is expanded it shows the whole body. When collapsed it shows the
		// content text.
		style.bigText(body);
		builder.setStyle(style);
		builder.setContentIntent(contentIntent);
		builder.setAutoCancel(true);
		notificationManager.notify(999, builder.build());
	}

	@Override
	public void onNewToken(String token) {
		// The token is not used.
	}
}
