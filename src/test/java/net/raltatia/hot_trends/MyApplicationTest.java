/*
 * Checks MyApplication's start under Robolectric, which creates the application before each test.
 * The first test covers the stored defaults and the notification channel; the second covers the
 * ads start-up as seen from two ActivityDetail screens. Background work is awaited with
 * Wait.until, which runs the main looper until its condition holds.
 */
package net.raltatia.hot_trends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;

import androidx.preference.PreferenceManager;

import net.raltatia.hot_trends.model.DataTrend;
import net.raltatia.hot_trends.ui.ActivityDetail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {

    // The application's start stores the settings' defaults and creates the developer channel.
    @Test
    public void startStoresDefaultsAndCreatesDeveloperChannel() {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        // No test writes widget_interval, so "1" here can only come from the defaults stored at
        // start.
        assertEquals("1", PreferenceManager.getDefaultSharedPreferences(app).getString("widget_interval", null));

        NotificationManager manager = app.getSystemService(NotificationManager.class);
        // The channel is made by background start-up work, so it may still be missing right after
        // the application exists.
        Wait.until(() -> manager.getNotificationChannel("news_developer") != null);
        NotificationChannel channel = manager.getNotificationChannel("news_developer");
        assertEquals(app.getString(R.string.channel_news_developer), channel.getName().toString());
    }

    private static ActivityDetail startDetail(MyApplication app) {
        // A full trend with example.com links, handed to the activity as the data_trend extra.
        DataTrend trend = new DataTrend(1, "Winter Storm Warning", 200000, "https://example.com/trends#storm", "", "",
                "Storm hits the coast", "snippet", "https://example.com/news/storm", "Example News", "20261215", null);
        Intent intent = new Intent(app, ActivityDetail.class).putExtra("data_trend", trend);
        // setup takes the activity through create, start and resume before it is returned.
        return Robolectric.buildActivity(ActivityDetail.class, intent).setup().get();
    }

    // The ads' initialisation: the first caller waits for the ad set-up; a caller after it is called back at once.
    @Test
    public void adsInitialiseOnceThenLaterCallersAreCalledBackAtOnce() {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        ActivityDetail first = startDetail(app);
        // The first screen shows ads only after the asynchronous initialisation ends, so the test
        // must wait here.
        Wait.until(() -> first.adsVisible);
        assertTrue(app.adsInitialized);

        ActivityDetail second = startDetail(app);
        // No wait before this check: the second screen must already show ads when setup returns.
        assertTrue(second.adsVisible);
    }
}
