/*
 * Tests AppUtils' alarm scheduling through Robolectric's shadow AlarmManager and AppWidgetManager,
 * with the settings written to the default SharedPreferences. widget_interval gives the hours,
 * alarmTimeMillis the stored trigger time, and use_alarm_clock the kind of alarm. Tests that
 * expect an alarm first bind a main widget, since resetAlarm schedules nothing without one.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import net.raltatia.hot_trends.WidgetMain;
import net.raltatia.hot_trends.ui.ActivitySetting;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.List;

/** The refresh-alarm rules that the settings screen and the widgets rest on. */
@RunWith(RobolectricTestRunner.class)
public class AppUtilsTest {

    /**
     * One hour in milliseconds: 60 * 60 * 1000.
     */
    private static final long HOUR = 3600000L;

    private Application app;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
    }

    /**
     * Binds widget id 1 to WidgetMain in the shadow manager, so AppUtils sees a placed main
     * widget.
     */
    private void placeMainWidget() {
        shadowOf(AppWidgetManager.getInstance(app)).bindAppWidgetId(1, new ComponentName(app, WidgetMain.class));
    }

    /**
     * The alarms the shadow currently holds. The size checks of 1 after a second resetAlarm show
     * that the earlier alarm was replaced, not added to.
     */
    private List<ShadowAlarmManager.ScheduledAlarm> alarms() {
        return shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms();
    }

    @Test
    public void nextAlarmTimeIsNowPlusIntervalHours() {
        prefs.edit().putString("widget_interval", "6").commit();
        // before and after bracket the call, since the stored time is taken from the clock inside
        // it. With interval 6 it must fall between before + 21600000 and after + 21600000.
        long before = System.currentTimeMillis();
        AppUtils.INSTANCE.setNextAlarmTime(app);
        long after = System.currentTimeMillis();

        long next = prefs.getLong("alarmTimeMillis", 0);
        assertTrue(next >= before + 6 * HOUR && next <= after + 6 * HOUR);
    }

    // A stored time still ahead is kept; one already past is replaced by now + interval.
    @Test
    public void resetAlarmKeepsAFutureTimeAndRenewsAPastOne() {
        placeMainWidget();
        // 1234567 ms, just over 20 minutes ahead: longer than the test takes, so the time is still
        // in the future when resetAlarm reads it.
        long future = System.currentTimeMillis() + 1234567L;
        prefs.edit().putString("widget_interval", "1").putLong("alarmTimeMillis", future).commit();
        AppUtils.INSTANCE.resetAlarm(app);
        assertEquals(future, alarms().get(0).triggerAtTime);

        // One second in the past, so resetAlarm must compute a new time of at least now plus one
        // hour and store it back, as the last assertion checks.
        prefs.edit().putLong("alarmTimeMillis", System.currentTimeMillis() - 1000).commit();
        long before = System.currentTimeMillis();
        AppUtils.INSTANCE.resetAlarm(app);
        assertEquals(1, alarms().size());
        assertTrue(alarms().get(0).triggerAtTime >= before + HOUR);
        assertEquals(prefs.getLong("alarmTimeMillis", 0), alarms().get(0).triggerAtTime);
    }

    // use_alarm_clock: an alarm clock whose entry opens the settings marked alarm_clock;
    // otherwise an exact wake-up alarm allowed while idle.
    @Test
    public void alarmClockOrExactAlarmFollowsUseAlarmClock() {
        placeMainWidget();
        // use_alarm_clock false takes the exact-alarm path.
        prefs.edit().putString("widget_interval", "1").putBoolean("use_alarm_clock", false).commit();
        AppUtils.INSTANCE.resetAlarm(app);
        ShadowAlarmManager.ScheduledAlarm exact = alarms().get(0);
        assertEquals(AlarmManager.RTC_WAKEUP, exact.type);
        assertTrue(exact.allowWhileIdle);
        // No AlarmClockInfo, so this exact alarm is not an alarm clock.
        assertNull(exact.getAlarmClockInfo());

        prefs.edit().putBoolean("use_alarm_clock", true).commit();
        AppUtils.INSTANCE.resetAlarm(app);
        assertEquals(1, alarms().size());
        ShadowAlarmManager.ScheduledAlarm clock = alarms().get(0);
        assertEquals(prefs.getLong("alarmTimeMillis", 0), clock.triggerAtTime);
        // The show intent is a PendingIntent; the shadow gives back the Intent it wraps so its
        // component and extra can be checked.
        Intent show = shadowOf(clock.getAlarmClockInfo().getShowIntent()).getSavedIntent();
        assertEquals(new ComponentName(app, ActivitySetting.class), show.getComponent());
        assertTrue(show.getBooleanExtra("alarm_clock", false));
    }

    @Test
    public void noAlarmWithoutWidgetOrWithIntervalZero() {
        // No widget is bound yet in this test, so this first reset must schedule nothing.
        prefs.edit().putString("widget_interval", "1").commit();
        AppUtils.INSTANCE.resetAlarm(app);
        assertTrue(alarms().isEmpty());

        placeMainWidget();
        AppUtils.INSTANCE.resetAlarm(app);
        assertEquals(1, alarms().size());
        // Interval "0" with a widget placed cancels the alarm set just before.
        prefs.edit().putString("widget_interval", "0").commit();
        AppUtils.INSTANCE.resetAlarm(app);
        assertTrue(alarms().isEmpty());
    }
}
