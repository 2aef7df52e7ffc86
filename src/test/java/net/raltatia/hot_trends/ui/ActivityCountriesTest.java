/*
 * Robolectric tests of ActivityCountries, the country picker. Each test launches it with an intent
 * and waits until the RecyclerView has an adapter and is shown, then drives it through rows, the
 * toolbar filter, a pick or the Up button. The full list holds 26 countries. Picking a country
 * with a feed finishes with RESULT_OK and its "id" and "name", while one without shows
 * msg_is_valid_url_failed and stays open. An optional "country_id" extra makes the list scroll to
 * that country on start.
 */
package net.raltatia.hot_trends.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;

import net.raltatia.hot_trends.R;
import net.raltatia.hot_trends.TrendsStandIn;
import net.raltatia.hot_trends.Wait;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The country picker, started with an intent, against the trends-service stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ActivityCountriesTest {

    /**
     * Started once for the class, since every test loads the list.
     */
    @BeforeClass
    public static void startStandIn() throws Exception {
        TrendsStandIn.start();
    }

    private static ActivityCountries start(Intent intent) {
        // setup() takes the activity through create, start, resume and visible, so the views
        // exist; the list data may arrive later, hence the wait below.
        ActivityCountries activity = Robolectric.buildActivity(ActivityCountries.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_main);
        // The list counts as ready only once it both has an adapter and is visible.
        Wait.until(() -> list.getAdapter() != null && list.getVisibility() == View.VISIBLE);
        return activity;
    }

    private static ActivityCountries start() {
        return start(new Intent(RuntimeEnvironment.getApplication(), ActivityCountries.class));
    }

    private static int count(ActivityCountries activity) {
        // The adapter count includes rows that are not laid out on screen.
        return ((RecyclerView) activity.findViewById(R.id.rv_main)).getAdapter().getItemCount();
    }

    /** Taps the row of the country with this name, scrolling to it first. */
    private static void pick(ActivityCountries activity, String name) {
        RecyclerView list = activity.findViewById(R.id.rv_main);
        // Rows are visited by adapter position, since only laid-out rows have view holders; each
        // is scrolled into view first.
        for (int i = 0; i < count(activity); i++) {
            list.scrollToPosition(i);
            // Advancing the main looper by 50 ms lets the scroll and layout finish before the
            // holder is looked up.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            // The holder is null for a position not laid out; contentEquals compares the row's
            // CharSequence without converting it.
            if (holder != null && name.contentEquals(((android.widget.TextView) holder.itemView.findViewById(android.R.id.text1)).getText())) {
                holder.itemView.performClick();
                return;
            }
        }
        // Reached only when no row matched, so a wrong or missing name fails with the name in the
        // message.
        throw new AssertionError("no row " + name);
    }

    @Test
    public void countriesLoadFromTheRawGeosFile() {
        ActivityCountries activity = start();
        // 26 is the full list, the count expected again once the filter is cleared.
        assertEquals(26, count(activity));
        assertEquals(View.GONE, activity.findViewById(R.id.ll_progress).getVisibility());
    }

    @Test
    public void filterNarrowsTheListAndCloseShowsAllAgain() {
        ActivityCountries activity = start();
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        MenuItem item = toolbar.getMenu().findItem(R.id.M_FILTER);
        SearchView searchView = (SearchView) item.getActionView();

        // The action view must be expanded before a query can be typed into it.
        item.expandActionView();
        // false means the query is not submitted; "united" still narrows the list as typed, to two
        // rows.
        searchView.setQuery("united", false);
        Wait.until(() -> count(activity) == 2);

        // search_close_btn is the SearchView's clear button; tapping it restores all 26 rows and
        // collapses the action view, as the checks after it show.
        searchView.findViewById(R.id.search_close_btn).performClick();
        Wait.until(() -> count(activity) == 26);
        assertFalse(item.isActionViewExpanded());
    }

    @Test
    public void pickWithAFeedReturnsIdAndName() {
        ActivityCountries activity = start();
        pick(activity, "Japan");
        // Finishing is awaited because the feed check ends before the result is set.
        Wait.until(activity::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("JP", result.getStringExtra("id"));
        assertEquals("Japan", result.getStringExtra("name"));
    }

    @Test
    public void pickWithoutAFeedShowsTheMessageAndStays() {
        ActivityCountries activity = start();
        pick(activity, "Germany");
        String message = activity.getString(R.string.msg_is_valid_url_failed);
        // The toast is awaited because the failed feed check answers after the tap.
        Wait.until(() -> message.equals(ShadowToast.getTextOfLatestToast()));

        assertFalse(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        // No "DIALOG_PROGRESS" fragment may remain once the failed check has ended.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("DIALOG_PROGRESS"));

        // The toolbar shows the Up arrow; tapping it finishes with the default result.
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // Toolbar has no public getter for its navigation button, so it is found among the
        // children as the ImageButton whose drawable is the navigation icon.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View child = toolbar.getChildAt(i);
            if (child instanceof ImageButton && ((ImageButton) child).getDrawable() == toolbar.getNavigationIcon()) {
                child.performClick();
            }
        }
        assertTrue(activity.isFinishing());
        // Compared with the activity's own defaultResultCode field instead of a fixed code.
        assertEquals(ActivityCountries.defaultResultCode, shadowOf(activity).getResultCode());
    }

    @Test
    public void startedWithCountryIdScrollsToIt() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityCountries.class)
                .putExtra("country_id", "US");
        ActivityCountries activity = start(intent);
        RecyclerView list = activity.findViewById(R.id.rv_main);
        LinearLayoutManager layout = (LinearLayoutManager) list.getLayoutManager();
        // "US" sits near the end, so scrolling to it leaves the last row, position 25 of 26,
        // visible and moves the first visible row past 0.
        Wait.until(() -> layout.findLastVisibleItemPosition() == 25);
        assertTrue(layout.findFirstVisibleItemPosition() > 0);
    }
}
