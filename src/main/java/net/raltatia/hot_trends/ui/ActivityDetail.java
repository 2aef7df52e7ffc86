/*
 * Shows one trend passed in the launching intent: its title and approximate traffic go in the
 * toolbar, and its news items go into a list with four floating buttons whose positions come from
 * preferences. Unless the user is ad-free, the list can hold inline banners that load one at a
 * time: loadAdAt loads a slot, and its listener calls loadNextAd, which finds the next slot and
 * calls loadAdAt again. A menu action fills a raw text template with the trend and dates, then
 * shares it. The activity also asks once for a store review after enough days have passed since
 * first launch.
 */
package net.raltatia.hot_trends.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Objects;

import app.trends.AppPreferences;
import app.ui.handlers.MenuPopupClickListener;
import app.ui.handlers.NewsUrlLongClickListener;
import app.ui.handlers.OpenUrlClickListener;
import app.ui.handlers.ShareClickListener;
import app.ui.handlers.TitleLongClickListener;
import app.ui.handlers.VideoSearchClickListener;
import app.ui.handlers.WebSearchClickListener;
import app.util.AppUtils;

import kotlin.io.TextStreamsKt;

import net.raltatia.hot_trends.MyApplication;
import net.raltatia.hot_trends.R;
import net.raltatia.hot_trends.model.DataTrend;

import unnamed.AdInitCallback;
import unnamed.FeedAdapter;
import unnamed.ShareUtils;

public final class ActivityDetail extends AppCompatActivity {

    /**
     * Slot index where the banner chain starts when ads are rebuilt after a configuration change.
     */
    public static final int DEFAULT_INDEX = 0;

