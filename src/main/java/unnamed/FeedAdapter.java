package unnamed;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.TextView;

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

/**
 * Backs two lists, chosen by variant: 0 shows news rows and ad rows, any other value shows date
 * headers, trend rows and ad rows. The host must be an ActivityDetail for variant 0 and an
 * ActivityMain otherwise, or binding fails on the cast.
 */
public final class FeedAdapter extends RecyclerAdapter {
    public Object tag;
    public Object extra;
    public final ArrayList items;
    public final ContextHolder host;
    public final byte viewType;

    public FeedAdapter(ContextHolder host, ArrayList items, byte variant) {
        super();
        this.viewType = variant;
        this.host = host;
        this.items = items;
    }

    /**
     * Both variants count every item, ads and headers included, so positions map one to one onto
     * the list.
     */
    @Override
    public final int getItemCount() {
        ArrayList list;
        switch (this.viewType) {
            case 0:
                list = this.items;
                return list.size();
            default:
                list = this.items;
                return list.size();
        }
    }

    @Override
    public final int getItemViewType(int position) {
        byte variant = this.viewType;

        switch (variant) {
            case 0:
                return this.items.get(position) instanceof News ? 0 : 1;
            default:
                return this.items.get(position) instanceof String ? 0 : (this.items.get(position) instanceof DataTrend ? 1 : 2);
        }
    }

