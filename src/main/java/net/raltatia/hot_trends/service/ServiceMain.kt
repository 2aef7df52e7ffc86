/*
 * Refreshes the app's home-screen widgets from a short-lived foreground service. startWorker
 * starts the service with an "is_alarm" extra; onStartCommand makes sure the quiet "worker"
 * notification channel exists, puts the service in the foreground, and launches refreshWidgets on
 * an IO coroutine. refreshWidgets runs the main-widget refresh when any WidgetMain instance is
 * placed, then the list-widget refresh when any WidgetList instance is placed, and stops the
 * service. Each refresh writes a good TrendRepository result to its own Gson JSON file in the
 * cache directory, and reads that file back when there is no network. The list widget always binds
 * from its file. onDestroy releases the wake lock that ReceiverAlarm holds.
 */
package net.raltatia.hot_trends.service

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.ServiceInfo
import android.graphics.Bitmap
import android.net.ConnectivityManager
import android.os.Build
import android.os.IBinder

import androidx.core.app.NotificationCompat

import app.trends.AppPreferences
import app.trends.TrendRepository
import app.util.AppUtils
import app.util.TrendListType

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import java.io.BufferedWriter
import java.io.File
import java.io.FileReader
import java.io.FileWriter
import java.io.IOException
import java.util.concurrent.CancellationException

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import net.raltatia.hot_trends.R
import net.raltatia.hot_trends.WidgetList
import net.raltatia.hot_trends.WidgetMain
import net.raltatia.hot_trends.WidgetMainViews
import net.raltatia.hot_trends.model.DataTrend
import net.raltatia.hot_trends.receiver.ReceiverAlarm

