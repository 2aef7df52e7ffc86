/*
 * Checks TrendRepository against the trends service that TrendsStandIn runs on a local port.
 * Before each test, a country list and a position are put into AppPreferences, and fetchTrends'
 * Result is read for hasProblem, message and value. The feed tests look at the ranks, dates,
 * traffic and pictures of the parsed DataTrend list. The last test swaps the service for its own
 * HttpServer on the same port, serving a page without the expected script, then starts
 * TrendsStandIn again for later tests.
 */
package app.trends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import com.sun.net.httpserver.HttpServer;

import net.raltatia.hot_trends.R;
import net.raltatia.hot_trends.TrendsStandIn;
import net.raltatia.hot_trends.model.DataTrend;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TrendRepositoryTest {

    private Context context;
    private AppPreferences prefs;

    /**
     * Runs once before the class's tests. start returns at once when the port already answers, so
     * classes that started the service earlier share the same process.
     */
    @BeforeClass
    public static void standIn() throws Exception {
        TrendsStandIn.start();
    }

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        prefs = new AppPreferences(context);
        // Three stored country ids. current_position 0 picks the first for the app, and
        // widget_country "1" picks the second for the widget, as firstDayOnlyAndWidgetCountry
        // relies on.
        prefs.edit().putString("json_country_id", "[\"US\",\"JP\",\"GB\"]").putInt("current_position", 0).putString("widget_country", "1").apply();
    }

    @SuppressWarnings("unchecked")
    private List<DataTrend> trends(boolean fromWidget, boolean firstDay) {
        Result result = TrendRepository.fetchTrends(context, prefs, fromWidget, firstDay);
        assertFalse(result.message, result.hasProblem);
        return result.value;
    }

    @Test
    public void feedRules() {
        List<DataTrend> list = trends(false, false);
        // With fromWidget and firstDay both false, the list spans every served day rather than
        // being cut to the first.
        assertEquals(10, list.size());
        // The rank restarts at 1 on each new day.
        assertEquals(4, list.get(3).getRank());
        // Indexes 0 to 3 are the first day's four trends, and index 4 opens the next day, whose
        // date the following line checks.
        assertEquals(1, list.get(4).getRank());
        assertEquals("20261214", list.get(4).getTrendDate());
        // "+" is dropped from the traffic.
        assertEquals(500000, list.get(0).getApproxTraffic());
        // A trend without picture gets the placeholder text as its source and no picture.
        DataTrend noPicture = list.get(2);
        // Either null or empty passes, so the test does not fix how a missing picture is stored.
        assertTrue(noPicture.getPicture() == null || noPicture.getPicture().isEmpty());
        assertEquals(context.getString(R.string.str_picture_none), noPicture.getPictureSource());
        // The newest publish date is kept on the first trend only.
        assertTrue(list.get(0).getLastUpdate() != null);
    }

    @Test
    public void firstDayOnlyAndWidgetCountry() {
        // fromWidget true reads widget_country instead of current_position, and firstDay true
        // keeps only the first day's trends.
        List<DataTrend> firstDay = trends(true, true);
        // The widget's country is index 1 (JP), whose first day has three trends.
        assertEquals(3, firstDay.size());
        assertEquals("大雪警報", firstDay.get(0).getTitle());
    }

    @Test
    public void deadCountryIsAnError() {
        // Position 2 picks the third stored id, which this test treats as a dead country, so the
        // fetch must report a problem rather than return a list.
        prefs.edit().putInt("current_position", 2).apply();
        assertTrue(TrendRepository.fetchTrends(context, prefs, false, false).hasProblem);
    }

    @Test
    public void countryPageWithoutGeoPickerStoresNothing() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).get();
        // The service process is stopped first so the port is free for this test's own server;
        // stop only ends a process this JVM started.
        TrendsStandIn.stop();
        // Bound to the same host and port as TrendsStandIn, so the app's requests reach this
        // server instead.
        HttpServer page = HttpServer.create(new InetSocketAddress("127.0.0.1", TrendsStandIn.PORT), 0);
        page.createContext("/", exchange -> {
            // A page with a text/javascript script that holds none of the country data the fetch
            // looks for.
            byte[] body = "<html><script type=\"text/javascript\">var other = 1;</script></html>".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        page.start();
        try {
            Result result = TrendRepository.fetchCountryList(activity, prefs);
            assertTrue(result.hasProblem);
            assertEquals(context.getString(R.string.msg_set_country_list_failed), result.message);
            // The stored ids stay exactly as setUp wrote them: a failed country fetch leaves the
            // preference untouched.
            assertEquals("[\"US\",\"JP\",\"GB\"]", prefs.getString("json_country_id", ""));
        } finally {
            page.stop(0);
            // Restarted in finally so later tests in this JVM still find the service even when an
            // assertion above fails.
            TrendsStandIn.start();
        }
    }
}
