/*
 * Builds the trend list from the RSS feed and stores the country data that feed's URL depends on.
 * fetchCountryList scrapes a page for the country ids and names and saves them, with default
 * positions, as preference entries. fetchTrends reads those ids back, picks one by the app's or
 * the widget's position, and parses the feed into ranked DataTrend items. Both report through
 * Result instead of throwing, so fetchTrends fails with an error Result until the country list has
 * been stored. getGeos reads a bundled geo list and isValidUrl probes a feed URL with a HEAD
 * request.
 */
package app.trends;

import android.content.Context;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;
import com.rometools.rome.feed.synd.SyndEntry;
import com.rometools.rome.feed.synd.SyndFeed;
import com.rometools.rome.io.SyndFeedInput;
import com.rometools.rome.io.XmlReader;

import com.google.gson.reflect.TypeToken;


import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.raltatia.hot_trends.R;
import net.raltatia.hot_trends.model.DataTrend;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import kotlin.io.CloseableKt;
import kotlin.io.TextStreamsKt;
import kotlin.text.Charsets;
import net.raltatia.hot_trends.model.Geos;

import org.jdom2.Element;
import org.json.JSONArray;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

/**
 * Fetches trends from the configured RSS feed and downloads and persists the country list.
 */
public final class TrendRepository {