class ServiceMain : Service() {
    companion object {
        /**
         * Passes "is_alarm" as an extra, which onStartCommand reads back and hands to
         * refreshWidgets.
         */
        fun startWorker(context: Context, isAlarm: Boolean): Boolean {
            // Any failure to start the foreground service is swallowed; false tells the caller
            // that no service will run.
            try {
                val intent = Intent(context, ServiceMain::class.java)
                intent.putExtra("is_alarm", isAlarm)
                context.startForegroundService(intent)
                return true
            } catch (e: Exception) {
                // Starting the service is best effort.
            }
            return false
        }

        // The main widget's refresh. isAlarm: the refresh alarm started it, so the next alarm is
        // counted from now.
        suspend fun refreshWidget(context: Context, isAlarm: Boolean) {
            val prefs = AppPreferences(context)
            var trends: List<DataTrend>? = null
            var image: Bitmap? = null
            // Offline path: the cached main list is shown instead of fetching, and
            // refresh_time_millis is left unchanged.
            if (!canFetch(context)) {
                // updateMainWidget is called with 0 and no data before loading, 1 with the list
                // size, its first trend and that trend's picture, and 2 when no list is available;
                // the fetch path below uses the same three codes.
                WidgetMainViews.updateMainWidget(context, 0, 0, null, null)
                try {
                    withContext(Dispatchers.IO) {
                        trends = readTrendsFromFile(context, ".list_trend.json")
                        // Only the first trend's picture is loaded, because only the first item is
                        // passed to the widget.
                        if (!trends.isNullOrEmpty()) image = WidgetMainViews.loadPictureBitmap(context, trends!![0].picture)
                    }
                } catch (e: Exception) {
                    // When handleError returns true, the method ends without setting the alarm
                    // again.
                    if (handleError(context, e)) {
                        return
                    }
                }
                // trends is a var changed inside the lambda, so it is copied to a local val before
                // its null and empty checks.
                val loaded = trends
                if (loaded != null && !loaded.isEmpty()) {
                    WidgetMainViews.updateMainWidget(context, 1, loaded.size, loaded[0], image)
                    // The saved position is reset to 0 to match the first item now shown.
                    prefs.saveWidgetPosition(0)
                } else {
                    WidgetMainViews.updateMainWidget(context, 2, 0, null, null)
                }
                // setNextAlarmTime runs only for alarm-started refreshes, while resetAlarm runs on
                // every path that reaches here, including errors that handleError let through.
                if (isAlarm) AppUtils.setNextAlarmTime(context)
                AppUtils.resetAlarm(context)
                return
            }
            WidgetMainViews.updateMainWidget(context, 0, 0, null, null)
            var outcome: app.trends.Result? = null
            try {
                withContext(Dispatchers.IO) {
                    outcome = fetchTrends(context, prefs, ".list_trend.json")
                    // Comparing with false also rules out a null outcome, so the list is only read
                    // from a result that exists and has no problem.
                    if (outcome?.hasProblem == false) {
                        trends = outcome!!.value as List<DataTrend>
                        image = WidgetMainViews.loadPictureBitmap(context, trends!![0].picture)
                    }
                }
            } catch (e: Exception) {
                if (handleError(context, e)) {
                    return
                }
            }
            // If the fetch threw before outcome was set, neither branch runs and the widget keeps
            // the loading state set above.
            val result = outcome
            if (result != null) {
                if (!result.hasProblem) {
                    val currentTimeMillis = System.currentTimeMillis()
                    val editor = prefs.preferences.edit()
                    // The list refresh writes the same key, so it holds the time of the latest
                    // good fetch by either widget.
                    editor.putLong("refresh_time_millis", currentTimeMillis)
                    editor.apply()
                    val list = trends!!
                    WidgetMainViews.updateMainWidget(context, 1, list.size, list[0], image)
                    prefs.saveWidgetPosition(0)
                } else {
                    WidgetMainViews.updateMainWidget(context, 2, 0, null, null)
                }
            }
            if (isAlarm) AppUtils.setNextAlarmTime(context)
            AppUtils.resetAlarm(context)
        }

        // The list widget's refresh (WidgetList, WidgetListAction, WidgetUpdateCoroutine).
        // Shows a loading state on all list widgets, refreshes if possible, then binds the stored list.
        suspend fun refreshListWidget(context: Context) {
            // All list-widget instances share one views object, and one updateAppWidget call
            // pushes it to every id at once.
            val manager = AppWidgetManager.getInstance(context)
            val appWidgetIds = manager.getAppWidgetIds(ComponentName(context, WidgetList::class.java))
            val views = WidgetList.getWidgetProviderInstanceViewsData(context)
            for (id in appWidgetIds) {
                WidgetList.updateWidgetList(context, id, views, null, true, false)
            }
            manager.updateAppWidget(appWidgetIds, views)
            if (canFetch(context)) {
                withContext(Dispatchers.IO) {
                    val prefs = AppPreferences(context)
                    // As for the main widget, the refresh time is recorded only after a good fetch.
                    if (!fetchTrends(context, prefs, "list_trend_widget.json").hasProblem) {
                        prefs.edit().putLong("refresh_time_millis", System.currentTimeMillis()).apply()
                    }
                }
            }
            // The manager, ids and views are fetched again after the IO work, so instances added
            // or removed during the fetch are included.
            val refreshedManager = AppWidgetManager.getInstance(context)
            val refreshedIds = refreshedManager.getAppWidgetIds(ComponentName(context, WidgetList::class.java))
            val refreshedViews = WidgetList.getWidgetProviderInstanceViewsData(context)
            // The cached file is read whether or not a fetch ran or succeeded; a missing or
            // unreadable file gives null, which is passed on to every widget.
            val list = readTrendsFromFile(context, "list_trend_widget.json")
            for (id in refreshedIds) {
                WidgetList.updateWidgetList(context, id, refreshedViews, list, false, true)
            }
            refreshedManager.updateAppWidget(refreshedIds, refreshedViews)
            // Unlike refreshWidget, this path never calls setNextAlarmTime.
            AppUtils.resetAlarm(context)
        }

        // The widget country's first day of trends; a good list replaces the widget's cached one
        // (.list_trend.json for the main widget, list_trend_widget.json for the list widget).
        private fun fetchTrends(context: Context, prefs: AppPreferences, filename: String): app.trends.Result {
            val result = TrendRepository.fetchTrends(context, prefs, true, true)
            // A problem result leaves the previous file in place, so later reads still find the
            // last good list.
            if (!result.hasProblem) writeTrendsToFile(context, result.value, filename)
            return result
        }

        // Without a connected network the widgets show the cached list.
        private fun canFetch(context: Context): Boolean =
            (context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).activeNetworkInfo?.isConnected == true

        // A cancelled refresh ends at once; any other error is printed and the refresh goes on.
        private fun handleError(context: Context, e: Exception): Boolean {
            // On the JVM, kotlinx's CancellationException is this java.util.concurrent type, so
            // coroutine cancellation is caught here.
            if (e is CancellationException) return true
            e.printStackTrace()
            return false
        }

        @JvmStatic
        fun writeTrendsToFile(context: Context, list: List<*>, filename: String) {
            try {
                val dir = context.cacheDir
                if (!dir.exists() && !dir.mkdirs()) {
                    throw IOException()
                }
                BufferedWriter(FileWriter(File(dir, filename))).use { writer ->
                    writer.write(Gson().toJson(list))
                }
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }

        @JvmStatic
        fun readTrendsFromFile(context: Context, filename: String): List<DataTrend>? {
            try {
                FileReader(File(context.cacheDir, filename)).use { reader ->
                    return Gson().fromJson(reader, TypeToken.get(TrendListType().type)) as List<DataTrend>?
                }
            } catch (e: Exception) {
                e.printStackTrace()
                return null
            }
        }
    }

    /**
     * The two refreshes run one after the other in the caller's coroutine. stopSelf is reached
     * only after both return, so the foreground notification stays up for the whole refresh.
     */
    suspend fun refreshWidgets(context: Context, isAlarm: Boolean) {
        // ウィジェットをすべて更新
        AppWidgetManager.getInstance(context).getAppWidgetIds(
            ComponentName(
                context,
                WidgetMain::class.java
            )
        ).let {
            if (it.isNotEmpty()) {
                refreshWidget(context, isAlarm)
            }
        }

        AppWidgetManager.getInstance(context).getAppWidgetIds(
            ComponentName(
                context,
                WidgetList::class.java
            )
        ).let {
            if (it.isNotEmpty()) {
                refreshListWidget(context)
            }
        }

        stopSelf()
    }

    /**
     * The service is only started, never bound.
     */
    override fun onBind(intent: Intent): IBinder? = null

    override fun onDestroy() {
        // ReceiverAlarm の WakeLock を解放する
        try {
            // release can throw, for example when the lock is no longer held, so errors are
            // ignored; the static reference is cleared in every case.
            ReceiverAlarm.wakeLock?.release()
        } catch (e: Exception) {
            // Ignore
        } finally {
            ReceiverAlarm.wakeLock = null
        }
        super.onDestroy()
    }

    override fun onStartCommand(
        intent: Intent?,
        flags: Int,
        startId: Int
    ): Int {
        // With a null intent nothing runs, not even startForeground. START_NOT_STICKY keeps the
        // system from restarting the service with a null intent after it is killed.
        intent?.also {
            // 通知チャンネル作成
            val notificationManager =
                this.getSystemService(NOTIFICATION_SERVICE) as NotificationManager

            // The sound, vibration, light and badge settings are applied only when the channel is
            // created, because an existing channel keeps its own.
            if (notificationManager.getNotificationChannel("worker") == null) {
                // 通知チャンネルが存在しなければ作成
                NotificationChannel(
                    "worker",
                    this.getString(R.string.channel_name_worker),
                    NotificationManager.IMPORTANCE_LOW
                ).also { c ->
                    c.setSound(null, null)
                    c.enableVibration(false)
                    c.enableLights(false)
                    c.setShowBadge(false)
                    notificationManager.createNotificationChannel(c)
                }
            }

            try {
                // 通知を作成しフォアグラウンドサービスに登録
                NotificationCompat.Builder(this, "worker")
                    .apply {
                        setChannelId("worker")
                        setSmallIcon(R.drawable.ic_stat_info)
                        setColor(this@ServiceMain.getColor(R.color.ic_launcher_background))
                        setContentTitle(this@ServiceMain.getString(R.string.channel_name_worker))
                        setContentText(this@ServiceMain.getString(R.string.msg_running))
                        // The content intent wraps an empty Intent; recent Android versions
                        // require a mutability flag, here FLAG_IMMUTABLE, on every PendingIntent.
                        setContentIntent(
                            PendingIntent.getActivity(
                                this@ServiceMain,
                                0,
                                Intent(),
                                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                            ))
                        // Together with setShowWhen(false), this keeps a timestamp off the ongoing
                        // notification.
                        setWhen(0L)
                        setShowWhen(false)
                        setOngoing(true)
                        setOnlyAlertOnce(true)
                    }.let { n ->
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                            // Android 14 以降
                            val c = ServiceInfo.FOREGROUND_SERVICE_TYPE_SHORT_SERVICE
                            // Android 14 requires a foreground service type, and the short-service
                            // type comes with a system-imposed time limit.
                            startForeground(1, n.build(), c)
                        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            // Android 10 - Android 13
                            val c = 0
                            // 0 is FOREGROUND_SERVICE_TYPE_NONE, so no specific type is declared.
                            startForeground(1, n.build(), c)
                        } else {
                            // Android 9 以前
                            startForeground(1, n.build())
                        }
                    }
            } catch (e: Exception) {
                // If the foreground start fails, a stop is requested, but the refresh below is
                // still launched.
                stopSelf()
            }


            // バックグラウンド処理
            CoroutineScope(Dispatchers.IO).launch {
                // This scope is not tied to the service's lifecycle; refreshWidgets ends the
                // service itself.
                refreshWidgets(this@ServiceMain, it.getBooleanExtra("is_alarm", false))
            }
        }

        return START_NOT_STICKY
    }
}
