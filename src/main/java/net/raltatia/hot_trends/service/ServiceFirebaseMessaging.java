package net.raltatia.hot_trends.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Bundle;

import com.google.firebase.messaging.FirebaseMessagingService;

import java.util.HashMap;

import net.raltatia.hot_trends.R;

import unnamed.ExpandedTextStyle;
import unnamed.LaunchIntentFactory;
import unnamed.MessagePayloadParser;
import unnamed.NotificationBuilder;
import unnamed.NotificationPayload;
import unnamed.PushMessage;
import unnamed.StringArrayMap;

public final class ServiceFirebaseMessaging extends FirebaseMessagingService {
	@Override
	public void onMessageReceived(PushMessage remoteMessage) {
		Bundle data = remoteMessage.bundle;
		// The notification payload is parsed from the data bundle on first use and stored on the
		// message.
		if (remoteMessage.notification == null && MessagePayloadParser.isNotificationPayload(data)) remoteMessage.notification = new NotificationPayload(new MessagePayloadParser(data));
		var tmp = remoteMessage.notification;
		var title = tmp == null ? null : tmp.title;
		// A message lacking either title or body posts nothing.
		if (title == null) return;
		if (remoteMessage.notification == null && MessagePayloadParser.isNotificationPayload(data)) remoteMessage.notification = new NotificationPayload(new MessagePayloadParser(data));
		tmp = remoteMessage.notification;
		var body = tmp == null ? null : tmp.body;
		if (body == null) return;
		Context applicationContext = getApplicationContext();
		// Custom data: string values without the reserved FCM keys.
		if (remoteMessage.data == null) {
			StringArrayMap dataMap = new StringArrayMap(0);
			for (String key : data.keySet()) {
				Object value = data.get(key);
				if (value instanceof String) {
					String stringValue = (String) value;
					if (!key.startsWith("google.") && !key.startsWith("gcm.") && !key.equals("from")
							&& !key.equals("message_type") && !key.equals("collapse_key")) {
						dataMap.put(key, stringValue);
					}
				}
			}
			remoteMessage.data = dataMap;
		}
		// The HashMap constructor copies, so later changes to remoteMessage.data do not reach the
		// launch intent.
		HashMap extras = new HashMap<>(remoteMessage.data);
		NotificationManager notificationManager = applicationContext.getSystemService(NotificationManager.class);
		// The channel must exist before notify is called, or the system does not show the
		// notification. It is only created when absent.
		if (notificationManager.getNotificationChannel("news_developer") == null) {
			notificationManager.createNotificationChannel(new NotificationChannel("news_developer",
					applicationContext.getString(R.string.channel_news_developer), NotificationManager.IMPORTANCE_DEFAULT));
		}
		// The fixed request code with FLAG_UPDATE_CURRENT reuses one pending intent. Each message
		// overwrites the extras of the previous one.
		PendingIntent contentIntent = PendingIntent.getActivity(applicationContext, 999,
				LaunchIntentFactory.createLaunchIntent(applicationContext, extras),
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		NotificationBuilder builder = new NotificationBuilder(applicationContext, "news_developer");
		builder.channelId = "news_developer";
		builder.notification.icon = R.drawable.ic_news_developer;
		builder.color = applicationContext.getColor(R.color.ic_launcher_background);
		builder.contentTitle = NotificationBuilder.limitLength(title);
		builder.contentText = NotificationBuilder.limitLength(body);
		ExpandedTextStyle style = new ExpandedTextStyle();
		style.bigText = NotificationBuilder.limitLength(body);
		builder.setStyle(style);
		builder.contentIntent = contentIntent;
		// Tapping the notification dismisses it.
		builder.setFlag(Notification.FLAG_AUTO_CANCEL, true);
		// The fixed id 999 replaces any earlier notification, so only the latest message stays
		// visible.
		notificationManager.notify(999, builder.build());
	}

	@Override
	public void onNewToken(String token) {
		// The token is not used.
	}
}