    @Override
    public final void onBindViewHolder(ViewHolder holder, int position) {
        switch (this.viewType) {
            case 0:
                if (this.getItemViewType(position) == 0) {
                    NewsViewHolder newsHolder = (NewsViewHolder) holder;
                    ImageView img = newsHolder.image;
                    News news = (News) this.items.get(position);
                    if (TextUtil.isEmpty(news.getPicture())) {
                        img.setImageResource(R.drawable.ic_picture_none);
                    } else {
                        // Pictures are requested at 300 by 300 whatever the size of the view.
                        ImageRequestManager manager = com.bumptech.glide.a.c((ActivityDetail) this.host);
                        String picture = news.getPicture();
                        ((ImageRequestBuilder) ((ImageRequestBuilder) new ImageRequestBuilder(manager.glide, manager, Drawable.class, manager.context)
                                .load(picture).defaultOptions()).resize(300, 300)).into(img);
                    }

                    TextView txtTitle = newsHolder.title;
                    txtTitle.setText(HtmlUtil.fromHtml(news.getTitle()));
                    newsHolder.source.setText(news.getSource());
                } else {
                    AdViewHolder adHolder = (AdViewHolder) holder;
                    AdContainer adView = (AdContainer) this.items.get(position);
                    ViewGroup container = (ViewGroup) adHolder.itemView;
                    // A recycled holder may still show another ad, so it is emptied before the new
                    // one goes in.
                    if (container.getChildCount() != 0) {
                        container.removeAllViews();
                    }

                    // an ad view can only be attached to one parent at a time
                    if (adView.getParent() != null) {
                        ViewParent parent = adView.getParent();
                        ((ViewGroup) parent).removeView(adView);
                    }

                    container.addView(adView);
                }

                return;
            default:
                ActivityMain main = (ActivityMain) this.host;
                switch (this.getItemViewType(position)) {
                    case 0: {
                        HeaderViewHolder headerHolder = (HeaderViewHolder) holder;
                        TextView view = headerHolder.date;
                        String dateStr = (String) this.items.get(position);
                        try {
                            // Header items are date strings of eight digits: year, then month,
                            // then day. If parsing throws or gives null, the text is never set and
                            // the holder keeps what it showed before.
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
                            Date formattedDate = sdf.parse(dateStr);
                            if (formattedDate != null) {
                                // Japanese gets an explicit pattern with the weekday; every other
                                // locale uses its own full date style.
                                if (ObjectUtil.areEqual(Locale.getDefault().getLanguage(), Locale.JAPANESE.getLanguage())) {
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
                        // The formatted count is parsed as HTML below, so it may carry markup.
                        String traffic = WidgetUtil.formatSearchCount(main, trend.getApproxTraffic(), false);
                        trendHolder.traffic.setText(HtmlUtil.fromHtml(traffic));

                        // Only the first news item of a trend is shown. An empty news list throws
                        // here and is swallowed, leaving image and news text as the holder had
                        // them.
                        try {
                            if (TextUtil.isEmpty(((News) trend.getNews().get(0)).getPicture())) {
                                trendImage.setImageResource(R.drawable.ic_picture_none);
                            } else {
                                ImageRequestManager manager = com.bumptech.glide.a.c(main);
                                String picture = ((News) trend.getNews().get(0)).getPicture();
                                ((ImageRequestBuilder) ((ImageRequestBuilder) new ImageRequestBuilder(manager.glide, manager, Drawable.class, manager.context)
                                        .load(picture).defaultOptions()).resize(300, 300)).into(trendImage);
                            }

                            TextView textView = trendHolder.newsTitle;
                            textView.setText(HtmlUtil.fromHtml(((News) trend.getNews().get(0)).getTitle()));
                            trendHolder.newsSource.setText(((News) trend.getNews().get(0)).getSource());
                        } catch (Exception exx) {
                            exx.printStackTrace();
                        }

                        return;
                    }
                    default: {
                        AdTrendViewHolder adHolder = (AdTrendViewHolder) holder;
                        AdContainer adView = (AdContainer) this.items.get(position);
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
    public final ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        View view;
        switch (this.viewType) {
            case 0:
                if (type == 0) {
                    // Inflated with attachToRoot false, because the RecyclerView attaches the row
                    // itself.
                    view = Objects.requireNonNull(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_news, parent, false));
                    return new NewsViewHolder(this, view);
                }
                view = Objects.requireNonNull(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_ad, parent, false));
                return new AdViewHolder(view);

            default:
                // The codes here mirror getItemViewType for variants other than 0.
                switch (type) {
                    case 0:
                        view = Objects.requireNonNull(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_header, parent, false));
                        return new HeaderViewHolder(view);
                    case 1:
                        view = Objects.requireNonNull(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_trend_item, parent, false));
                        return new TrendViewHolder(this, view);
                    default:
                        view = Objects.requireNonNull(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_ad, parent, false));
                        return new AdTrendViewHolder(view);
                }
        }
    }

    /**
     * Tears down every ad container in the list. With refresh set, the items matched by
     * ItemMatcher are then removed and observers are told the whole data set changed. Without it
     * the list keeps the released containers.
     */
    public final void releaseViews(boolean refresh) {
        switch (this.viewType) {
            case 0:
                for (Object item : this.items) {
                    if (item instanceof AdContainer) {
                        // Each ad has its own try, so one failure does not stop the others from
                        // being released.
                        try {
                            AdContainer adView = (AdContainer) item;
                            LoadedAd ad = adView.ad;
                            // The ad is detached from its container before teardown. With no ad
                            // yet, the pending load is cancelled. With one, only the listener is
                            // dropped.
                            adView.ad = null;
                            adView.removeAllViews();
                            if (ad == null) {
                                adView.cancelLoading();
                            } else {
                                adView.listener = null;
                            }

                            adView.release();
                            if (ad != null) {
                                ((ads_mobile_sdk.b63) ad).e.b();
                            }
                        } catch (Exception ignored) {
                        }
                    }
                }

                if (refresh) {
                    ListUtil.removeAll(this.items, new ItemMatcher((byte) 0));
                    AdapterObservable observable = this.observable;
                    observable.notifyChanged();
                }
                break;
            default:
                // Same teardown as variant 0. Only the matcher argument used on refresh differs.
                for (Object item : this.items) {
                    if (item instanceof AdContainer) {
                        try {
                            AdContainer adView = (AdContainer) item;
                            LoadedAd ad = adView.ad;
                            adView.ad = null;
                            adView.removeAllViews();
                            if (ad != null) {
                                adView.listener = null;
                            } else {
                                adView.cancelLoading();
                            }

                            adView.release();
                            if (ad != null) {
                                ((ads_mobile_sdk.b63) ad).e.b();
                            }
                        } catch (Exception ignored) {
                        }
                    }
                }

                if (refresh) {
                    ListUtil.removeAll(this.items, new ItemMatcher((byte) 2));
                    AdapterObservable observable = this.observable;
                    observable.notifyChanged();
                }
                break;
        }

    }
}
