/*
 * An app widget provider that reacts to system updates and to its own button broadcasts. onUpdate
 * and the refresh action hand off to ServiceMain.refreshWidget, while onDisabled cancels the
 * widget's alarm broadcast to ReceiverAlarm. The previous, next and redraw actions read the trend
 * list cached as JSON in the cache directory, pick one trend by the stored "widget_position"
 * preference, load its picture, and pass the list size, trend and bitmap to
 * WidgetMainViews.updateMainWidget. Previous and next also save the new position, so the
 * preference and the cached file are the state these actions share.
 */
package net.raltatia.hot_trends

import android.app.AlarmManager
import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import androidx.preference.PreferenceManager
import app.trends.AppPreferences
import app.util.TrendListType
import app.util.goAsync
import com.google.gson.Gson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import net.raltatia.hot_trends.model.DataTrend
import net.raltatia.hot_trends.receiver.ReceiverAlarm
import net.raltatia.hot_trends.service.ServiceMain
import java.io.FileReader

/**
 * ウィジェットの処理
 */
class WidgetMain : AppWidgetProvider() {

    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        super.onUpdate(context, appWidgetManager, appWidgetIds)

        // The refresh is launched in GlobalScope without being awaited, so onUpdate returns at
        // once.
        GlobalScope.launch { ServiceMain.refreshWidget(context, false) }
    }

    override fun onDisabled(context: Context) {
        try {
            //ウィジェットのAlarmをリセット
            val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
            val intent = Intent(context, ReceiverAlarm::class.java)
            intent.action = "net.raltatia.hot_trends.action.REFRESH_WIDGET"
            // AlarmManager.cancel only removes alarms whose PendingIntent matches this one by
            // request code 0 and by the same receiver component and action.
            val pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
            alarmManager.cancel(pendingIntent)
        } catch (e: Exception) {
            // Failures are caught so that super.onDisabled below still runs.
            e.printStackTrace()
        }
        super.onDisabled(context)
    }

    override fun onReceive(context: Context, intent: Intent) {
        // super.onReceive handles the standard widget broadcasts first; the custom actions below
        // are matched afterwards, and any other action does nothing.
        super.onReceive(context, intent)
        goAsync {
            when (intent.action) {
                "net.raltatia.hot_trends.action.WIDGET_REFRESH" -> {
                    ServiceMain.refreshWidget(context, false)
                }
                "net.raltatia.hot_trends.action.WIDGET_PREV" -> {
                    // The widget is redrawn with 0 and no trend before the file and picture work
                    // begins on the IO dispatcher.
                    WidgetMainViews.updateMainWidget(context, 0, 0, null, null)

                    val preferences = AppPreferences(context)
                    // Falls back to 0 when no position has been saved yet.
                    var position = preferences.preferences.getInt("widget_position", 0)

                    var listTrend: List<DataTrend>? = null
                    var dataTrend: DataTrend? = null
                    var picture: Bitmap? = null

                    withContext(Dispatchers.IO) {
                        listTrend = try {
                            // TrendListType supplies the generic list type that Gson needs. A
                            // missing or unparsable file is caught and becomes null instead of
                            // ending the handler.
                            FileReader("${context.cacheDir.absolutePath}/.list_trend.json").use { Gson().fromJson(it, TrendListType().type) }
                        } catch (e: Exception) {
                            e.printStackTrace()
                            null
                        }

                        if (!listTrend.isNullOrEmpty()) {
                            // Steps back with wraparound: with 5 items, position 0 becomes 4, and a
                            // stored position past the end of a shorter list becomes the last.
                            position--
                            if (position !in listTrend!!.indices) position = listTrend!!.size - 1
                            dataTrend = listTrend!![position]
                            picture = WidgetMainViews.loadPictureBitmap(context, dataTrend!!.picture)
                        }
                    }
                    // listTrend, dataTrend and picture are assigned inside the IO block and read
                    // here after withContext returns.
                    if (listTrend.isNullOrEmpty()) {
                        WidgetMainViews.updateMainWidget(context, 2, 0, null, null)
                    } else {
                        WidgetMainViews.updateMainWidget(context, 1, listTrend!!.size, dataTrend, picture)
                        // The position is saved only when a trend was shown, so a failed read
                        // leaves the stored index unchanged.
                        preferences.saveWidgetPosition(position)
                    }
                }
                "net.raltatia.hot_trends.action.WIDGET_NEXT" -> {
                    WidgetMainViews.updateMainWidget(context, 0, 0, null, null)

                    val preferences = AppPreferences(context)
                    var position = preferences.preferences.getInt("widget_position", 0)

                    var listTrend: List<DataTrend>? = null
                    var dataTrend: DataTrend? = null
                    var picture: Bitmap? = null

                    withContext(Dispatchers.IO) {
                        listTrend = try {
                            FileReader("${context.cacheDir.absolutePath}/.list_trend.json").use { Gson().fromJson(it, TrendListType().type) }
                        } catch (e: Exception) {
                            e.printStackTrace()
                            null
                        }

                        if (!listTrend.isNullOrEmpty()) {
                            // Steps forward with wraparound. With 5 items, position 4 becomes 5
                            // and then 0. A stored 7 with a 3-item list becomes 8, which is past
                            // the end, and is also reset to 0.
                            position++
                            if (position > listTrend!!.size - 1) position = 0
                            // The list was checked to be non-empty above, so this index is always
                            // in range.
                            dataTrend = listTrend!![position]
                            picture = WidgetMainViews.loadPictureBitmap(context, dataTrend!!.picture)
                        }
                    }
                    if (listTrend.isNullOrEmpty()) {
                        WidgetMainViews.updateMainWidget(context, 2, 0, null, null)
                    } else {
                        WidgetMainViews.updateMainWidget(context, 1, listTrend!!.size, dataTrend, picture)
                        preferences.saveWidgetPosition(position)
                    }
                }
                "net.raltatia.hot_trends.action.WIDGET_REDRAW" -> {
                    WidgetMainViews.updateMainWidget(context, 0, 0, null, null)

                    var listTrend: List<DataTrend>? = null
                    var dataTrend: DataTrend? = null
                    var picture: Bitmap? = null

                    withContext(Dispatchers.IO) {
                        listTrend = try {
                            FileReader("${context.cacheDir.absolutePath}/.list_trend.json").use { Gson().fromJson(it, TrendListType().type) }
                        } catch (e: Exception) {
                            e.printStackTrace()
                            null
                        }

                        if (!listTrend.isNullOrEmpty()) {
                            val preferences = PreferenceManager.getDefaultSharedPreferences(context)
                            // The stored position is reused unchanged (the first trend when it is
                            // past the end of a shorter list); this action neither moves nor saves it.
                            val position = preferences.getInt("widget_position", 0)
                            // For example, a stored 6 with a 4-item list shows index 0.
                            dataTrend = listTrend!![if (position in listTrend!!.indices) position else 0]
                            picture = WidgetMainViews.loadPictureBitmap(context, dataTrend!!.picture)
                        }
                    }
                    if (listTrend.isNullOrEmpty()) {
                        WidgetMainViews.updateMainWidget(context, 2, 0, null, null)
                    } else {
                        // Unlike previous and next, no position is saved here.
                        WidgetMainViews.updateMainWidget(context, 1, listTrend!!.size, dataTrend, picture)
                    }
                }
            }
        }
    }
}
