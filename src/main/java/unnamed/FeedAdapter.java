/*
 * Binds a mixed list to a RecyclerView in one of two variants chosen by the constructor's byte.
 * Variant 0 shows News rows and ads; any other value shows date header strings, DataTrend rows and
 * ads. getItemViewType classifies each item by its runtime class, onCreateViewHolder inflates the
 * matching row layout, and onBindViewHolder casts the holder and the item back by that same type.
 * Ads are AdView items that are moved into the row's container when bound and destroyed by
 * releaseViews. Binding casts the host to ActivityDetail in variant 0 and to ActivityMain
 * otherwise.
 */
package unnamed;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.util.AppUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.google.android.gms.ads.AdView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

import net.raltatia.hot_trends.R;
import net.raltatia.hot_trends.model.DataTrend;
import net.raltatia.hot_trends.model.News;
import net.raltatia.hot_trends.ui.ActivityDetail;
import net.raltatia.hot_trends.ui.ActivityMain;

public final class FeedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Read when a news or trend holder is created. Assigning it later leaves rows that already
     * exist with the old listener.
     */
    public View.OnClickListener clickListener;
    public View.OnLongClickListener longClickListener;
    /**
     * The class of each element decides its row. In variant 0, anything that is not a News is
     * bound as an AdView.
     */
    public final ArrayList items;
    public final AppCompatActivity host;
    /**
     * Variant selector: 0 for the news list, anything else for the trend list.
     */
    public final byte viewType;

    public FeedAdapter(AppCompatActivity host, ArrayList items, byte variant) {
        super();
        this.viewType = variant;
        this.host = host;
        this.items = items;
    }

    @Override
    public final int getItemCount() {
        switch (this.viewType) {
            case 0:
                return this.items.size();
            default:
                return this.items.size();
        }
    }

    @Override
    public final int getItemViewType(int position) {
        switch (this.viewType) {
            case 0:
                // In variant 0 only two row types exist: 0 for News and 1 for everything else,
                // which is treated as an ad.
                return this.items.get(position) instanceof News ? 0 : 1;
            default:
                // A String gives 0 (header), a DataTrend gives 1 (trend row), and anything else
                // gives 2 (ad).
                return this.items.get(position) instanceof String ? 0 : (this.items.get(position) instanceof DataTrend ? 1 : 2);
        }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (this.viewType) {
            case 0:
                if (this.getItemViewType(position) == 0) {
                    NewsViewHolder newsHolder = (NewsViewHolder) holder;
                    ImageView img = newsHolder.image;
                    News news = (News) this.items.get(position);
                    // A news item with an empty picture shows a placeholder drawable instead of
                    // loading an image.
                    if (TextUtils.isEmpty(news.getPicture())) {
                        img.setImageResource(R.drawable.ic_picture_none);
                    } else {
                        // The host must be an ActivityDetail here, otherwise this cast throws.
                        // override asks Glide to size the loaded image to 300 by 300 pixels.
                        RequestManager manager = Glide.with((ActivityDetail) this.host);
                        String picture = news.getPicture();
                        manager.load(picture).override(300, 300).into(img);
                    }

                    // The title is rendered through fromHtml2, while the source is set as plain
                    // text.
                    newsHolder.title.setText(AppUtils.INSTANCE.fromHtml2(news.getTitle()));
                    newsHolder.source.setText(news.getSource());
                } else {
                    AdViewHolder adHolder = (AdViewHolder) holder;
                    AdView adView = (AdView) this.items.get(position);
                    ViewGroup container = (ViewGroup) adHolder.itemView;
                    // A recycled container may still hold an earlier ad, so it is emptied to hold
                    // only this one.
                    if (container.getChildCount() != 0) {
                        container.removeAllViews();
                    }

                    // an ad view can only be attached to one parent at a time
                    if (adView.getParent() != null) {
                        ViewParent parent = adView.getParent();
                        ((ViewGroup) parent).removeView(adView);
                    }

                    // Added only after any previous parent has let go of it, since a view can have
                    // just one parent.
                    container.addView(adView);
                }

                return;
            default:
                // This cast runs first for every row type, so a variant other than 0 needs an
                // ActivityMain host even for headers and ads.
                ActivityMain main = (ActivityMain) this.host;
                switch (this.getItemViewType(position)) {
                    case 0: {
                        HeaderViewHolder headerHolder = (HeaderViewHolder) holder;
                        TextView view = headerHolder.date;
                        String dateStr = (String) this.items.get(position);
                        try {
                            // Header strings are parsed as yyyyMMdd. If parsing fails, the
                            // exception is caught below and the view keeps whatever text it
                            // already had.
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
                            Date formattedDate = sdf.parse(dateStr);
                            if (formattedDate != null) {
                                // A Japanese locale gets a fixed year, month, day and weekday
                                // pattern; other locales use their FULL date style.
                                if (Objects.equals(Locale.getDefault().getLanguage(), Locale.JAPANESE.getLanguage())) {
                                    sdf.applyPattern("yyyy年M月d日 E曜日");
                                    view.setText(sdf.format(formattedDate));
                                } else {
                                    DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.FULL, Locale.getDefault());
                                    view.setText(dateFormat.format(formattedDate));
                                }
                            }
                        } catch (Exception exx) {
                            exx.printStackTrace();
                        }
                        return;
                    }
                    case 1: {
                        TrendViewHolder trendHolder = (TrendViewHolder) holder;
                        ImageView trendImage = trendHolder.image;
                        DataTrend trend = (DataTrend) this.items.get(position);
                        trendHolder.title.setText(trend.getTitle());
                        // The traffic figure is formatted by AppUtils and then rendered through
                        // fromHtml2.
                        String traffic = AppUtils.INSTANCE.formatTraffic(main, trend.getApproxTraffic(), false);
                        trendHolder.traffic.setText(AppUtils.INSTANCE.fromHtml2(traffic));

                        // The picture, news title and source all come from the first news entry.
                        // If the news list is empty, get(0) throws and the exception is caught,
                        // leaving those views as they were while the title and traffic are already
                        // set.
                        try {
                            if (TextUtils.isEmpty(trend.getNews().get(0).getPicture())) {
                                trendImage.setImageResource(R.drawable.ic_picture_none);
                            } else {
                                RequestManager manager = Glide.with(main);
                                String picture = trend.getNews().get(0).getPicture();
                                manager.load(picture).override(300, 300).into(trendImage);
                            }

                            trendHolder.newsTitle.setText(AppUtils.INSTANCE.fromHtml2(trend.getNews().get(0).getTitle()));
                            trendHolder.newsSource.setText(trend.getNews().get(0).getSource());
                        } catch (Exception exx) {
                            exx.printStackTrace();
                        }

                        return;
                    }
                    // Any other type is an ad and goes through the same detach and attach steps as
                    // in variant 0.
                    default: {
                        AdViewHolder adHolder = (AdViewHolder) holder;
                        AdView adView = (AdView) this.items.get(position);
                        ViewGroup container = (ViewGroup) adHolder.itemView;
                        if (container.getChildCount() != 0) {
                            container.removeAllViews();
                        }

                        if (adView.getParent() != null) {
                            ViewParent parent = adView.getParent();
                            ((ViewGroup) parent).removeView(adView);
                        }

                        container.addView(adView);
                        return;
                    }
                }
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        View view;
        switch (this.viewType) {
            case 0:
                if (type == 0) {
                    view = Objects.requireNonNull(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_news, parent, false));
                    return new NewsViewHolder(this, view);
                }
                view = Objects.requireNonNull(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_ad, parent, false));
                return new AdViewHolder(view);

            default:
                switch (type) {
                    case 0:
                        view = Objects.requireNonNull(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_header, parent, false));
                        return new HeaderViewHolder(view);
                    case 1:
                        view = Objects.requireNonNull(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_trend_item, parent, false));
                        return new TrendViewHolder(this, view);
                    default:
                        view = Objects.requireNonNull(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_ad, parent, false));
                        return new AdViewHolder(view);
                }
        }
    }

    /**
     * Tears down every ad container in the list. With refresh set, the ad containers are then
     * removed and observers are told the whole data set changed. Without it the list keeps the
     * released containers.
     */
    public final void releaseViews(boolean refresh) {
        switch (this.viewType) {
            case 0:
                for (Object item : this.items) {
                    if (item instanceof AdView) {
                        // Exceptions from destroy are swallowed, so one failing ad does not stop
                        // the loop.
                        try {
                            AdView adView = (AdView) item;
                            adView.destroy();
                        } catch (Exception ignored) {
                        }
                    }
                }

                if (refresh) {
                    // Removal runs after the for-each loop has finished, so the list is not
                    // modified while it is being iterated.
                    this.items.removeIf(item -> item instanceof AdView);
                    // Every position after a removed ad shifts, so the whole data set is reported
                    // as changed.
                    notifyDataSetChanged();
                }
                break;
            default:
                // Same teardown as variant 0.
                for (Object item : this.items) {
                    if (item instanceof AdView) {
                        try {
                            AdView adView = (AdView) item;
                            adView.destroy();
                        } catch (Exception ignored) {
                        }
                    }
                }

                if (refresh) {
                    this.items.removeIf(item -> item instanceof AdView);
                    notifyDataSetChanged();
                }
                break;
        }

    }

    /** A news row; a tap and a long press go to the listeners held in clickListener and longClickListener. */
    static final class NewsViewHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView title;
        final TextView source;

        NewsViewHolder(FeedAdapter adapter, View view) {
            super(view);
            image = view.findViewById(R.id.IV_PICTURE);
            title = view.findViewById(R.id.TV_NEWS_TITLE);
            source = view.findViewById(R.id.TV_NEWS_SOURCE);
            view.setOnClickListener(adapter.clickListener);
            view.setOnLongClickListener(adapter.longClickListener);
        }
    }

    /** A trend row; a tap and a long press go to the listeners held in clickListener and longClickListener. */
    static final class TrendViewHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView title;
        final TextView traffic;
        final TextView newsTitle;
        final TextView newsSource;

        TrendViewHolder(FeedAdapter adapter, View view) {
            super(view);
            image = view.findViewById(R.id.IV_PICTURE);
            title = view.findViewById(R.id.TV_TITLE);
            traffic = view.findViewById(R.id.TV_APPROX_TRAFFIC);
            newsTitle = view.findViewById(R.id.TV_NEWS_TITLE);
            newsSource = view.findViewById(R.id.TV_NEWS_SOURCE);
            view.setOnClickListener(adapter.clickListener);
            view.setOnLongClickListener(adapter.longClickListener);
        }
    }

    /**
     * Header row whose date view receives the formatted yyyyMMdd string.
     */
    static final class HeaderViewHolder extends RecyclerView.ViewHolder {
        final TextView date;

        HeaderViewHolder(View view) {
            super(view);
            date = view.findViewById(R.id.TV_DATE);
        }
    }

    /** An ad's place in either list. */
    static final class AdViewHolder extends RecyclerView.ViewHolder {
        /**
         * Has no view lookups; binding uses itemView directly as the ViewGroup that contains the
         * ad.
         */
        AdViewHolder(View view) {
            super(view);
        }
    }
}
