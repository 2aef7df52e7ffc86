/*
 * Drives WidgetList through broadcasts and checks what the shadow AppWidgetManager holds
 * afterwards. setUp binds one widget id, stores a two-country list with the widget on the first
 * country, and writes three cached trends to list_trend_widget.json. Each test then sends an
 * update, refresh, scroll or item-tap action and uses Wait.until to let the background work reach
 * the widget. Full updates are read from the view the shadow builds for the id; scrolls arrive
 * only as partial updates, which ShadowListWidgetManager keeps in a static list cleared before
 * each test.
 */
package net.raltatia.hot_trends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ListView;
import android.widget.RemoteViews;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import net.raltatia.hot_trends.model.DataTrend;
import net.raltatia.hot_trends.service.ServiceMain;
import net.raltatia.hot_trends.ui.ActivityDetail;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The list widget, placed with ShadowAppWidgetManager, driven by broadcasts to WidgetList. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WidgetListTest.ShadowListWidgetManager.class)
public class WidgetListTest {
    /**
     * Any id works, as long as it matches the one bound in setUp and named in update broadcasts.
     */
    private static final int WIDGET_ID = 7;

    /** Keeps the partial updates (the scroll) that ShadowAppWidgetManager drops. */
    @Implements(AppWidgetManager.class)
    public static class ShadowListWidgetManager extends ShadowAppWidgetManager {
        /**
         * Static because Robolectric creates the shadow, not the test. A copy-on-write list, since
         * the widget's work adds to it while the test thread reads it.
         */
        static final List<RemoteViews> partialUpdates = new CopyOnWriteArrayList<>();

        @Implementation
        protected void partiallyUpdateAppWidget(int[] appWidgetIds, RemoteViews views) {
            // Only records the views and applies nothing to the shown widget, so scroll checks
            // read these RemoteViews directly.
            partialUpdates.add(views);
        }
    }

    private Application app;
    private AppWidgetManager manager;

    @BeforeClass
    public static void startStandIn() throws Exception {
        TrendsStandIn.start();
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        manager = AppWidgetManager.getInstance(app);
        // Binding the id to WidgetList makes it one of that provider's placed widgets.
        shadowOf(manager).bindAppWidgetId(WIDGET_ID, new ComponentName(app, WidgetList.class));
        // A reapplied view has no host view as parent, without which the platform drops the list's items.
        shadowOf(manager).setAlwaysRecreateViewsDuringUpdate(true);
        // The list is static and would otherwise carry partial updates over from earlier tests.
        ShadowListWidgetManager.partialUpdates.clear();
        // The country list as the program stores it; the widget's country is the first, United States.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("json_country_id", "[\"US\",\"JP\"]")
                .putString("json_country_name", "[\"United States\",\"Japan\"]")
                .putString("widget_country", "0").commit();
        // Three cached trends, ranked 1 to 3, which the offline update and the scroll tests
        // expect.
        ServiceMain.writeTrendsToFile(app, Arrays.asList(trend(1, "Cached One"), trend(2, "Cached Two"), trend(3, "Cached Three")), "list_trend_widget.json");
    }

    @Test
    public void updateBindsCachedListWithRanksAndTitles() {
        // Offline the refresh fetches nothing and binds the cached list.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        // Names the bound id in EXTRA_APPWIDGET_IDS, as a system update would.
        app.sendBroadcast(widgetIntent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {WIDGET_ID}));
        // Waits until all three cached rows are bound.
        ListView list = boundList(3);