    /**
     * Fetches the trends of the currently-selected country.
     *
     * @param context       the application context.
     * @param prefs         the application preferences.
     * @param fromWidget    when the call is from widget
     * @param firstDayTrend whether fetch only first date trends.
     * @return the list of trends and the result of operation.
     */
    public static Result fetchTrends(
            final Context context,
            final AppPreferences prefs,
            final boolean fromWidget,
            final boolean firstDayTrend) {

        // Each item added to list also adds its published date here; only the newest of these
        // dates is used, at the end.
        final ArrayList<DataTrend> list = new ArrayList<>();
        final ArrayList<Date> lastUpdates = new ArrayList<>();

        try {
            final List<String> listCountryID = new Gson().fromJson(
                    prefs.getString("json_country_id", ""),
                    new TypeToken<List<? extends String>>() {
                    }.getType());

            // The widget keeps its position as a string (see fetchCountryList) and the app keeps
            // its position as an int. For example, widget_country "3" puts the fourth stored id
            // into the url_rss format. A missing list or an out-of-range index throws, and the
            // outer catch turns that into an error Result.
            final String x = String.format(context.getString(R.string.url_rss), listCountryID.get((fromWidget) ? Integer.parseInt(prefs.getString("widget_country", "0")) : prefs.preferences.getInt("current_position", 0)));
            final URL rssUrl = new URL(x);
            // Date.toString always uses English month abbreviations, so the parser needs
            // Locale.US; sdf2 writes only digits, so its locale does not change the key.
            final SimpleDateFormat sdf1 = new SimpleDateFormat("dd MMM yyyy", Locale.US);
            final SimpleDateFormat sdf2 = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
            final SyndFeedInput input = new SyndFeedInput();
            final SyndFeed feed;
            // try-with-resources closes the feed stream even if build throws.
            try (XmlReader reader = new XmlReader(rssUrl.openStream())) {
                feed = input.build(reader);
            }

            // matcher holds the current day key and rkTmp the rank within that day. The first
            // entry never matches the empty key, so it gets rank 1. Three entries on one day
            // followed by one on the next day get ranks 1, 2, 3, 1.
            String matcher = "";
            String date2;
            List<String> dates;
            int rkTmp = 0;

            if (feed != null) {
                for (final Iterator i = feed.getEntries().iterator(); i.hasNext(); ) {
                    final SyndEntry entry = (SyndEntry) i.next();

                    // Parse the published date into a yyyyMMdd key used to group trends by day
                    date2 = entry.getPublishedDate().toString();
                    // Date.toString gives "EEE MMM dd HH:mm:ss zzz yyyy", so token 2 is the day,
                    // token 1 the month and token 5 the year. They are rejoined as "dd MMM yyyy"
                    // and reformatted as the yyyyMMdd key.
                    dates = Arrays.asList(date2.split(" "));
                    final Date formatedDate2 = sdf1.parse(dates.get(2) + " " + dates.get(1) + " " + dates.get(5));
                    final String dateForMatching = sdf2.format(Objects.requireNonNull(formatedDate2));

                    if (Objects.equals(matcher, dateForMatching)) {
                        rkTmp++;
                    } else {
                        // Stop at the next day when only the first day's trends are wanted
                        if (firstDayTrend && list.size() > 0) {
                            break;
                        }

                        rkTmp = 1;
                        matcher = dateForMatching;
                    }

                    String titleNews;
                    String newsSnippet;
                    String newsUrl;
                    String newsSource;
                    String approx_traffic;
                    String picture;
                    String picture_source;
                    String title;
                    String link;

                    // Tags missing from an entry leave these as empty strings. An empty
                    // approx_traffic then makes parseInt throw, and the whole fetch returns an
                    // error Result.
                    approx_traffic = "";
                    picture = "";
                    picture_source = "";
                    titleNews = "";
                    newsSnippet = "";
                    newsUrl = "";
                    newsSource = "";

                    // The feed's extension tags arrive as JDOM Elements, and getName gives the
                    // local name without its namespace prefix.
                    final List markups = entry.getForeignMarkup();
                    for (Object markup : markups) {
                        final Element element = (Element) markup;
                        if (element.getName() == null) {
                            continue;
                        }
                        switch (element.getName()) {
                            case "approx_traffic":
                                approx_traffic = element.getValue();
                                break;
                            case "picture":
                                picture = element.getValue();
                                break;
                            case "picture_source":
                                picture_source = element.getValue();
                                break;
                            // Each news_item overwrites the four news fields, so when an entry has
                            // several news items the last one's values are kept.
                            case "news_item":
                                for (final Object child : element.getChildren()) {
                                    final Element elementNI = (Element) child;
                                    if (elementNI.getName() == null) {
                                        continue;
                                    }
                                    switch (elementNI.getName()) {
                                        case "news_item_title":
                                            titleNews = elementNI.getValue();
                                            break;
                                        case "news_item_snippet":
                                            newsSnippet = elementNI.getValue();
                                            break;
                                        case "news_item_url":
                                            newsUrl = elementNI.getValue();
                                            break;
                                        case "news_item_source":
                                            newsSource = elementNI.getValue();
                                            break;
                                    }
                                }
                                break;
                        }
                    }

                    final DataTrend dataTrend = new DataTrend(0);
                    dataTrend.setRank(rkTmp);

                    title = entry.getTitle();
                    dataTrend.setTitle(title);

                    approx_traffic = approx_traffic.trim();
                    // The trimmed value loses every literal '+', so "2000+" becomes 2000. Any
                    // other non-digit left in it makes parseInt throw.
                    approx_traffic = Pattern.compile("\\Q+\\E").matcher(approx_traffic).replaceAll("");
                    dataTrend.setApproxTraffic(Integer.parseInt(approx_traffic));

                    link = entry.getLink();
                    dataTrend.setLink(link);

                    if (!TextUtils.isEmpty(picture)) {
                        if (picture.startsWith("https:")) {
                            dataTrend.setPicture(picture);
                        } else {
                            dataTrend.setPicture("https:" + picture);
                        }
                        dataTrend.setPictureSource(picture_source);
                    } else {
                        dataTrend.setPictureSource(context.getString(R.string.str_picture_none));
                    }

                    dataTrend.setNewsTitle(titleNews);
                    dataTrend.setNewsSnippet(newsSnippet);
                    dataTrend.setNewsUrl(newsUrl);
                    dataTrend.setNewsSource(newsSource);

                    dataTrend.setTrendDate(dateForMatching);
                    list.add(dataTrend);
                    lastUpdates.add(entry.getPublishedDate());
                }
            }

            // After a descending sort, index 0 holds the newest published date, and it is stored
            // on the first trend only.
            if (!lastUpdates.isEmpty()) {
                Comparator comparator = Collections.reverseOrder();
                if (lastUpdates.size() > 1) {
                    Collections.sort(lastUpdates, comparator);
                }
                list.get(0).setLastUpdate(lastUpdates.get(0));
            }

            // An empty or null feed gives the failure message, so a success Result always carries
            // a list with at least one item.
            if (list.isEmpty()) {
                return new Result(
                        null,
                        true,
                        context.getString(R.string.msg_get_trend_list_failed));
            } else {
                return new Result(list, false, "");
            }

        } catch (Exception e) {
            // Any failure (network, parsing, index, number format) ends here, and its message may
            // be null.
            return new Result(
                    null, true, e.getMessage()
            );
        }
    }

