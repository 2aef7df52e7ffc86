/*
 * Provides a home-screen widget showing a list of ranked titles, plus static helpers that build
 * its RemoteViews. onUpdate and onDisabled launch coroutines on the IO dispatcher, and onReceive
 * hands broadcasts to WidgetListAction through goAsync. getWidgetProviderInstanceViewsData picks a
 * white or black layout from the widget_color preference. updateWidgetList fills those views with
 * the country, the click broadcasts, a loading or loaded state and the rows. scrollWidgetList
 * moves the list of every instance to a given position. Every helper reads the same AppPreferences
 * store.
 */
package net.raltatia.hot_trends;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.view.View;
import android.widget.RemoteViews;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;

import app.trends.AppPreferences;
import app.util.GoAsyncCoroutineKt;
import kotlin.collections.CollectionsKt;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.GlobalScope;
import net.raltatia.hot_trends.model.DataTrend;
import unnamed.WidgetDisabledCoroutine;
import unnamed.WidgetUpdateCoroutine;

public final class WidgetList extends AppWidgetProvider {
	@Override
	public void onDisabled(Context context) {
		super.onDisabled(context);
		var scope = CoroutineScopeKt.CoroutineScope(Dispatchers.getIO());
		// Also launched on the io dispatcher.
		BuildersKt.launch(scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new WidgetDisabledCoroutine(context));
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// The superclass routes widget broadcasts to onUpdate and onDisabled. Every broadcast
		// therefore also reaches WidgetListAction, even those already handled by a specific
		// callback.
		super.onReceive(context, intent);
		GoAsyncCoroutineKt.goAsync(this, GlobalScope.INSTANCE, new WidgetListAction(context, intent));
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		super.onUpdate(context, appWidgetManager, appWidgetIds);
		var scope = CoroutineScopeKt.CoroutineScope(Dispatchers.getIO());
		// Unlike onReceive, this launch does not use goAsync, and the coroutine runs on IO after
		// onUpdate returns.
		BuildersKt.launch(scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new WidgetUpdateCoroutine(context));
	}

    public static RemoteViews getWidgetProviderInstanceViewsData(final Context context) {
        final String packageName = context.getPackageName();
        // A missing key falls back to "0" (white). Any other stored value, even a non-number,
        // selects the black layout.
        final String string = new AppPreferences(context).preferences.getString("widget_color", "0");
        String s;
        if (string == null) {
            s = "0";
        }
        else {
            s = string;
        }
        final int n;
        if (s.equals("0")) {
            n = R.layout.widget_list_white;
        }
        else {
            n = R.layout.widget_list_black;
        }
        return new RemoteViews(packageName, n);
    }

