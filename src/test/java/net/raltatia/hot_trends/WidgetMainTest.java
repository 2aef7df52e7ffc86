/*
 * Drives WidgetMain with explicit broadcasts and reads the shown texts back from the view the
 * shadow AppWidgetManager builds for one bound id. setUp allows exact alarms and writes three
 * cached trends to .list_trend.json. The tests step through them with Next, Previous and Redraw,
 * check that widget_position is stored and kept in range, and cover an empty cache, a list-widget
 * refresh, and the alarm cancelled on disable. send idles the main looper after each broadcast,
 * and Wait.until covers the work done off the main thread.
 */
package net.raltatia.hot_trends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import app.util.AppUtils;
import net.raltatia.hot_trends.model.DataTrend;
import net.raltatia.hot_trends.service.ServiceMain;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.io.File;
import java.io.FileWriter;
import java.util.Arrays;
import java.util.Collections;

/** The main widget, placed with ShadowAppWidgetManager and driven by broadcasts to WidgetMain. */
@RunWith(RobolectricTestRunner.class)
public class WidgetMainTest {
    /**
     * Must match the id bound in setUp, since text reads the view of this id.
     */
    private static final int WIDGET_ID = 3;

    private Application app;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        shadowOf(AppWidgetManager.getInstance(app)).bindAppWidgetId(WIDGET_ID, new ComponentName(app, WidgetMain.class));
        // Lets resetAlarm schedule exact alarms; disablingCancelsTheAlarm needs one scheduled
        // before it disables.
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
        // Three trends, ranked 1 to 3, as each test's starting cache.
        cache("Alpha", "Beta", "Gamma");
    }

    @Test
    public void updateShowsFirstCachedTrend() {
        // Offline, the update shows the cached list from its first trend and resets the position.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        prefs.edit().putInt("widget_position", 2).commit();
        send(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{WIDGET_ID}));
        Wait.until(() -> text(R.id.TV_TITLE).equals("Alpha") && prefs.getInt("widget_position", -1) == 0);
        assertEquals("1", text(R.id.TV_RANK));
        // "(1/3)" is position 0 plus one, over a list size of three.
        assertTrue(text(R.id.TV_REFRESH_TIME).startsWith("(1/3)"));
        // cache sets each trend's news title to its title plus " news".
        assertEquals("Alpha news", text(R.id.TV_NEWS_TITLE));
    }

    @Test
    public void nextAndPreviousWrapAroundAndSavePosition() {
        // From the last index, 2, Next wraps to 0; Previous then wraps back to 2, the third trend
        // with rank 3.
        prefs.edit().putInt("widget_position", 2).commit();
        send(new Intent("net.raltatia.hot_trends.action.WIDGET_NEXT"));
        Wait.until(() -> text(R.id.TV_TITLE).equals("Alpha") && prefs.getInt("widget_position", -1) == 0);
        send(new Intent("net.raltatia.hot_trends.action.WIDGET_PREV"));
        Wait.until(() -> text(R.id.TV_TITLE).equals("Gamma") && prefs.getInt("widget_position", -1) == 2);
        assertEquals("3", text(R.id.TV_RANK));
    }

    @Test
    public void positionPastTheEndOfAShorterListIsNotUsedAsIs() {
        // A position left from a longer list: Redraw shows the first trend, Previous steps back to the last.
        prefs.edit().putInt("widget_position", 7).commit();
        // Position 7 is beyond the three cached trends, so Redraw falls back to the first trend.
        send(new Intent("net.raltatia.hot_trends.action.WIDGET_REDRAW"));
        Wait.until(() -> text(R.id.TV_TITLE).equals("Alpha"));
        // Previous from there lands on index 2, the last trend, and stores that index.
        send(new Intent("net.raltatia.hot_trends.action.WIDGET_PREV"));
        Wait.until(() -> text(R.id.TV_TITLE).equals("Gamma") && prefs.getInt("widget_position", -1) == 2);
    }

    @Test
    public void redrawKeepsPositionAfterTheListWidgetRefreshes() throws Exception {
        // Both widgets placed; Next reaches the last of five cached trends.
        TrendsStandIn.start();
        // A list widget on the next id, so the list widget's refresh has a placed widget to work
        // on.
        shadowOf(AppWidgetManager.getInstance(app)).bindAppWidgetId(WIDGET_ID + 1, new ComponentName(app, WidgetList.class));
        prefs.edit().putString("json_country_id", "[\"US\"]").putString("json_country_name", "[\"United States\"]")
                .putString("widget_country", "0").putInt("widget_position", 3).commit();
        // Five cached trends; Next from position 3 reaches index 4, Epsilon.
        cache("Alpha", "Beta", "Gamma", "Delta", "Epsilon");
        send(new Intent("net.raltatia.hot_trends.action.WIDGET_NEXT"));
        Wait.until(() -> text(R.id.TV_TITLE).equals("Epsilon"));
        // The list widget's Refresh stores the stand-in's four trends of the day as its own list. It runs
        // its action directly: Robolectric hands an explicit broadcast to every receiver of that action.
        Intent refresh = new Intent("net.raltatia.hot_trends.action.WIDGET_REFRESH");
        // runBlocking waits for the action's suspend body to finish, so the list widget's list is
        // stored before Redraw is sent.
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, done) -> new WidgetListAction(app, refresh).invoke(done));
        // Another text colour in Settings redraws the main widget at its own position.
        prefs.edit().putString("widget_color", "1").commit();
        send(new Intent("net.raltatia.hot_trends.action.WIDGET_REDRAW"));
        // Passes only once Redraw has applied the new colour and the title is still Epsilon.
        Wait.until(() -> text(R.id.TV_TITLE).equals("Epsilon") && ((TextView) shadowOf(AppWidgetManager.getInstance(app))
                .getViewFor(WIDGET_ID).findViewById(R.id.TV_TITLE)).getCurrentTextColor() == Color.BLACK);
        // The stored position is still 4 after the list widget's refresh and the redraw.
        assertEquals(4, prefs.getInt("widget_position", -1));
    }

    @Test
    public void missingOrEmptyCacheShowsEmptyState() throws Exception {
        // Taken from resources so the check holds in any locale.
        String empty = app.getString(R.string.str_empty);
        prefs.edit().putInt("widget_position", 1).commit();
        send(new Intent("net.raltatia.hot_trends.action.WIDGET_REDRAW"));
        Wait.until(() -> text(R.id.TV_TITLE).equals("Beta"));
        // delete must succeed, or the next step would not really see a missing file.
        assertTrue(new File(app.getCacheDir(), ".list_trend.json").delete());
        send(new Intent("net.raltatia.hot_trends.action.WIDGET_NEXT"));
        Wait.until(() -> text(R.id.TV_TITLE).equals(empty));
        // With no list to step through, Next leaves the stored position at 1.
        assertEquals(1, prefs.getInt("widget_position", -1));

        cache("Alpha");
        prefs.edit().putInt("widget_position", 0).commit();
        send(new Intent("net.raltatia.hot_trends.action.WIDGET_REDRAW"));
        Wait.until(() -> text(R.id.TV_TITLE).equals("Alpha"));
        // An empty JSON array is the second case: a cache file that exists but holds no trends.
        try (FileWriter writer = new FileWriter(new File(app.getCacheDir(), ".list_trend.json"))) {
            writer.write("[]");
        }
        send(new Intent("net.raltatia.hot_trends.action.WIDGET_PREV"));
        Wait.until(() -> text(R.id.TV_TITLE).equals(empty));
        // The empty state clears the rank text as well.
        assertEquals("", text(R.id.TV_RANK));
    }

    @Test
    public void disablingCancelsTheAlarm() {
        // Possible because setUp bound a main widget and allowed exact alarms.
        AppUtils.INSTANCE.resetAlarm(app);
        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        assertNotNull(alarms.peekNextScheduledAlarm());
        // No wait follows: the alarm must already be gone once send has idled the main looper.
        send(new Intent(AppWidgetManager.ACTION_APPWIDGET_DISABLED));
        assertEquals(Collections.emptyList(), alarms.getScheduledAlarms());
    }

    private void send(Intent intent) {
        app.sendBroadcast(intent.setComponent(new ComponentName(app, WidgetMain.class)));
        // Idling runs the receiver, and anything it posts to the main thread, before the test
        // reads the widget.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String text(int id) {
        View view = shadowOf(AppWidgetManager.getInstance(app)).getViewFor(WIDGET_ID);
        // Returns an empty string while no view exists yet, so Wait.until keeps polling instead of
        // failing on null.
        return view == null ? "" : ((TextView) view.findViewById(id)).getText().toString();
    }

    private void cache(String... titles) {
        DataTrend[] trends = new DataTrend[titles.length];
        for (int i = 0; i < titles.length; i++) {
            // Rank is index + 1, and the link differs for each trend; the news title is the title
            // plus " news", which updateShowsFirstCachedTrend checks.
            trends[i] = new DataTrend(i + 1, titles[i], 1000, "https://example.com/" + i, "", "", titles[i] + " news", "", "", "Source", "20261215", null);
        }
        // The same .list_trend.json in the cache directory that missingOrEmptyCacheShowsEmptyState
        // deletes and overwrites.
        ServiceMain.writeTrendsToFile(app, Arrays.asList(trends), ".list_trend.json");
    }
}