    /**
     * Downloads and stores the country list from the country list page.
     */
    public static Result fetchCountryList(final FragmentActivity context, final AppPreferences prefs) {
        try {
            // Only the first text/javascript script block is searched; if there is none, get(0)
            // throws and the catch returns an error Result.
            final String url = context.getString(R.string.url_country_list);
            final Document doc = Jsoup.connect(url).get();
            final Elements bodyElements = doc.select("script[type=text/javascript]");
            final String js = bodyElements.get(0).html();
            // The lazy group stops at the first ';' after "var geoPicker = ". Wrapping it as
            // {list:...} lets JSONObject parse the array under the unquoted key, which org.json
            // accepts.
            final Pattern pattern = Pattern.compile("var geoPicker = (.+?);");
            final Matcher matcher = pattern.matcher(js);
            boolean success = false;
            if (matcher.find()) {
                final JSONObject listData = new JSONObject("{list:" + matcher.group(1) + "}");
                final JSONArray listCountry = listData.getJSONArray("list");
                final ArrayList<String> listCountryID = new ArrayList<>();
                final ArrayList<String> listCountryName = new ArrayList<>();
                for (int i = 0; i < listCountry.length(); i++) {
                    final JSONObject data = listCountry.getJSONObject(i);
                    listCountryID.add(data.getString("id"));
                    listCountryName.add(data.getString("name"));
                }

                // Both lists are built in the same loop, so index i of the id list and of the name
                // list describe the same country. fetchTrends relies on this when it looks up ids
                // by position.
                final Gson gson = new Gson();
                final String listCountryIDStr = gson.toJson(listCountryID);
                prefs.preferences.edit().putString("json_country_id", listCountryIDStr).apply();
                final String listCountryNameStr = gson.toJson(listCountryName);
                prefs.preferences.edit().putString("json_country_name", listCountryNameStr).apply();

                //Set default country
                int posCurrent = listCountryID.indexOf(Locale.getDefault().getCountry());
                // If the device's country code is not among the ids, the first country becomes the
                // default.
                if (posCurrent == -1) {
                    posCurrent = 0;
                }
                prefs.preferences.edit().putInt("current_position", posCurrent).apply();

                //Set default country in widget
                final String str = String.valueOf(posCurrent);
                // The widget position is saved as a string because fetchTrends reads it back with
                // Integer.parseInt.
                prefs.preferences.edit().putString("widget_country", str).apply();

                success = true;
            }

            // success is set only when the geoPicker pattern was found and fully parsed; a page
            // without it gives the failure message.
            if (success) {
                return new Result(null, false, context.getString(R.string.msg_set_country_list_completed));
            } else {
                return new Result(null, true, context.getString(R.string.msg_set_country_list_failed));
            }
        } catch (Exception e) {
            return new Result(null, true, e.getMessage());
        }
    }

    /**
     * Reads the whole raw resource as UTF-8 text and maps it to Geos with Gson. If reading fails,
     * the reader is closed with the failure attached and the error is rethrown. Every throwable,
     * checked or not, leaves through sneakyThrow without being wrapped.
     */
    public static Geos getGeos(Context context) {
        try {
            InputStream inputStream = context.getResources().openRawResource(R.raw.google_trends_geos);
            InputStreamReader streamReader = new InputStreamReader(inputStream, Charsets.UTF_8);
            BufferedReader br = new BufferedReader(streamReader);
            String geosString;
            try {
                geosString = TextStreamsKt.readText(br);
            } catch (Throwable th) {
                CloseableKt.closeFinally(br, th);
                throw th;
            }
            br.close();
            Gson gson = new Gson();
            TypeToken<Geos> typeReference = new TypeToken<Geos>() {};
            return gson.fromJson(geosString, typeReference);
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    /**
     * Sends a HEAD request to the feed URL for the given id and does not follow redirects. So only
     * a direct 200 response counts as valid: a redirect, any other status or an IOException
     * returns false.
     */
    public static boolean isValidUrl(Context context, String id) {
        final String url = String.format(context.getString(R.string.url_rss), id);
        int response_code = 0;
        try {
            HttpURLConnection urlc = (HttpURLConnection) new URL(url).openConnection();
            urlc.setRequestMethod("HEAD");
            urlc.setInstanceFollowRedirects(false);
            urlc.connect();
            response_code = urlc.getResponseCode();
            urlc.disconnect();
        } catch (IOException e) {
            return false;
        }
        if (response_code == HttpURLConnection.HTTP_OK) {
            return true;
        }
        return false;
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Because of erasure, the cast to T does nothing at run time, so a checked exception is
        // thrown unchanged without being declared. The RuntimeException return type lets callers
        // write "throw sneakyThrow(th)" so the compiler sees that the method ends there.
        throw (T) thrown;
    }
}