    public static void updateWidgetList(final Context context, final int appWidgetId, final RemoteViews views, final List list, final boolean loading, final boolean scrollToTop) {
        final SharedPreferences sharedPreferences = new AppPreferences(context).preferences;
        // The widget's country is the name at index widget_country of the stored country list.
        final List<String> countryNames = new Gson().fromJson(sharedPreferences.getString("json_country_name", ""), new TypeToken<List<String>>() {}.getType());
        // A null list gives an empty country. Gson parses the empty default to null, for example.
        // Otherwise widget_country must be an integer index into the list: "2" with three names
        // picks the third, and a bad value throws.
        final String country = countryNames != null ? countryNames.get(Integer.parseInt(sharedPreferences.getString("widget_country", "0"))) : "";
        views.setTextViewText(R.id.tv_country, country != null ? country : "");
        // In the loading state the three click handlers are removed and the list is hidden behind
        // the progress bar, so taps do nothing until a later call passes loading as false.
        if (loading) {
            views.setOnClickPendingIntent(R.id.ll_top, null);
            views.setOnClickPendingIntent(R.id.ib_bottom, null);
            views.setOnClickPendingIntent(R.id.ib_refresh, null);
            views.setViewVisibility(R.id.pb_main, View.VISIBLE);
            views.setViewVisibility(R.id.lv_main, View.GONE);
            views.setTextViewText(R.id.tv_last_update, null);
        }
        else {
            // Each button broadcasts its own action back to this provider. Request codes 0 to 3
            // keep the four PendingIntents apart, and FLAG_UPDATE_CURRENT refreshes an existing
            // one with the same code.
            final Intent topIntent = new Intent(context, WidgetList.class);
            topIntent.setAction("net.raltatia.hot_trends.action.WIDGET_TOP");
            final PendingIntent topBroadcast = PendingIntent.getBroadcast(context, 0, topIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            views.setOnClickPendingIntent(R.id.ll_top, topBroadcast);
            final Intent bottomIntent = new Intent(context, WidgetList.class);
            bottomIntent.setAction("net.raltatia.hot_trends.action.WIDGET_BOTTOM");
            final PendingIntent bottomBroadcast = PendingIntent.getBroadcast(context, 1, bottomIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            views.setOnClickPendingIntent(R.id.ib_bottom, bottomBroadcast);
            final Intent refreshIntent = new Intent(context, WidgetList.class);
            refreshIntent.setAction("net.raltatia.hot_trends.action.WIDGET_REFRESH");
            final PendingIntent refreshBroadcast = PendingIntent.getBroadcast(context, 2, refreshIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            views.setOnClickPendingIntent(R.id.ib_refresh, refreshBroadcast);
            final Intent itemTapIntent = new Intent(context, WidgetList.class);
            itemTapIntent.setAction("net.raltatia.hot_trends.action.WIDGET_ITEM_TAP");
            // the item template has to stay mutable so that fill-in intents can be merged
            final PendingIntent itemTapBroadcast = PendingIntent.getBroadcast(context, 3, itemTapIntent,
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE : PendingIntent.FLAG_UPDATE_CURRENT);
            views.setPendingIntentTemplate(R.id.lv_main, itemTapBroadcast);
            if (scrollToTop) {
                views.setScrollPosition(R.id.lv_main, 0);
            }
            views.setViewVisibility(R.id.pb_main, View.GONE);
            views.setViewVisibility(R.id.lv_main, View.VISIBLE);
            final DateFormat dateTimeInstance = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT, Locale.getDefault());
            // When no refresh time is stored, the current time is shown instead.
            final long refreshTime = sharedPreferences.getLong("refresh_time_millis", System.currentTimeMillis());
            views.setTextViewText(R.id.tv_last_update, dateTimeInstance.format(new Date(refreshTime)));
        }
        final ArrayList<Long> ids = new ArrayList<>();
        final ArrayList<RemoteViews> items = new ArrayList<>();
        if (list != null) {
            int position = 0;
            // Each row uses its 0-based position both as its stable id and as a fill-in extra. A
            // tap merges the fill-in into the lv_main template, so it broadcasts WIDGET_ITEM_TAP
            // with data_trend and position.
            for (final Object o : list) {
                final int next = position + 1;
                // position turns negative only after an int overflow. That case throws instead of
                // producing a negative id.
                if (position < 0) {
                    CollectionsKt.throwIndexOverflow();
                    throw null;
                }
                // Every element must be a DataTrend, or the cast throws.
                final DataTrend trend = (DataTrend) o;
                final String packageName = context.getPackageName();
                // The row layout follows the same color rule as
                // getWidgetProviderInstanceViewsData.
                String color = sharedPreferences.getString("widget_color", "0");
                if (color == null) {
                    color = "0";
                }
                final int layout = color.equals("0") ? R.layout.row_widget_white : R.layout.row_widget_black;
                final RemoteViews row = new RemoteViews(packageName, layout);
                row.setTextViewText(R.id.tv_rank, String.valueOf(trend.getRank()));
                row.setTextViewText(R.id.tv_title, trend.getTitle());
                final Intent fillInIntent = new Intent();
                fillInIntent.putExtra("data_trend", trend);
                fillInIntent.putExtra("position", position);
                row.setOnClickFillInIntent(R.id.ll_main, fillInIntent);
                ids.add(Long.valueOf(position));
                items.add(row);
                position = next;
            }
        }
        // items is a Collection, so this returns its size. The 10 is never used here.
        final int capacity = CollectionsKt.collectionSizeOrDefault(items, 10);
        final ArrayList<Integer> layoutIds = new ArrayList<>(capacity);
        for (int k = 0; k < items.size(); ++k) {
            layoutIds.add(items.get(k).getLayoutId());
        }
        // This counts distinct layout ids: 1 when all rows share a layout, 0 for an empty list.
        final int viewTypeCount = CollectionsKt.toList(new LinkedHashSet<>(layoutIds)).size();
        final long[] idArray = new long[ids.size()];
        for (int k = 0; k < ids.size(); ++k) {
            idArray[k] = ids.get(k);
        }
        final RemoteViews[] viewArray = items.toArray(new RemoteViews[0]);
        // From API 31 the items go straight to the platform collection adapter, and no service or
        // stored items are involved. Below API 31 the list gets no items.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            final RemoteViews.RemoteCollectionItems.Builder builder = new RemoteViews.RemoteCollectionItems.Builder();
            for (int k = 0; k < idArray.length; ++k) {
                builder.addItem(idArray[k], viewArray[k]);
            }
            // Math.max keeps the count at 1 or more even when the list is empty and viewTypeCount
            // is 0.
            final RemoteViews.RemoteCollectionItems collectionItems = builder.setViewTypeCount(Math.max(viewTypeCount, 1)).build();
            views.setRemoteAdapter(R.id.lv_main, collectionItems);
        }
    }

    public static void scrollWidgetList(final Context context, final int position) {
        final AppWidgetManager manager = AppWidgetManager.getInstance(context);
        final int[] appWidgetIds = manager.getAppWidgetIds(new ComponentName(context, WidgetList.class));
        // A negative position does nothing. Only the scroll action is sent through the partial
        // update, so other view state is kept, and every instance gets the same position.
        if (position >= 0) {
            final RemoteViews widgetProviderInstanceViewsData = getWidgetProviderInstanceViewsData(context);
            widgetProviderInstanceViewsData.setScrollPosition(R.id.lv_main, position);
            manager.partiallyUpdateAppWidget(appWidgetIds, widgetProviderInstanceViewsData);
        }
    }
}
