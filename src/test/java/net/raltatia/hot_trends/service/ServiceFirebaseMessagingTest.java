/*
 * Robolectric tests of ServiceFirebaseMessaging.onMessageReceived, fed RemoteMessage objects built
 * straight from a Bundle. A message with both a title and a body must post notification 999 on the
 * "news_developer" channel, auto-cancelling, whose tap intent opens ActivityMain with the custom
 * data keys but not the reserved ones. A message lacking either part must post nothing. Each test
 * creates its own service through Robolectric's service controller and calls the handler directly.
 */
package net.raltatia.hot_trends.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;

import net.raltatia.hot_trends.ui.ActivityMain;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class ServiceFirebaseMessagingTest {

    /**
     * Title and body are added only when non-null, so the negative test can drop one at a time;
     * "google.message_id" and "from" are reserved keys and "news_url" is the one custom data key
     * the launch intent must carry.
     */
    private static RemoteMessage message(String title, String body) {
        Bundle bundle = new Bundle();
        bundle.putString("gcm.notification.e", "1");
        if (title != null) bundle.putString("gcm.notification.title", title);
        if (body != null) bundle.putString("gcm.notification.body", body);
        bundle.putString("google.message_id", "0:1");
        bundle.putString("from", "/topics/news");
        bundle.putString("news_url", "https://example.com/news");
        return new RemoteMessage(bundle);
    }

    private static ServiceFirebaseMessaging service() {
        // create() runs onCreate only, with no start command; the tests then call
        // onMessageReceived on the instance themselves.
        return Robolectric.buildService(ServiceFirebaseMessaging.class).create().get();
    }

    // A message with title and body posts notification 999 that opens the launcher with the data.
    @Test
    public void messageWithTitleAndBodyPostsNotificationOpeningLauncher() {
        ServiceFirebaseMessaging service = service();
        // Called synchronously, so the notification must be posted by the time the call returns.
        service.onMessageReceived(message("New version", "Widgets load faster"));

        NotificationManager manager = service.getSystemService(NotificationManager.class);
        Notification notification = shadowOf(manager).getNotification(999);
        assertNotNull(notification);
        assertEquals("news_developer", notification.getChannelId());
        // Looking the channel up on the manager confirms the service created it, not just named it
        // on the notification.
        assertNotNull(manager.getNotificationChannel("news_developer"));
        assertEquals("New version", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Widgets load faster", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertTrue((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0);

        // getSavedIntent recovers the Intent wrapped in the PendingIntent so its component and
        // extras can be checked.
        Intent intent = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(ActivityMain.class.getName(), intent.getComponent().getClassName());
        assertEquals("https://example.com/news", intent.getStringExtra("news_url"));
        // Reserved keys are not data.
        assertFalse(intent.hasExtra("google.message_id"));
        assertFalse(intent.hasExtra("from"));
    }

    @Test
    public void messageWithoutTitleOrBodyPostsNothing() {
        ServiceFirebaseMessaging service = service();
        service.onMessageReceived(message("New version", null));
        // Two messages, one without a body and one without a title; a zero count after both shows
        // neither half alone is enough.
        service.onMessageReceived(message(null, "Widgets load faster"));

        ShadowNotificationManager manager = shadowOf(service.getSystemService(NotificationManager.class));
        // size() counts every notification posted through this manager, so 0 rules out any id, not
        // only 999.
        assertEquals(0, manager.size());
    }
}
