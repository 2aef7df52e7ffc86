/*
 * Robolectric tests for ActivitySetting's preferences and options menu, each test building the
 * activity on the default shared preferences seeded before it. A preference is changed or a menu
 * item clicked, and the test then reads what Robolectric's shadows recorded: scheduled alarms,
 * broadcasts, started services and activities, dialogs and toasts. The queues of started
 * activities and services are consumed as they are read, so each check sees only what was started
 * since the previous read. TrendsStandIn.start() runs once for the class, before any test.
 */
package net.raltatia.hot_trends.ui;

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
import android.provider.Settings;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.ListPreference;
import androidx.preference.PreferenceManager;

import net.raltatia.hot_trends.R;
import net.raltatia.hot_trends.TrendsStandIn;
import net.raltatia.hot_trends.Wait;
import net.raltatia.hot_trends.WidgetMain;
import net.raltatia.hot_trends.receiver.ReceiverAlarm;
import net.raltatia.hot_trends.service.ServiceMain;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ActivitySettingTest {

    /**
     * The Robolectric application, fetched fresh before each test; every shadow lookup and
     * resource string goes through it.
     */
    private Application app;

    @BeforeClass
    public static void startStandIn() throws Exception {
        // Being static and @BeforeClass, this runs once for the whole class, not once per test.
        TrendsStandIn.start();
    }

    @Before
    public void storeCountryList() {
        app = RuntimeEnvironment.getApplication();
        // commit() writes synchronously, so the two-entry country list is stored before any
        // activity is built. widget_country "0" is an index into these arrays and selects "United
        // States".
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("json_country_id", "[\"US\",\"JP\"]")
                .putString("json_country_name", "[\"United States\",\"Japan\"]")
                .putString("widget_country", "0")
                .commit();
    }

    private static ActivitySetting.SettingsFragment fragment(ActivitySetting activity) {
        // The settings fragment is looked up by its container id; a null result would mean the
        // activity put no fragment there.
        return (ActivitySetting.SettingsFragment) activity.getSupportFragmentManager().findFragmentById(R.id.FL_SETTING);
    }

    private void placeMainWidget() {
        // Binds widget id 1 to WidgetMain, so the activity finds at least one main widget placed.
        shadowOf(AppWidgetManager.getInstance(app)).bindAppWidgetId(1, new ComponentName(app, WidgetMain.class));
    }

    private List<ShadowAlarmManager.ScheduledAlarm> alarms() {
        // A fresh list is read on every call, so a later call shows alarms set or cancelled after
        // an earlier one.
        return shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms();
    }

    // A refresh interval with a widget placed sets the refresh alarm, asks for the battery
    // exemption and shows the scheduled-refresh category; "0" cancels the alarm and hides it.
    @Test
    public void widgetIntervalSetsOrCancelsRefreshAlarm() {
        // The widget is bound before the activity is built.
        placeMainWidget();
        ActivitySetting activity = Robolectric.buildActivity(ActivitySetting.class).setup().get();
        ActivitySetting.SettingsFragment fragment = fragment(activity);

        // The clock is read on both sides of setValue, which bounds when the alarm was computed.
        long before = System.currentTimeMillis();
        ((ListPreference) fragment.findPreference("widget_interval")).setValue("3");
        long after = System.currentTimeMillis();

        assertEquals(1, alarms().size());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().get(0);
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        // Value "3" means three hours: 3 * 3600000 = 10,800,000 ms, so the trigger must fall
        // between before + 10,800,000 and after + 10,800,000.
        assertTrue(alarm.triggerAtTime >= before + 3 * 3600000L && alarm.triggerAtTime <= after + 3 * 3600000L);
        assertEquals(new ComponentName(app, ReceiverAlarm.class), shadowOf(alarm.operation).getSavedIntent().getComponent());
        // Reading this start takes it off the queue, so the null check further down covers only
        // what happens after the change to "0".
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, shadowOf(app).getNextStartedActivity().getAction());
        assertTrue(fragment.findPreference("category_date_changed").isVisible());

        ((ListPreference) fragment.findPreference("widget_interval")).setValue("0");

        assertTrue(alarms().isEmpty());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(fragment.findPreference("category_date_changed").isVisible());
    }

    // A new widget colour sends the redraw to WidgetMain alone.
    @Test
    public void widgetColorSendsRedrawToWidgetMain() {
        ActivitySetting activity = Robolectric.buildActivity(ActivitySetting.class).setup().get();

        ((ListPreference) fragment(activity).findPreference("widget_color")).setValue("1");

        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // Only the newest broadcast is checked; it must be the redraw aimed at WidgetMain.
        Intent redraw = sent.get(sent.size() - 1);
        assertEquals("net.raltatia.hot_trends.action.WIDGET_REDRAW", redraw.getAction());
        assertEquals(new ComponentName(app, WidgetMain.class), redraw.getComponent());
    }

    // The widget country's summary names the picked country, and the widgets are refreshed.
    @Test
    public void widgetCountryUpdatesSummaryAndStartsWorker() {
        ActivitySetting activity = Robolectric.buildActivity(ActivitySetting.class).setup().get();
        ListPreference country = fragment(activity).findPreference("widget_country");
        // The summary is the name at the position the stored index "0" points to.
        assertEquals("United States", country.getSummary().toString());

        // Index 1 picks the second stored name, "Japan".
        country.setValue("1");

        assertEquals("Japan", country.getSummary().toString());
        assertEquals(new ComponentName(app, ServiceMain.class), shadowOf(app).getNextStartedService().getComponent());
    }

    // "Update the country list" fetches the list from the service, stores it and refreshes the widgets.
    @Test
    public void setCountryListRefetchesTheList() {
        ActivitySetting activity = Robolectric.buildActivity(ActivitySetting.class).setup().get();
        ListPreference country = fragment(activity).findPreference("widget_country");

        fragment(activity).findPreference("set_country_list").performClick();
        // The fetch is not complete when the click returns; the test waits until any toast text
        // exists.
        Wait.until(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals(app.getString(R.string.msg_set_country_list_completed), ShadowToast.getTextOfLatestToast());
        // The refetched list replaces the two seeded entries with eight, the last of them "South
        // Korea".
        assertEquals(8, country.getEntries().length);
        assertEquals("South Korea", country.getEntries()[7].toString());
        // The stored value is parsed as an index into the entries, and the summary must be the
        // entry at that index.
        assertEquals(country.getEntries()[Integer.parseInt(country.getValue())].toString(), country.getSummary().toString());
        assertEquals(new ComponentName(app, ServiceMain.class), shadowOf(app).getNextStartedService().getComponent());
    }

    // The developer list opens the chosen developer's store page, and Follow the profile page.
    @Test
    public void developerChoiceAndFollowOpenTheirPages() {
        ActivitySetting activity = Robolectric.buildActivity(ActivitySetting.class).setup().get();

        shadowOf(activity).clickMenuItem(R.id.M_DEVELOPER);
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Position 1 with id 1 clicks the second entry; the next line reads index 1 of
        // developer_values to build the same id.
        list.performItemClick(null, 1, 1);
        Intent developer = shadowOf(app).getNextStartedActivity();
        String devid = app.getResources().getStringArray(R.array.developer_values)[1];
        assertEquals(Intent.ACTION_VIEW, developer.getAction());
        assertEquals(String.format(app.getString(R.string.url_market_developer), devid), developer.getDataString());

        shadowOf(activity).clickMenuItem(R.id.M_FOLLOW);
        Intent follow = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, follow.getAction());
        // The profile URL is built by formatting url_twitter_profile with "example_dev".
        assertEquals(String.format(app.getString(R.string.url_twitter_profile), "example_dev"), follow.getDataString());
    }

    // About shows the app's name and version; its icon opens the app's store page.
    @Test
    public void aboutShowsNameAndIconOpensStorePage() {
        ActivitySetting activity = Robolectric.buildActivity(ActivitySetting.class).setup().get();

        shadowOf(activity).clickMenuItem(R.id.M_ABOUT);
        android.app.Dialog about = ShadowDialog.getLatestDialog();
        assertEquals("Hot Trends (Daily search trends)", ((android.widget.TextView) about.findViewById(R.id.TV_NAME)).getText().toString());
        assertEquals("Ver 1.0", ((android.widget.TextView) about.findViewById(R.id.TV_VER)).getText().toString());

        // A click on the dialog's icon is what starts the store page activity.
        about.findViewById(R.id.IB_ICON).performClick();
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals(String.format(app.getString(R.string.url_market_app), app.getPackageName()), store.getDataString());
    }

    // Back restarts the launcher screen as a new task, but not when the alarm clock opened settings.
    @Test
    public void backRestartsLauncherUnlessStartedByAlarmClock() {
        ActivitySetting activity = Robolectric.buildActivity(ActivitySetting.class).setup().get();
        // Back is sent through the OnBackPressedDispatcher, which also runs any callbacks the
        // activity registered.
        activity.getOnBackPressedDispatcher().onBackPressed();
        Intent restart = shadowOf(app).getNextStartedActivity();
        assertEquals(new ComponentName(app, ActivityMain.class), restart.getComponent());
        // Only the new-task and clear-task bits are masked out and compared, so other flags on the
        // intent do not affect the result.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK,
                restart.getFlags() & (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        assertTrue(activity.isFinishing());

        // With the "alarm_clock" extra set to true, Back must finish the activity without starting
        // any other.
        Intent byAlarm = new Intent(app, ActivitySetting.class).putExtra("alarm_clock", true);
        ActivitySetting fromAlarm = Robolectric.buildActivity(ActivitySetting.class, byAlarm).setup().get();
        fromAlarm.getOnBackPressedDispatcher().onBackPressed();
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(fromAlarm.isFinishing());
    }
}
