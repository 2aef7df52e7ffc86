/*
 * Robolectric tests of the widget refresh path from a broadcast through ServiceMain to the next
 * alarm. setUp binds widget id 5 to WidgetMain and stores a three-country list as a JSON array
 * string under "json_country_id", the widget's country as index "0" and an interval of "1". The
 * first test follows the alarm broadcast through ReceiverAlarm, which records a start of
 * ServiceMain while holding a wake lock. It then runs that service by hand with the captured
 * intent and checks the widget text, the ".list_trend.json" cache, the refresh time, the next
 * alarm and the lock's release on destroy. The second test picks a country whose fetch fails and
 * checks the empty text, the kept cache and the missing refresh time.
 */
package net.raltatia.hot_trends.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.PowerManager;
import android.view.View;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import net.raltatia.hot_trends.R;
import net.raltatia.hot_trends.TrendsStandIn;
import net.raltatia.hot_trends.Wait;
import net.raltatia.hot_trends.WidgetMain;
import net.raltatia.hot_trends.model.DataTrend;
import net.raltatia.hot_trends.receiver.ReceiverAlarm;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Collections;
import java.util.List;

/** The refresh alarm starts ServiceMain, which refreshes the widget from the stand-in and sets the next alarm. */
@RunWith(RobolectricTestRunner.class)
public class ServiceMainTest {
    /**
     * text() reads the views for this same id, so the binding and the reads must agree.
     */
    private static final int WIDGET_ID = 5;

    private Application app;
    private SharedPreferences prefs;

    /**
     * Started once for the class, before any test, since both tests fetch trends through
     * TrendsStandIn.
     */
    @BeforeClass
    public static void startStandIn() throws Exception {
        TrendsStandIn.start();
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        shadowOf(AppWidgetManager.getInstance(app)).bindAppWidgetId(WIDGET_ID, new ComponentName(app, WidgetMain.class));
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
        // The country list as the program stores it; the widget's country is the first, United States.
        prefs.edit().putString("json_country_id", "[\"US\",\"JP\",\"GB\"]").putString("widget_country", "0")
                .putString("widget_interval", "1").commit();
    }

    @Test
    public void alarmStartsServiceThatRefreshesWidgetAndSetsNextAlarm() {
        // Robolectric only records started services instead of running them, so the test captures
        // the intent and runs ServiceMain itself below.
        app.sendBroadcast(new Intent(app, ReceiverAlarm.class).setAction("net.raltatia.hot_trends.action.REFRESH_WIDGET"));
        Wait.until(() -> shadowOf(app).peekNextStartedService() != null);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(ServiceMain.class.getName(), started.getComponent().getClassName());
        // The false default of getBooleanExtra makes a missing "is_alarm" extra fail the check.
        assertTrue(started.getBooleanExtra("is_alarm", false));
        // The lock lives in ReceiverAlarm's companion and stays held across the hand-off to the
        // service.
        assertTrue(ReceiverAlarm.Companion.getWakeLock().isHeld());

        // Taken before the service runs, this time is the lower bound for the stored refresh time
        // and for the next alarm.
        long before = System.currentTimeMillis();
        // startCommand(0, 1) delivers the captured intent with flags 0 and start id 1, as the
        // system would after startService.
        ServiceController<ServiceMain> service = Robolectric.buildService(ServiceMain.class, started).create().startCommand(0, 1);
        // The foreground notification must already be posted when startCommand returns, before the
        // fetch has finished.
        assertNotNull(shadowOf(service.get()).getLastForegroundNotification());
        // The service stops itself when its work ends, so the widget and preferences are read only
        // after that.
        Wait.until(() -> shadowOf(service.get()).isStoppedBySelf());
        assertEquals("Winter Storm Warning", text(R.id.TV_TITLE));
        // "(1/4)" matches the first of the four trends that the cache holds after the fetch.
        assertTrue(text(R.id.TV_REFRESH_TIME).startsWith("(1/4)"));
        List<DataTrend> cached = ServiceMain.readTrendsFromFile(app, ".list_trend.json");
        assertEquals(4, cached.size());
        assertTrue(prefs.getLong("refresh_time_millis", 0) >= before);
        long next = shadowOf(app.getSystemService(AlarmManager.class)).peekNextScheduledAlarm().triggerAtTime;
        // With the "1" interval the next alarm lies at least 3,600,000 ms after the time taken
        // before the run.
        assertTrue(next >= before + 3600000L);

        // Read before destroy, because destroy must both release the lock and clear the companion
        // reference.
        PowerManager.WakeLock lock = ReceiverAlarm.Companion.getWakeLock();
        service.destroy();
        assertFalse(lock.isHeld());
        assertNull(ReceiverAlarm.Companion.getWakeLock());
    }

    @Test
    public void failedFetchShowsEmptyStateAndKeepsCache() {
        // A one-item cache written first lets the test tell whether the failed fetch overwrote it.
        ServiceMain.writeTrendsToFile(app, Collections.singletonList(new DataTrend(0)), ".list_trend.json");
        // GB is listed but its feed answers 404.
        prefs.edit().putString("widget_country", "2").commit();
        // This refresh arrives through WidgetMain's own action instead of the alarm receiver.
        app.sendBroadcast(new Intent(app, WidgetMain.class).setAction("net.raltatia.hot_trends.action.WIDGET_REFRESH"));
        Wait.until(() -> text(R.id.TV_TITLE).equals(app.getString(R.string.str_empty)));
        assertEquals(1, ServiceMain.readTrendsFromFile(app, ".list_trend.json").size());
        // Nothing in setUp writes "refresh_time_millis", so its absence shows the failed refresh
        // recorded no time.
        assertFalse(prefs.contains("refresh_time_millis"));
    }

    private String text(int id) {
        // getViewFor gives null before the widget is first drawn; returning "" then lets the
        // Wait.until conditions compare without a null check.
        View view = shadowOf(AppWidgetManager.getInstance(app)).getViewFor(WIDGET_ID);
        return view == null ? "" : ((TextView) view.findViewById(id)).getText().toString();
    }
}
