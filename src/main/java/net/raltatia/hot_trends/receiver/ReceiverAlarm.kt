/*
 * Handles the widget refresh alarm inside goAsync: it replaces any held partial wake lock with a
 * new one, asks ServiceMain.startWorker to run the refresh, and keeps the lock only if that call
 * returns true.
 */
package net.raltatia.hot_trends.receiver

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.PowerManager
import net.raltatia.hot_trends.service.ServiceMain
import app.util.goAsync

class ReceiverAlarm : BroadcastReceiver() {
    companion object {
        /**
         * Shared across broadcasts; null means this receiver holds no lock.
         */
        var wakeLock: PowerManager.WakeLock? = null
    }

    @SuppressLint("WakelockTimeout")
    override fun onReceive(context: Context, intent: Intent) {
        goAsync {
            val powerMgr = context.getSystemService(Context.POWER_SERVICE) as PowerManager
            try {
                // Releasing a lock that is no longer held can throw, so errors are ignored and the
                // field is cleared anyway.
                wakeLock?.release()
            } catch (e: Exception) {
                // Ignore
            } finally {
                wakeLock = null
            }
            wakeLock = powerMgr.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "myapp:hot_trends")
            // No timeout is given, so the lock stays held until it is released.
            wakeLock?.acquire()
            var serviceStarted = false
            try {
                if ("net.raltatia.hot_trends.action.REFRESH_WIDGET" == intent.action) {
                    // 更新処理はフォアグラウンドサービスで実行する
                    serviceStarted = ServiceMain.startWorker(context, true)
                }
            } catch (e: Exception) {
                // 万が一例外が発生した場合、終了する
                e.printStackTrace()
            }
            // Other actions and exceptions also leave serviceStarted false, so the lock is
            // released here.
            if (!serviceStarted) {
                // サービスが起動されなかった場合、WakeLock を解放する
                try {
                    wakeLock?.release()
                } catch (e: Exception) {
                    // Ignore
                } finally {
                    wakeLock = null
                }
            }
        }
    }
}
