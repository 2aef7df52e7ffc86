package net.raltatia.hot_trends.service

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.IBinder

import kotlinx.coroutines.launch

import net.raltatia.hot_trends.R
import net.raltatia.hot_trends.WidgetList
import net.raltatia.hot_trends.WidgetMain

import unnamed.BackgroundScope
import unnamed.ForegroundServiceHelper
import unnamed.NotificationBuilder
import unnamed.WidgetHelper

/**
 * Short-lived service: each start refreshes the widgets once in the background and then stops
 * itself.
 */
class ServiceMain : Service() {
    companion object {
        private val widgetHelper = WidgetHelper(9)
    }

    suspend fun refreshWidgets(context: Context) {
        // ウィジェットをすべて更新
        AppWidgetManager.getInstance(context).getAppWidgetIds(
            ComponentName(
                context,
                WidgetMain::class.java
            )
        ).let {
            // The helper is only called when at least one WidgetMain instance is placed, and the
            // same applies to WidgetList below.
            if (it.isNotEmpty()) {
                widgetHelper.refreshWidgets(context)
            }
        }

        AppWidgetManager.getInstance(context).getAppWidgetIds(
            ComponentName(
                context,
                WidgetList::class.java
            )
        ).let {
            if (it.isNotEmpty()) {
                widgetHelper.updateWidgets(context)
            }
        }

        // Runs after both refresh steps have finished, so the service stays alive for the whole
        // background refresh.
        stopSelf()
    }

    override fun onBind(intent: Intent): IBinder? = null

    override fun onStartCommand(
        intent: Intent?,
        flags: Int,
        startId: Int
    ): Int {
        // A null intent does no work: no channel, no foreground start and no refresh.
        intent?.also {
            // 通知チャンネル作成
            val notificationManager =
                this.getSystemService(NOTIFICATION_SERVICE) as NotificationManager

            // The channel is created only when it is missing, so an existing channel keeps its
            // current settings.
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
                NotificationBuilder(this, "worker")
                    .apply {
                        channelId = "worker"
                        notification.icon = R.drawable.ic_stat_info
                        color = this@ServiceMain.getColor(R.color.ic_launcher_background)
                        contentTitle = NotificationBuilder.formatText(this@ServiceMain.getString(R.string.channel_name_worker))
                        contentText = NotificationBuilder.formatText(this@ServiceMain.getString(R.string.msg_running))
                        contentIntent =
                            PendingIntent.getActivity(
                                this@ServiceMain,
                                0,
                                Intent(),
                                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                            )
                        // Together with showWhen = false, this keeps a timestamp off the ongoing
                        // notification.
                        notification.`when` = 0L
                        showWhen = false
                        setFlag(Notification.FLAG_ONGOING_EVENT, true)
                        onlyAlertOnce = true
                    }.let { n ->
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                            // Android 14 以降
                            val c = 2048
                            ForegroundServiceHelper.startForegroundApi34(this@ServiceMain, n.build(), c)
                        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            // Android 10 - Android 13
                            val c = 0
                            ForegroundServiceHelper.startForegroundApi29(this@ServiceMain, n.build(), c)
                        } else {
                            // Android 9 以前
                            startForeground(1, n.build())
                        }
                    }
            } catch (e: Exception) {
                // A failed foreground start stops the service, but the refresh below is still
                // launched.
                stopSelf()
            }


            // バックグラウンド処理
            BackgroundScope.launch {
                refreshWidgets(this@ServiceMain)
            }
        }

        // The system will not recreate the service after it is killed, so a missed refresh waits
        // for the next start.
        return START_NOT_STICKY
    }
}
