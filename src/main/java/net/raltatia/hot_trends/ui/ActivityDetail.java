package net.raltatia.hot_trends.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import net.raltatia.hot_trends.MyApplication;
import net.raltatia.hot_trends.R;
import net.raltatia.hot_trends.model.DataTrend;

import unnamed.AdContainer;
import unnamed.AdInitCallback;
import unnamed.AdLoadCallback;
import unnamed.AdRequestConfig;
import unnamed.BannerSize;
import unnamed.ButtonAction;
import unnamed.ButtonClickListener;
import unnamed.ContextHolder;
import unnamed.CollectionUtils;
import unnamed.DetailItemAnimator;
import unnamed.DisplayUtils;
import unnamed.Encodings;
import unnamed.FeedAdapter;
import unnamed.IoUtils;
import unnamed.ListUtils;
import unnamed.Preconditions;
import unnamed.PreferenceNames;
import unnamed.ReviewCallback;
import unnamed.ReviewClient;
import unnamed.ReviewRequester;
import unnamed.ShareUtils;
import unnamed.StringUtils;
import unnamed.Strings;
import unnamed.TagAListener;
import unnamed.TagBListener;
import unnamed.TextFormatter;
import unnamed.ThemeHelper;
import unnamed.TitleLongClickListener;
import unnamed.WidgetUtil;

public final class ActivityDetail extends ContextHolder {

    /**
     * insertAds always puts the first ad slot at position 0, so loading starts there.
     */
    public static final int DEFAULT_INDEX = 0;

