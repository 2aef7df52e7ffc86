/*
 * Robolectric tests that send the alarm-related broadcasts through the real application and read
 * the effects back from the shadow AlarmManager and PowerManager. setUp binds widget id 1 to
 * WidgetMain, grants exact alarms and stores an interval of "1", which the time-change test shows
 * means one hour. Each test plants an "alarmTimeMillis" value or an action, sends one broadcast,
 * waits with Wait.until, then checks the next scheduled alarm, the wake lock or the started
 * services.
 */
package net.raltatia.hot_trends.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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

import androidx.preference.PreferenceManager;

import net.raltatia.hot_trends.Wait;
import net.raltatia.hot_trends.WidgetMain;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowPowerManager;

/** The exact-alarm permission and a clock change set the refresh alarm again; ReceiverAlarm's other path. */
@RunWith(RobolectricTestRunner.class)
public class AlarmReceiversTest {
    /**
     * 60 × 60 × 1000 = 3,600,000 ms, the period that the "1" interval from setUp yields.
     */
    private static final long HOUR = 3600000L;

    private Application app;
    private SharedPreferences prefs;
    private ShadowAlarmManager alarms;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        alarms = shadowOf(app.getSystemService(AlarmManager.class));
        shadowOf(AppWidgetManager.getInstance(app)).bindAppWidgetId(1, new ComponentName(app, WidgetMain.class));
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
        // commit() writes synchronously, so the interval is stored before any broadcast is sent.
        prefs.edit().putString("widget_interval", "1").commit();
    }

    @Test
    public void exactAlarmPermissionSetsAlarmAtPlannedTime() {
        // Half an hour ahead; the permission path must reuse this stored time exactly instead of
        // counting a new interval.
        long planned = System.currentTimeMillis() + HOUR / 2;
        prefs.edit().putLong("alarmTimeMillis", planned).commit();
        app.sendBroadcast(new Intent(AlarmManager.ACTION_SCHEDULE_EXACT_ALARM_PERMISSION_STATE_CHANGED));
        // peekNextScheduledAlarm returns null until an alarm is set, so the alarm is read only
        // after Wait.until has seen one.
        Wait.until(() -> alarms.peekNextScheduledAlarm() != null);
        assertEquals(planned, alarms.peekNextScheduledAlarm().triggerAtTime);
    }

    @Test
    public void timeChangeCountsNextAlarmFromNow() {
        long before = System.currentTimeMillis();
        // Five hours away, so an alarm about one hour from now shows the clock-change path ignored
        // the stored time.
        prefs.edit().putLong("alarmTimeMillis", before + 5 * HOUR).commit();
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_CHANGED));
        Wait.until(() -> alarms.peekNextScheduledAlarm() != null);
        long next = alarms.peekNextScheduledAlarm().triggerAtTime;
        // The lower bound uses the time before the broadcast and the upper bound the time after
        // it; with before = T the alarm must fall between T + 1 h and now + 1 h.
        assertTrue(next >= before + HOUR && next <= System.currentTimeMillis() + HOUR);
    }

    @Test
    public void otherActionStartsNoServiceAndReleasesWakeLock() {
        app.sendBroadcast(new Intent(app, ReceiverAlarm.class).setAction("net.raltatia.hot_trends.action.OTHER"));
        // Both parts matter: a wake lock must have been created, and ReceiverAlarm's companion
        // must have dropped its reference to it.
        Wait.until(() -> ShadowPowerManager.getLatestWakeLock() != null && ReceiverAlarm.Companion.getWakeLock() == null);
        PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
        assertFalse(lock.isHeld());
        assertNull(shadowOf(app).getNextStartedService());
    }
}