    public Toolbar toolbar;
    public DataTrend dataTrend;
    public FeedAdapter adapter;
    /**
     * Read once from AppPreferences in onCreate; when true, no ads are initialized, released or
     * reinserted.
     */
    public boolean adFree = false;
    public boolean adsVisible = false;
    /**
     * Set from the "is_widget" extra; decides whether the up arrow reopens the main screen before
     * finishing.
     */
    public boolean fromWidget = false;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The up arrow, handled as android.R.id.home in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        AppPreferences prefs = new AppPreferences(this);
        adFree = prefs.isAdFree();

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // If extras exist but hold no "data_trend", requireNonNull throws here, so the null
            // check below only catches intents with no extras at all.
            dataTrend = Objects.requireNonNull(extras.getParcelable("data_trend"));
            fromWidget = extras.getBoolean("is_widget", false);
        }

        if (dataTrend == null) {
            // Nothing can be shown without a trend, so the activity closes before any view is
            // bound.
            finish();
            return;
        }

        TextView tvTitle = toolbar.findViewById(R.id.TV_TITLE);
        tvTitle.setText(dataTrend.getTitle());
        tvTitle.setOnLongClickListener(new TitleLongClickListener(this));

        TextView tvApproxTraffic = toolbar.findViewById(R.id.TV_APPROX_TRAFFIC);
        tvApproxTraffic.setText(AppUtils.INSTANCE.fromHtml2(AppUtils.INSTANCE.formatTraffic(this, dataTrend.getApproxTraffic(), false)));

        ArrayList newsList = new ArrayList(dataTrend.getNews());
        adapter = new FeedAdapter(this, newsList, (byte) 0);
        if (!adFree) {
            // The ad setup is reached only if the application object is a MyApplication; otherwise
            // ads are skipped silently.
            MyApplication app = (getApplication() instanceof MyApplication) ? (MyApplication) getApplication() : null;
            if (app != null) {
                app.initializeAds(new AdInitCallback(this));
            }
        }
        adapter.clickListener = new OpenUrlClickListener(this);
        adapter.longClickListener = new NewsUrlLongClickListener(this);

        RecyclerView recyclerView = findViewById(R.id.rv_main);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        FloatingActionButton b_google = findViewById(R.id.B_GOOGLE);
        b_google.setOnClickListener(new WebSearchClickListener(this));
        // Each button reads its own position key with its own default ("0", "2", "1", "3"), and
        // the null fallback repeats that default.
        String googleGravity = prefs.preferences.getString("button_google", "0");
        AppUtils.INSTANCE.setFabGravity(b_google, googleGravity != null ? googleGravity : "0");

        FloatingActionButton b_share = findViewById(R.id.B_SHARE);
        b_share.setOnClickListener(new MenuPopupClickListener(this));
        String shareGravity = prefs.preferences.getString("button_share", "2");
        AppUtils.INSTANCE.setFabGravity(b_share, shareGravity != null ? shareGravity : "2");

        FloatingActionButton b_twitter = findViewById(R.id.B_TWITTER);
        b_twitter.setOnClickListener(new ShareClickListener(this));
        String twitterGravity = prefs.preferences.getString("button_twitter", "1");
        AppUtils.INSTANCE.setFabGravity(b_twitter, twitterGravity != null ? twitterGravity : "1");

        FloatingActionButton b_youtube = findViewById(R.id.B_YOUTUBE);
        b_youtube.setOnClickListener(new VideoSearchClickListener(this));
        String youtubeGravity = prefs.preferences.getString("button_youtube", "3");
        AppUtils.INSTANCE.setFabGravity(b_youtube, youtubeGravity != null ? youtubeGravity : "3");

        // Ask for a review once, three days after the first launch
        long firstLaunch = prefs.preferences.getLong("first_launch_time", 0);
        long now = System.currentTimeMillis();
        // A stored value of 0 means no first launch is recorded, so this run records it and no
        // review is requested.
        if (firstLaunch == 0) {
            prefs.preferences.edit().putLong("first_launch_time", now).apply();
        } else if (now - firstLaunch >= 3 * 24 * 60 * 60 * 1000L && !prefs.preferences.getBoolean("review_requested", false)) {
            // The flag is saved before the request, so a later launch won't ask again even if the
            // flow never shows.
            prefs.preferences.edit().putBoolean("review_requested", true).apply();
            try {
                Context context = getApplicationContext();
                if (context == null) context = this;
                ReviewManager client = ReviewManagerFactory.create(context);
                // A failed request is dropped; a granted one launches the review flow here.
                client.requestReviewFlow().addOnCompleteListener(task -> {
                    if (task.isSuccessful()) client.launchReviewFlow(this, task.getResult());
                });
            } catch (Exception ignored) {
                // Only an exception thrown while building the request clears the flag, letting a
                // later launch try again; a task that merely fails keeps it set.
                prefs.preferences.edit().putBoolean("review_requested", false).apply();
            }
        }
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_detail, menu);
        return true;
    }

    @Override
    public final void onDestroy() {
        if (!adFree && adapter != null) {
            // Passes false here and true on configuration change, where the ad slots are rebuilt
            // right after.
            adapter.releaseViews(false);
        }
        super.onDestroy();
    }

    @Override
    public final void onConfigurationChanged(android.content.res.Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (!adFree && adsVisible && adapter != null) {
            // Runs only while ads are shown: old ad views are released, slots are inserted again
            // for the new screen width, and loading restarts from the first slot.
            adapter.releaseViews(true);
            insertAds();
            loadAdAt(DEFAULT_INDEX);
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            // Opened from the widget there may be no main screen behind this one, so it is started
            // with NEW_TASK and CLEAR_TOP before this activity finishes.
            if (fromWidget) {
                Intent intent = new Intent(this, ActivityMain.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("is_widget", true);
                startActivity(intent);
            }
            finish();
            return true;
        } else if (itemId == R.id.M_AI_REASON) {
            // Only the first configured locale is checked; any language other than Japanese uses
            // English patterns.
            boolean japanese = Objects.equals(getResources().getConfiguration().getLocales().get(0).getLanguage(),
                    Locale.JAPANESE.getLanguage());
            Locale locale;
            String nowPattern;
            if (japanese) {
                locale = Locale.JAPAN;
                nowPattern = "yyyy\u5e74M\u6708d\u65e5 H\u6642mm\u5206";
            } else {
                locale = Locale.ENGLISH;
                nowPattern = "MMMM d, yyyy HH:mm";
            }
            String currentDate = LocalDateTime.now().format(DateTimeFormatter.ofPattern(nowPattern, locale));
            String trendDate;
            try {
                // BASIC_ISO_DATE expects eight digits (year, month, day) with no separators; any
                // parse failure or missing value falls back to a localized "unknown" text.
                trendDate = LocalDate.parse(dataTrend.getTrendDate(), DateTimeFormatter.BASIC_ISO_DATE)
                        .format(DateTimeFormatter.ofPattern(japanese ? "yyyy\u5e74M\u6708d\u65e5" : "MMMM d, yyyy", locale));
            } catch (Exception e) {
                trendDate = japanese ? "\u4e0d\u660e" : "Unknown";
            }

            String template;
            InputStream stream = getResources().openRawResource(R.raw.trending_ai);
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(stream, StandardCharsets.UTF_8))) {
                template = TextStreamsKt.readText(reader);
            } catch (IOException e) {
                // rethrow hands back a RuntimeException type, so writing "throw" tells the
                // compiler this branch ends and template is always assigned below.
                throw rethrow(e);
            }
            // String.replace substitutes every occurrence of each placeholder, not only the first.
            String prompt = template.replace("{{KEYWORD}}", dataTrend.getTitle());
            prompt = prompt.replace("{{CURRENT_DATE}}", currentDate);
            prompt = prompt.replace("{{TREND_DATE}}", trendDate);

            // null: let the user pick an app, empty: no target app, otherwise the chosen package
            String targetPackage = PreferenceManager.getDefaultSharedPreferences(this).getString("ai_target_package", null);
            if (targetPackage == null) {
                ShareUtils.shareWithChooser(this, prompt);
            } else if (targetPackage.equals("")) {
                ShareUtils.shareWithoutTarget(this, prompt);
            } else {
                ShareUtils.shareToPackage(this, prompt, targetPackage);
            }
            return true;
        } else if (itemId == R.id.M_AI_CHANGE) {
            // Passes null instead of a prompt, using the same chooser helper as the
            // null-preference case above.
            ShareUtils.shareWithChooser(this, null);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    // Inserts an ad slot every 8 items
    public final void insertAds() {
        if (isFinishing() || isDestroyed()) return;
        int frequency = 8;
        // The bound is re-read each pass, so it includes the ads already inserted; this is why
        // each later ad lands after seven news items.
        for (int i = 0; i <= adapter.items.size(); i += frequency) {
            adapter.items.add(i, new AdView(this));
        }
    }

    public final void loadAdAt(int index) {
        // Ad listener callbacks and other callers may arrive off the main thread, so the call is
        // reposted to the UI thread with the same index.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            runOnUiThread(() -> loadAdAt(index));
            return;
        }
        if (isFinishing() || isDestroyed() || index < 0) return;

        try {
            AdView container = null;
            // An index past the end does nothing, which ends the chain.
            if (index < adapter.items.size()) {
                Object item = adapter.items.get(index);
                if (item instanceof AdView) {
                    container = (AdView) item;
                }
                if (container == null) {
                    // A non-ad item at this index doesn't stop the chain; the search moves on to
                    // the next ad slot.
                    loadNextAd(index);
                    return;
                }
                // The banner is 12 dp narrower than the screen width, with a maximum height of 150
                // dp, so it is recomputed after rotation.
                int bannerWidthDp = getResources().getConfiguration().screenWidthDp - 12;
                AdSize adSize = AdSize.getInlineAdaptiveBannerAdSize(bannerWidthDp, 150);
                container.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
                container.setAdSize(adSize);
                // Loaded or not, the chain goes on to the next ad slot.
                container.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        loadNextAd(index);
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError error) {
                        loadNextAd(index);
                    }
                });
                // Only this slot loads now; later slots wait for its listener, so banners load in
                // order, never all at once.
                container.loadAd(new AdRequest.Builder().build());
            }
        } catch (Exception ignored) {
        }
    }

    public final void loadNextAd(int index) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            runOnUiThread(() -> loadNextAd(index));
            return;
        }
        if (isFinishing() || isDestroyed()) return;
        try {
            int nextIndex = -1;
            for (int i = 0; i < adapter.items.size(); i++) {
                // Returns the first AdView whose position is greater than index; if there is none,
                // nextIndex stays -1 and loading stops.
                if (adapter.items.get(i) instanceof AdView && i > index) {
                    nextIndex = i;
                    break;
                }
            }
            if (nextIndex != -1) {
                loadAdAt(nextIndex);
            }
        } catch (Exception ignored) {
        }
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