        // widget_country "0" selects the first stored name.
        assertEquals("United States", ((TextView) widget().findViewById(R.id.tv_country)).getText().toString());
        // The progress bar is hidden once the list is bound.
        assertEquals(View.GONE, widget().findViewById(R.id.pb_main).getVisibility());
        // The row at position 1 shows rank 2, taken from the second cached trend.
        assertEquals("2", rowText(list, 1, R.id.tv_rank));
        assertEquals("Cached Two", rowText(list, 1, R.id.tv_title));
        assertEquals("Cached Three", rowText(list, 2, R.id.tv_title));
    }

    @Test
    public void refreshFetchesAgainFromTheService() {
        // Unlike the update test, the active network is not cleared here, so the refresh fetches
        // from the service TrendsStandIn runs.
        app.sendBroadcast(widgetIntent("net.raltatia.hot_trends.action.WIDGET_REFRESH"));
        // Four rows: the service's trends of the day, not the three cached ones.
        ListView list = boundList(4);

        assertEquals("1", rowText(list, 0, R.id.tv_rank));
        assertEquals("Winter Storm Warning", rowText(list, 0, R.id.tv_title));
        assertEquals("Holiday Cookie Recipes", rowText(list, 3, R.id.tv_title));
        // The fetched list replaced the cached one.
        assertEquals("Winter Storm Warning", ServiceMain.readTrendsFromFile(app, "list_trend_widget.json").get(0).getTitle());
    }

    @Test
    public void topAndBottomScrollTheList() {
        // With three cached trends, Bottom scrolls to the last index, 2, sent as one partial
        // update.
        app.sendBroadcast(widgetIntent("net.raltatia.hot_trends.action.WIDGET_BOTTOM"));
        Wait.until(() -> ShadowListWidgetManager.partialUpdates.size() == 1);
        // The last of the three cached trends.
        assertEquals(2, scrollPosition(ShadowListWidgetManager.partialUpdates.get(0)));

        // Top scrolls back to index 0, arriving as the second partial update.
        app.sendBroadcast(widgetIntent("net.raltatia.hot_trends.action.WIDGET_TOP"));
        Wait.until(() -> ShadowListWidgetManager.partialUpdates.size() == 2);
        assertEquals(0, scrollPosition(ShadowListWidgetManager.partialUpdates.get(1)));
    }

    @Test
    public void itemTapOpensDetailWithTheTrend() {
        // What a tap on the second row sends: the item template with the row's fill-in extras.
        app.sendBroadcast(widgetIntent("net.raltatia.hot_trends.action.WIDGET_ITEM_TAP")
                .putExtra("data_trend", trend(2, "Cached Two")).putExtra("position", 1));
        // A one-element array so the lambda can hand the started intent back to the test.
        Intent[] started = new Intent[1];
        // getNextStartedActivity consumes the intent it returns, so the first non-null result is
        // stored in the same step.
        Wait.until(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);

        assertEquals(ActivityDetail.class.getName(), started[0].getComponent().getClassName());
        DataTrend trend = started[0].getParcelableExtra("data_trend");
        assertEquals("Cached Two", trend.getTitle());
        // Besides the trend, the started intent carries is_widget set to true.
        assertTrue(started[0].getBooleanExtra("is_widget", false));
        // The tapped row is scrolled to.
        Wait.until(() -> ShadowListWidgetManager.partialUpdates.size() == 1);
        assertEquals(1, scrollPosition(ShadowListWidgetManager.partialUpdates.get(0)));
    }

    private Intent widgetIntent(String action) {
        // Each action is sent with WidgetList as its component.
        return new Intent(action).setComponent(new ComponentName(app, WidgetList.class));
    }

    private View widget() {
        // The view the shadow built from the latest full update for this id; it may be null before
        // the first update, which boundList allows for.
        return shadowOf(manager).getViewFor(WIDGET_ID);
    }

    /** Waits until the widget shows a list of the given size. */
    private ListView boundList(int size) {
        // All four checks must hold at once, so a hidden list or one still holding the old row
        // count keeps the wait going.
        Wait.until(() -> {
            View root = widget();
            ListView list = root == null ? null : root.findViewById(R.id.lv_main);
            return list != null && list.getVisibility() == View.VISIBLE
                    && list.getAdapter() != null && list.getAdapter().getCount() == size;
        });
        // Looked up again after the wait, because every update recreates the widget's views.
        return widget().findViewById(R.id.lv_main);
    }

    private static String rowText(ListView list, int position, int id) {
        // Builds the row through the adapter rather than reading a laid-out child, so any position
        // can be checked.
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The position a RemoteViews scrolls its list to (setScrollPosition), or -1. */
    private static int scrollPosition(RemoteViews views) {
        // Reads the RemoteViews' private mActions list by reflection. The scroll shows up as a
        // ReflectionAction on smoothScrollToPosition, with the position as its value.
        for (Object action : (List<?>) ReflectionHelpers.getField(views, "mActions")) {
            if (action.getClass().getSimpleName().equals("ReflectionAction")
                    && "smoothScrollToPosition".equals(ReflectionHelpers.getField(action, "mMethodName"))) {
                return (Integer) ReflectionHelpers.getField(action, "mValue");
            }
        }
        // -1 when no such action is found; no assertion accepts it, so a missing scroll fails the
        // test.
        return -1;
    }

    private static DataTrend trend(int rank, String title) {
        // Only rank and title vary between test trends; traffic is 1000 and the other strings are
        // fixed.
        return new DataTrend(rank, title, 1000, "", "", "", "", "", "", "", "20261215", null);
    }
}