    public Toolbar toolbar;
    public DataTrend dataTrend;
    public FeedAdapter adapter;
    public boolean adFree = false;
    public boolean adsVisible = false;
    public boolean fromWidget = false;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate and inflation so the views pick it up.
        ThemeHelper.applyTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);

        toolbar = findViewById(R.id.toolbar);
        setSupportToolbar(toolbar);

        StringUtils.applyInsets(findViewById(R.id.root_content), 10);
        StringUtils.applyInsets(findViewById(R.id.rv_main), 7);

        StringUtils.applyRipple(findViewById(R.id.B_GOOGLE));
        StringUtils.applyRipple(findViewById(R.id.B_SHARE));
        StringUtils.applyRipple(findViewById(R.id.B_TWITTER));
        StringUtils.applyRipple(findViewById(R.id.B_YOUTUBE));

        adFree = getPrefs().isAdFree();

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Extras present without a data_trend throw here. Only missing extras fall through to
            // finish().
            dataTrend = (DataTrend) Objects.requireNonNull(Preconditions.getParcelable(extras, "data_trend", DataTrend.class));
            fromWidget = extras.getBoolean("is_widget", false);
        }

        if (dataTrend == null) {
            finish();
            return;
        }

        TextView tvTitle = toolbar.findViewById(R.id.TV_TITLE);
        tvTitle.setText(dataTrend.getTitle());
        tvTitle.setOnLongClickListener(new TitleLongClickListener(this));

        TextView tvApproxTraffic = toolbar.findViewById(R.id.TV_APPROX_TRAFFIC);
        tvApproxTraffic.setText(TextFormatter.abbreviate(WidgetUtil.formatSearchCount(this, dataTrend.getApproxTraffic(), false)));

        ArrayList newsList = ListUtils.toMutableList((Collection) dataTrend.getNews());
        adapter = new FeedAdapter(this, newsList, (byte) 0);
        if (!adFree) {
            MyApplication app = (getApplication() instanceof MyApplication) ? (MyApplication) getApplication() : null;
            if (app != null) {
                app.initializeAds(new AdInitCallback(this, (byte) 0));
            }
        }
        adapter.tagAListener = new TagAListener(this);
        adapter.tagBListener = new TagBListener(this, (byte) 8);

        RecyclerView recyclerView = findViewById(R.id.rv_main);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DetailItemAnimator());
        recyclerView.setLayoutManager(new LinearLayoutManager());
        recyclerView.setAdapter(adapter);

        FloatingActionButton b_google = findViewById(R.id.B_GOOGLE);
        b_google.setOnClickListener(new ButtonClickListener(new ButtonAction(this, (byte) 0)));
        String googleGravity = getPrefs().preferences.getString("button_google", "0");
        WidgetUtil.setFabGravity(b_google, googleGravity != null ? googleGravity : "0");

        FloatingActionButton b_share = findViewById(R.id.B_SHARE);
        b_share.setOnClickListener(new ButtonClickListener(new ButtonAction(this, (byte) 1)));
        String shareGravity = getPrefs().preferences.getString("button_share", "2");
        WidgetUtil.setFabGravity(b_share, shareGravity != null ? shareGravity : "2");

        FloatingActionButton b_twitter = findViewById(R.id.B_TWITTER);
        b_twitter.setOnClickListener(new ButtonClickListener(new ButtonAction(this, (byte) 2)));
        String twitterGravity = getPrefs().preferences.getString("button_twitter", "1");
        WidgetUtil.setFabGravity(b_twitter, twitterGravity != null ? twitterGravity : "1");

        FloatingActionButton b_youtube = findViewById(R.id.B_YOUTUBE);
        b_youtube.setOnClickListener(new ButtonClickListener(new ButtonAction(this, (byte) 3)));
        String youtubeGravity = getPrefs().preferences.getString("button_youtube", "3");
        WidgetUtil.setFabGravity(b_youtube, youtubeGravity != null ? youtubeGravity : "3");

        // Ask for a review once, three days after the first launch
        long firstLaunch = getPrefs().preferences.getLong("first_launch_time", 0);
        long now = System.currentTimeMillis();
        // Zero means no launch time is stored yet, so the first run only records it. The wait is 3
        // × 24 × 60 × 60 × 1000 = 259,200,000 ms, kept in long arithmetic by the final 1000L.
        if (firstLaunch == 0) {
            getPrefs().preferences.edit().putLong("first_launch_time", now).apply();
        } else if (now - firstLaunch >= 3 * 24 * 60 * 60 * 1000L && !getPrefs().preferences.getBoolean("review_requested", false)) {
            // The flag is set before the request, so later launches skip it even while this
            // request is pending.
            getPrefs().preferences.edit().putBoolean("review_requested", true).apply();
            try {
                Context context = getApplicationContext();
                if (context == null) context = this;
                ReviewClient client = new ReviewClient(context);
                ReviewRequester requester = new ReviewRequester(client);
                requester.request().addOnCompleteListener(new ReviewCallback(requester, this, (byte) 0));
            } catch (Exception ignored) {
                // A failure while starting the request clears the flag, so a later launch asks
                // again.
                getPrefs().preferences.edit().putBoolean("review_requested", false).apply();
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
        // Ad views are released only when ads could have been created.
        if (!adFree && adapter != null) {
            adapter.releaseViews(false);
        }
        super.onDestroy();
    }

    @Override
    public final void onConfigurationChanged(android.content.res.Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The banner size depends on screen width, so after a configuration change the slots are
        // rebuilt and loading starts again from the first one.
        if (!adFree && adsVisible && adapter != null) {
            adapter.releaseViews(true);
            insertAds();
            loadAdAt(DEFAULT_INDEX);
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            // When opened from the widget, the main screen is started with is_widget before this
            // screen closes.
            if (fromWidget) {
                Intent intent = new Intent(this, ActivityMain.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("is_widget", true);
                startActivity(intent);
            }
            finish();
            return true;
        } else if (itemId == R.id.M_AI_REASON) {
            // Only the first configured locale decides between the Japanese and English formats.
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
                // The trend date is expected in yyyyMMdd form. Anything unparsable falls back to a
                // localized unknown text instead of failing.
                trendDate = LocalDate.parse(dataTrend.getTrendDate(), DateTimeFormatter.BASIC_ISO_DATE)
                        .format(DateTimeFormatter.ofPattern(japanese ? "yyyy\u5e74M\u6708d\u65e5" : "MMMM d, yyyy", locale));
            } catch (Exception e) {
                trendDate = japanese ? "\u4e0d\u660e" : "Unknown";
            }

            String template;
            InputStream stream = getResources().openRawResource(R.raw.trending_ai);
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(stream, Encodings.UTF_8), 8192)) {
                template = IoUtils.readText(reader);
            } catch (IOException e) {
                // The IOException leaves unchecked through rethrow, so this method needs no throws
                // clause.
                throw rethrow(e);
            }
            // The placeholders are replaced one after another, so text inserted by an earlier step
            // is searched by the later ones.
            String prompt = Strings.replace(template, "{{KEYWORD}}", dataTrend.getTitle());
            prompt = Strings.replace(prompt, "{{CURRENT_DATE}}", currentDate);
            prompt = Strings.replace(prompt, "{{TREND_DATE}}", trendDate);

            // null: let the user pick an app, empty: no target app, otherwise the chosen package
            String targetPackage = getSharedPreferences(PreferenceNames.defaultName(this), 0).getString("ai_target_package", null);
            if (targetPackage == null) {
                ShareUtils.shareWithChooser(this, prompt);
            } else if (targetPackage.equals("")) {
                ShareUtils.shareWithoutTarget(this, prompt);
            } else {
                ShareUtils.shareToPackage(this, prompt, targetPackage);
            }
            return true;
        } else if (itemId == R.id.M_AI_CHANGE) {
            // A null prompt opens the chooser only to pick the target app.
            ShareUtils.shareWithChooser(this, null);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    // Inserts an ad slot every 8 items
    public final void insertAds() {
        if (isFinishing() || isDestroyed()) return;
        int frequency = 8;
        // The bound is re-read on every pass while inserts shift later items, so each ad lands
        // before the next run of seven news items. With 10 news items, ads go to 0 and 8, giving
        // 12 entries. An empty list still gets one ad at 0.
        for (int i = 0; i <= adapter.items.size(); i += frequency) {
            adapter.items.add(i, new AdContainer(this));
        }
    }

    public final void loadAdAt(int index) {
        // Load callbacks may arrive off the main thread, so the call is reposted to the UI thread
        // before the adapter list is touched.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            runOnUiThread(() -> loadAdAt(index));
            return;
        }
        if (isFinishing() || isDestroyed() || index < 0) return;

        try {
            AdContainer container = null;
            if (index < adapter.items.size()) {
                Object item = adapter.items.get(index);
                if (item instanceof AdContainer) {
                    container = (AdContainer) item;
                }
                if (container == null) {
                    // A non-ad entry at this index hands off to the next ad slot instead of
                    // stopping the chain. An index past the end does nothing.
                    loadNextAd(index);
                    return;
                }
                // The banner width follows the screen width less 12 dp, so a 360 dp wide screen
                // asks for a 348 dp banner with 150 as the second value.
                int currentDistance = DisplayUtils.screenWidthDp(this) - 12;
                BannerSize adSize = StringUtils.inlineAdaptiveSize(currentDistance, 150);
                List<BannerSize> adSizes = CollectionUtils.listOf(adSize);
                container.load(new AdRequestConfig(
                    "ca-app-pub-0000000000000000/0000000000",
                    new LinkedHashSet<>(), null, new LinkedHashMap<>(), new Bundle(),
                    new HashSet<>(), new HashSet<>(), new LinkedHashMap<>(), null,
                    adSize, adSizes, null, false
                ), new AdLoadCallback(this, index, (byte) 0));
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
                // Only a slot strictly after the given index counts, so the chain moves forward
                // and stops after the last ad slot.
                if (adapter.items.get(i) instanceof AdContainer && i > index) {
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
        // T is inferred as an unchecked type at the call site, so the checked exception passes the
        // compiler. The declared return value never arrives, and callers write throw rethrow(e) so
        // flow analysis sees the branch end.
        throw (T) thrown;
    }

}
