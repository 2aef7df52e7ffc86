/*
 * Builds the RemoteViews of every placed main widget from one trend and pushes them through
 * AppWidgetManager. The trend's picture is loaded first by loadPictureBitmap, which blocks the
 * calling thread until Glide delivers the image; its result is then passed to updateMainWidget as
 * the bitmap. updateMainWidget reads the widget colour and refresh time from the default shared
 * preferences and picks filled content or a placeholder from the state. It points the buttons at
 * broadcasts to WidgetMain or at ActivityDetail, then recolours the texts and updates all widget
 * ids in one call.
 */
package net.raltatia.hot_trends;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.RemoteViews;

import androidx.preference.PreferenceManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.FutureTarget;

import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;

import app.util.AppUtils;
import kotlin.text.StringsKt;
import net.raltatia.hot_trends.model.DataTrend;
import net.raltatia.hot_trends.ui.ActivityDetail;

/**
 * The main widget's views: WidgetMain and ServiceMain draw it through these.
 */
public final class WidgetMainViews {

    public static Bitmap loadPictureBitmap(final Context context, final String picture) {
        try {
            // A null or blank picture, or any failure while loading, gives null. The image is
            // requested at 300 by 300.
            if (picture != null && !StringsKt.isBlank(picture)) {
                final RequestManager requestManager = Glide.with(context);
                // centerCrop with override crops the picture to fill the square instead of scaling
                // it to fit inside.
                final RequestBuilder<Bitmap> builder = requestManager.asBitmap().load(picture).centerCrop().override(300, 300);
                // submit starts the load, and get waits for it, so a slow download blocks here and
                // a failed one ends in the catch below.
                final FutureTarget<Bitmap> target = builder.submit();
                return target.get();
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    // state 0 shows the retrieving message, 1 shows the trend, 2 shows the empty message
    public static void updateMainWidget(final Context context, final int state, final int count, final DataTrend trend, final Bitmap bitmap) {
        final AppWidgetManager instance = AppWidgetManager.getInstance(context);
        // Ids are looked up only for WidgetMain's component, and one RemoteViews is shared by all
        // of them.
        final int[] appWidgetIds = instance.getAppWidgetIds(new ComponentName(context, WidgetMain.class));
        // Without any placed main widget there is nothing to build.
        if (appWidgetIds.length == 0) {
            return;
        }
        final RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_main);
        final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        final String color = sharedPreferences.getString("widget_color", "0");
        final int textColor;
        // A stored "0", a missing key or a null value gives white text; any other stored string
        // gives black.
        if ((color == null ? "0" : color).equals("0")) {
            textColor = Color.WHITE;
        }
        else {
            textColor = Color.BLACK;
        }
        // retrieving stays true only for state 0; each branch below also sets empty.
        boolean retrieving = true;
        boolean empty;
        if (state != 0) {
            if (state != 1) {
                if (state == 2) {
                    empty = true;
                    retrieving = false;
                }
                else {
                    empty = false;
                    retrieving = false;
                }
            }
            else {
                // Any exception while filling, such as a null trend or a trend with no news so
                // get(0) fails, turns state 1 into the empty placeholder.
                try {
                    // A blank first-news picture shows the built-in placeholder image; otherwise
                    // the bitmap passed in is used as given.
                    if (StringsKt.isBlank(trend.getNews().get(0).getPicture())) {
                        views.setImageViewResource(R.id.IV_PICTURE, R.drawable.ic_picture_none);
                    }
                    else {
                        views.setImageViewBitmap(R.id.IV_PICTURE, bitmap);
                    }
                    views.setTextViewText(R.id.TV_RANK, String.valueOf(trend.getRank()));
                    views.setTextViewText(R.id.TV_TITLE, trend.getTitle());
                    views.setTextViewText(R.id.TV_APPROX_TRAFFIC, AppUtils.INSTANCE.formatTraffic(context, trend.getApproxTraffic(), true));
                    // The news title is passed through fromHtml2, while the source is set as plain
                    // text.
                    views.setTextViewText(R.id.TV_NEWS_TITLE, AppUtils.INSTANCE.fromHtml2(trend.getNews().get(0).getTitle()));
                    views.setTextViewText(R.id.TV_NEWS_SOURCE, trend.getNews().get(0).getSource());
                    // Medium date and short time, in the device locale.
                    final DateFormat dateTimeInstance = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT, Locale.getDefault());
                    // With more than one trend the rank is shown against the total, for example
                    // "(3/10)  " before the time.
                    if (count > 1) {
                        views.setTextViewText(R.id.TV_REFRESH_TIME,
                                "(" + trend.getRank() + "/" + count + ")  "
                                + dateTimeInstance.format(new Date(sharedPreferences.getLong("refresh_time_millis",
                                System.currentTimeMillis()))));
                    }
                    else {
                        // In both branches a missing refresh_time_millis falls back to the current
                        // time, so the widget never shows time zero.
                        views.setTextViewText(R.id.TV_REFRESH_TIME,
                                dateTimeInstance.format(new Date(sharedPreferences.getLong("refresh_time_millis",
                                System.currentTimeMillis()))));
                    }
                    // These intents share request code 0 but differ by action, so they stay
                    // separate PendingIntents.
                    final Intent refreshIntent = new Intent(context, WidgetMain.class);
                    refreshIntent.setAction("net.raltatia.hot_trends.action.WIDGET_REFRESH");
                    // FLAG_UPDATE_CURRENT refreshes the contents of an existing matching
                    // PendingIntent instead of making a new one.
                    views.setOnClickPendingIntent(R.id.B_REFRESH,
                            PendingIntent.getBroadcast(context, 0, refreshIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
                    final Intent prevIntent = new Intent(context, WidgetMain.class);
                    prevIntent.setAction("net.raltatia.hot_trends.action.WIDGET_PREV");
                    views.setOnClickPendingIntent(R.id.B_PREV,
                            PendingIntent.getBroadcast(context, 0, prevIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
                    final Intent nextIntent = new Intent(context, WidgetMain.class);
                    nextIntent.setAction("net.raltatia.hot_trends.action.WIDGET_NEXT");
                    views.setOnClickPendingIntent(R.id.B_NEXT,
                            PendingIntent.getBroadcast(context, 0, nextIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
                    final Intent detailIntent = new Intent(context, ActivityDetail.class);
                    detailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    detailIntent.putExtra("data_trend", trend);
                    detailIntent.putExtra("is_widget", true);
                    // The detail intent has no action, and extras do not count when PendingIntents
                    // are matched. So FLAG_UPDATE_CURRENT swaps in the current trend's extras each
                    // time the widget is drawn.
                    views.setOnClickPendingIntent(R.id.B_DETAIL,
                            PendingIntent.getActivity(context, 0, detailIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
                    // empty becomes false only after every view call above has succeeded.
                    empty = false;
                }
                catch (Exception ex) {
                    // A failure part-way leaves some content views set; the placeholder block
                    // below overwrites each of them and every button.
                    empty = true;
                }
                retrieving = false;
            }
        }
        else {
            // State 0 keeps retrieving true, so it falls into the retrieving placeholder.
            empty = false;
        }
        // States other than 0, 1 and 2 fill neither content nor placeholders, and only the text
        // colours are reapplied.
        if (retrieving || empty) {
            views.setImageViewResource(R.id.IV_PICTURE, R.drawable.ic_picture_none);
            views.setTextViewText(R.id.TV_RANK, "");
            // Only the title keeps text: the retrieving message for state 0, the empty-string
            // resource for the empty case.
            views.setTextViewText(R.id.TV_TITLE,
                    context.getString(retrieving ? R.string.msg_retrieving_widget : R.string.str_empty));
            views.setTextViewText(R.id.TV_APPROX_TRAFFIC, "");
            views.setTextViewText(R.id.TV_NEWS_TITLE, "");
            views.setTextViewText(R.id.TV_NEWS_SOURCE, "");
            views.setTextViewText(R.id.TV_REFRESH_TIME, "");
            final Intent refreshIntent = new Intent(context, WidgetMain.class);
            refreshIntent.setAction("net.raltatia.hot_trends.action.WIDGET_REFRESH");
            final PendingIntent broadcast = PendingIntent.getBroadcast(context, 0, refreshIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            views.setOnClickPendingIntent(R.id.B_REFRESH, broadcast);
            // In the placeholder states every button sends the refresh broadcast.
            views.setOnClickPendingIntent(R.id.B_DETAIL, broadcast);
            views.setOnClickPendingIntent(R.id.B_PREV, broadcast);
            views.setOnClickPendingIntent(R.id.B_NEXT, broadcast);
        }
        // Colours are applied on every path, after the content or placeholder texts.
        views.setTextColor(R.id.TV_RANK, textColor);
        views.setTextColor(R.id.TV_TITLE, textColor);
        views.setTextColor(R.id.TV_APPROX_TRAFFIC, textColor);
        views.setTextColor(R.id.TV_NEWS_TITLE, textColor);
        views.setTextColor(R.id.TV_NEWS_SOURCE, textColor);
        views.setTextColor(R.id.TV_REFRESH_TIME, textColor);
        // One call sends the finished RemoteViews to all main-widget ids at once.
        instance.updateAppWidget(appWidgetIds, views);
    }

}
