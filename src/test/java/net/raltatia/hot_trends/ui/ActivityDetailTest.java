/*
 * Robolectric tests of ActivityDetail, which is started with a DataTrend parcelable under
 * "data_trend". trend() builds the same trend each time with only its date string varying, and
 * start() launches the screen and drains the main looper. The tests cover the shown texts and ad
 * place, the search buttons, copying on long press, the AI prompt with its three routes chosen by
 * the "ai_target_package" preference, the review request after three days, Up from a widget start
 * and a start without extras. Results are read from the intents the activity starts and from the
 * default shared preferences.
 */
package net.raltatia.hot_trends.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.SearchManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.PreferenceManager;

import com.google.android.gms.ads.AdView;

import net.raltatia.hot_trends.R;
import net.raltatia.hot_trends.model.DataTrend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ActivityDetailTest {

    /**
     * 3 × 24 × 60 × 60 × 1000 = 259,200,000 ms.
     */
    private static final long THREE_DAYS = 3 * 24 * 60 * 60 * 1000L;

    private static DataTrend trend(String trendDate) {
        // The tests check only the title, the traffic 200000, the news title, news link and
        // source, and the date string, which is the one argument that varies.
        return new DataTrend(1, "Winter Storm Warning", 200000, "https://example.com/trends#storm", "", "",
                "Storm hits the coast", "snippet", "https://example.com/news/storm", "Example News", trendDate, null);
    }

    private static ActivityDetail start(DataTrend trend) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityDetail.class)
                .putExtra("data_trend", trend);
        ActivityDetail activity = Robolectric.buildActivity(ActivityDetail.class, intent).setup().get();
        // Draining the main looper runs work posted during setup, so views filled that way are
        // ready.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    private static Intent nextStarted(ActivityDetail activity) {
        // getNextStartedActivity removes the intent it returns, so successive calls yield the
        // starts in order.
        return shadowOf(activity).getNextStartedActivity();
    }

    // The title, the traffic and the news row show; an unpaid user gets an ad place before the news.
    @Test
    public void showsTitleNewsAndAdPlace() {
        ActivityDetail activity = start(trend("20261215"));
        assertEquals("Winter Storm Warning", ((TextView) activity.findViewById(R.id.TV_TITLE)).getText().toString());
        // 200000 is shown with a grouping comma and a "+ searches" suffix.
        assertEquals("200,000+ searches", ((TextView) activity.findViewById(R.id.TV_APPROX_TRAFFIC)).getText().toString());

        // The loop drains the main looper and yields until adsVisible turns true, bounded by a
        // ten-second uptime deadline.
        long end = SystemClock.uptimeMillis() + 10_000;
        while (!activity.adsVisible && SystemClock.uptimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
        // With ads on, the AdView is the adapter's first item, so the ad place comes before the
        // news row.
        assertTrue(activity.adapter.items.get(0) instanceof AdView);
        View rv = activity.findViewById(R.id.rv_main);
        // The list is measured and laid out at 1080 × 1920 by hand so its rows get views that
        // findViewById can reach.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        TextView newsTitle = rv.findViewById(R.id.TV_NEWS_TITLE);
        assertEquals("Storm hits the coast", newsTitle.getText().toString());
        assertEquals("Example News", ((TextView) rv.findViewById(R.id.TV_NEWS_SOURCE)).getText().toString());

        // A tap on the news row opens its address.
        ((View) newsTitle.getParent().getParent()).performClick();
        Intent open = nextStarted(activity);
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("https://example.com/news/storm", open.getDataString());
    }

    // The buttons start their searches and a long press on the title copies it.
    @Test
    public void buttonsStartTheirSearchesAndTitleLongPressCopies() {
        ActivityDetail activity = start(trend("20261215"));

        // Each button's intent is read right after its click, which keeps the two starts apart.
        activity.findViewById(R.id.B_GOOGLE).performClick();
        Intent web = nextStarted(activity);
        assertEquals(Intent.ACTION_WEB_SEARCH, web.getAction());
        assertEquals("Winter Storm Warning", web.getStringExtra(SearchManager.QUERY));

        activity.findViewById(R.id.B_YOUTUBE).performClick();
        Intent video = nextStarted(activity);
        assertEquals(Intent.ACTION_VIEW, video.getAction());
        // The title is form-encoded into the query, spaces becoming "+".
        assertEquals("https://www.youtube.com/results?search_query=Winter+Storm+Warning", video.getDataString());

        activity.findViewById(R.id.TV_TITLE).performLongClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("Winter Storm Warning", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    // The AI prompt has its three placeholders filled and goes to the chosen app.
    @Test
    public void aiPromptFillsThePlaceholdersForTheChosenApp() {
        // A non-empty package makes the prompt go straight to that app, with no chooser.
        prefs().edit().putString("ai_target_package", "com.example.ai").commit();
        ActivityDetail activity = start(trend("20261215"));

        shadowOf(activity).clickMenuItem(R.id.M_AI_REASON);
        Intent send = nextStarted(activity);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("com.example.ai", send.getPackage());
        String prompt = send.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(prompt, prompt.startsWith("Why is \"Winter Storm Warning\" a trending search?"));
        // The pattern matches a month name, a one- or two-digit day, a four-digit year and hh:mm;
        // (?s) lets .* cross the prompt's line breaks.
        assertTrue(prompt, prompt.matches("(?s).*Today is [A-Z][a-z]+ \\d{1,2}, \\d{4} \\d{2}:\\d{2}\\..*"));
        // The eight-digit date string comes out written as month name, day and year.
        assertTrue(prompt, prompt.contains("started trending on December 15, 2026."));
        // No "{{" left means every placeholder was replaced.
        assertFalse(prompt, prompt.contains("{{"));
    }

    // A trend date that does not parse gives the unknown text; "" shares through the system chooser.
    @Test
    public void unparsableTrendDateGivesUnknown() {
        // A stored "" counts as a choice already made and sends through the system chooser, unlike
        // an absent value, which opens the picker.
        prefs().edit().putString("ai_target_package", "").commit();
        ActivityDetail activity = start(trend("soon"));

        shadowOf(activity).clickMenuItem(R.id.M_AI_REASON);
        Intent chooser = nextStarted(activity);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the ACTION_SEND intent under EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("started trending on Unknown."));
    }

    // With no app chosen yet, the picker opens; the pick is kept and the prompt goes there.
    @Test
    public void noChosenAppOpensThePickerAndKeepsThePick() {
        ActivityDetail activity = start(trend("20261215"));

        shadowOf(activity).clickMenuItem(R.id.M_AI_REASON);
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        // Item 0 of the picker is the entry that stores "", the system-chooser route.
        picker.getListView().performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        // The null default tells a stored "" apart from no value at all.
        assertEquals("", prefs().getString("ai_target_package", null));
        assertEquals(Intent.ACTION_CHOOSER, nextStarted(activity).getAction());
    }

    // The first start only records its time; the review is asked once three days have passed.
    @Test
    public void reviewIsAskedOnlyAfterThreeDays() {
        start(trend("20261215"));
        long first = prefs().getLong("first_launch_time", 0);
        // The first start must write "first_launch_time"; the default 0 would mean it was never
        // stored.
        assertNotEquals(0, first);
        assertFalse(prefs().getBoolean("review_requested", false));

        // One minute short of three days: no review request yet.
        prefs().edit().putLong("first_launch_time", System.currentTimeMillis() - THREE_DAYS + 60_000).commit();
        start(trend("20261215"));
        assertFalse(prefs().getBoolean("review_requested", false));

        // One minute past three days: the request is made and recorded as "review_requested".
        prefs().edit().putLong("first_launch_time", System.currentTimeMillis() - THREE_DAYS - 60_000).commit();
        start(trend("20261215"));
        assertTrue(prefs().getBoolean("review_requested", false));
    }

    // Up from a widget start opens the main screen with is_widget and closes the detail.
    @Test
    public void upFromWidgetOpensMainScreen() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityDetail.class)
                .putExtra("data_trend", trend("20261215")).putExtra("is_widget", true);
        ActivityDetail activity = Robolectric.buildActivity(ActivityDetail.class, intent).setup().get();

        // android.R.id.home is the menu id of the Up action.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        Intent main = nextStarted(activity);
        assertEquals(ActivityMain.class.getName(), main.getComponent().getClassName());
        assertTrue(main.getBooleanExtra("is_widget", false));
        assertTrue(activity.isFinishing());
    }

    // Started without extras, the screen finishes at once.
    @Test
    public void noExtrasFinishes() {
        // Built without an intent, so no "data_trend" extra; the activity calls finish during
        // setup.
        ActivityDetail activity = Robolectric.buildActivity(ActivityDetail.class).setup().get();
        assertTrue(activity.isFinishing());
    }
}
