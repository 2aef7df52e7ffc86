/*
 * Collects stateless helpers for ad banner sizing, trend link and traffic text building, opening
 * store, search and share pages, clipboard and vibration feedback, and scheduling the widget
 * refresh alarm. The share helpers pass the buildTrendUrl result through URL encoding into string
 * resource templates, then start a view intent. The alarm helpers share the default
 * SharedPreferences keys widget_interval, alarmTimeMillis and use_alarm_clock. setNextAlarmTime
 * writes the next time, and resetAlarm reads it, cancels the pending refresh broadcast and
 * schedules a new one. Launch and alarm failures are printed and swallowed, while reportException
 * and handleError show the messages as toasts.
 */
package app.util

import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlarmManager
import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.ClipData
import android.content.ClipboardManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Resources
import android.media.AudioAttributes
import android.net.Uri
import android.os.Build
import android.os.PowerManager
import android.os.VibrationEffect
import android.os.VibrationAttributes
import android.os.Vibrator
import android.os.VibratorManager
import android.text.Spanned
import android.text.TextUtils
import android.util.DisplayMetrics
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import androidx.fragment.app.FragmentActivity
import androidx.preference.PreferenceManager

import com.google.android.material.floatingactionbutton.FloatingActionButton

import java.net.URLEncoder
import java.text.DecimalFormat
import java.text.NumberFormat
import java.util.Locale

import com.google.android.gms.ads.AdSize
import app.trends.AppPreferences
import androidx.appcompat.app.AppCompatActivity

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import net.raltatia.hot_trends.R
import net.raltatia.hot_trends.WidgetMain
import net.raltatia.hot_trends.model.DataTrend
import net.raltatia.hot_trends.receiver.ReceiverAlarm
import net.raltatia.hot_trends.ui.ActivitySetting

object AppUtils {

    /**
     * FROM_HTML_MODE_LEGACY separates block-level elements with blank lines.
     */
    fun fromHtml2(value: String): Spanned {
        return HtmlCompat.fromHtml(value, HtmlCompat.FROM_HTML_MODE_LEGACY)
    }

    /**
     * Width comes from the whole screen and height from the app context, both in dp. For example,
     * 411 by 891 dp gives a maxHeight of min(90, round(133.65)) = 90 and a tier height of
     * round(411 / 320 * 50) = 64, so the result is AdSize(411, 64).
     */
    fun getAdSize(context: Context): AdSize {
        // The system resources give the full display size. The result is divided by density so
        // that adWidth is in dp.
        val displayMetrics: DisplayMetrics = Resources.getSystem().displayMetrics
        val adWidth = (displayMetrics.widthPixels / displayMetrics.density).toInt()

        val ctx = context.applicationContext ?: context

        val r = ctx.resources
        val dm = r?.displayMetrics
        // If the app resources or their configuration are missing, -1 marks the height as unknown,
        // and AdSize.INVALID is returned.
        val adHeight = if (r != null && dm != null &&
            r.configuration != null) {
            Math.round(dm.heightPixels / dm.density)
        } else {
            -1
        }

        val adSize = if (adHeight == -1) {
            AdSize.INVALID
        } else {
            // Calculate the max height.
            val maxHeight = Math.min(90, Math.round(adHeight * 0.15f))

            // Width bands scale a base ratio, and fixed heights of 81 and 68 cover the gaps
            // between bands. Any width of 432 dp or less uses the 50/320 ratio.
            val heightDp = when {
                adWidth > 655 -> Math.round(adWidth.toFloat() / 728f * 90f)
                adWidth > 632 -> 81
                adWidth > 526 -> Math.round(adWidth.toFloat() / 468f * 60f)
                adWidth > 432 -> 68
                else -> Math.round(adWidth.toFloat() / 320f * 50f)
            }

            // Find the optimal height.
            val adSizeHeight = Math.max(Math.min(heightDp, maxHeight), 50)
            AdSize(adWidth, adSizeHeight)
        }
        adSize.isAdaptive = true
        return adSize
    }

    /**
     * Splits link at its first '#' and appends tt, hl (the default locale's language) and sni
     * parameters, then re-adds the fragment. For example, "P#kw" gives "P&tt=kw&hl=en&sni=3#kw". A
     * link without '#' makes indexOf return -1, substring throws, and an empty string is returned.
     */
    fun buildTrendUrl(data: DataTrend): String {
        return try {
            val link = data.link
            val aTag = link.indexOf("#")
            val child = link.substring(0, aTag)
            val keyword = link.substring(aTag + 1)
            "$child&tt=$keyword" + "&hl="+ Locale.getDefault().language + "&sni=3" + "#" + keyword
        } catch (_: Exception) {
            ""
        }
    }

    /**
     * When isActual is true, this returns plain text such as "150,000" plus str_people. Otherwise
     * the same text is wrapped in a font tag coloured by count band, for use as HTML. In both
     * cases a space and str_searches follow. DecimalFormat "#,##0" groups thousands using the
     * default locale's symbols.
     */
    fun formatTraffic(context: Context, count: Int, isActual: Boolean): String {
        val sb = StringBuilder()
        val df: NumberFormat = DecimalFormat("#,##0")
        if (isActual) {
            sb.append(df.format(count.toLong()))
            sb.append(context.getString(R.string.str_people))
        } else {
            // Bands are tested from the highest down, so each count picks the first threshold it
            // meets. For example, 150000 falls in the >= 100000 band, and anything below 50000
            // gets the last colour.
            val sColor = if (count >= 2000000) {
                "<font color=\"#ff0000\">"
            } else if (count >= 1000000) {
                "<font color=\"#e7263b\">"
            } else if (count >= 500000) {
                "<font color=\"#c71585\">"
            } else if (count >= 200000) {
                "<font color=\"#ff4500\">"
            } else if (count >= 100000) {
                "<font color=\"#ff7f50\">"
            } else if (count >= 50000) {
                "<font color=\"#ffb90c\">"
            } else {
                "<font color=\"#329900\">"
            }
            sb.append(sColor)
            sb.append(df.format(count.toLong()))
            sb.append(context.getString(R.string.str_people)).append("</font>")
        }
        return "${sb.toString()} ${context.getString(R.string.str_searches)}"
    }

    /**
     * Fills the store template with packageName and opens it in a new, cleared task.
     * overridePendingTransition(0, 0) suppresses the transition animation. Any failure, such as no
     * app handling the URL, is only printed.
     */
    fun openMarketApp(activity: FragmentActivity, packageName: String) {
        try {
            val url = String.format(activity.getString(R.string.url_market_app), packageName)
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url)).apply {
                flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            }
            activity.startActivity(intent)
            activity.overridePendingTransition(0, 0)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * devid is passed to String.format as is, so a null fills the template with "null".
     */
    fun openDeveloperPage(activity: FragmentActivity, devid: String?) {
        try {
            val url = String.format(activity.getString(R.string.url_market_developer), devid)
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url)).apply {
                flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            }
            activity.startActivity(intent)
            activity.overridePendingTransition(0, 0)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The query is URL-encoded as UTF-8 before it is inserted into the search URL template.
     */
    fun searchTwitter(context: AppCompatActivity, query: String) {
        try {
            val enc = URLEncoder.encode(query, "UTF-8")
            val url = String.format(context.getString(R.string.url_twitter_search), enc)
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url)).apply {
                flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            }
            context.startActivity(intent)
            context.overridePendingTransition(0, 0)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The whole trend URL is encoded so that it fits as a single parameter of the share template.
     * If buildTrendUrl fails, an empty value is shared.
     */
    fun shareFacebook(context: AppCompatActivity, dataTrend: DataTrend) {
        try {
            val encurl = URLEncoder.encode(buildTrendUrl(dataTrend), "UTF-8")
            val url = String.format(context.getString(R.string.url_share_facebook), encurl)
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url)).apply {
                flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            }
            context.startActivity(intent)
            context.overridePendingTransition(0, 0)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The formatted title text and the trend URL, separated by a space, are encoded together as
     * one message.
     */
    fun shareLine(context: AppCompatActivity, dataTrend: DataTrend) {
        try {
            val text = String.format(context.getString(R.string.str_twitter_text), dataTrend.title)
            val encurl = URLEncoder.encode("$text ${buildTrendUrl(dataTrend)}", "UTF-8")
            val url = String.format(context.getString(R.string.url_share_line), encurl)
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url)).apply {
                flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            }
            context.startActivity(intent)
            context.overridePendingTransition(0, 0)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Text and URL are encoded separately and fill the first two template arguments. The hashtag
     * resource is inserted without encoding.
     */
    fun shareTwitter(context: AppCompatActivity, dataTrend: DataTrend) {
        try {
            val ll1 = URLEncoder.encode(String.format(context.getString(R.string.str_twitter_text), dataTrend.title), "UTF-8")
            val ll2 = URLEncoder.encode(buildTrendUrl(dataTrend), "UTF-8")
            val ll3 = context.getString(R.string.str_hashtags)
            val url = String.format(context.getString(R.string.url_share_twitter), ll1, ll2, ll3)
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url)).apply {
                flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            }
            context.startActivity(intent)
            context.overridePendingTransition(0, 0)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The copy always happens. The confirmation toast appears only up to API 32, since Android 13
     * and later show their own clipboard confirmation.
     */
    fun copyToClipboard(activity: AppCompatActivity, label: String, text: String) {
        (activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager)
            .apply { setPrimaryClip(ClipData.newPlainText(label, text)) }
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.S_V2) {
            Toast.makeText(activity, activity.getString(R.string.msg_clipboard_copy) + "\n" + text, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Does nothing unless the long-click vibration preference is on. It picks the vibrator service
     * that matches the API level and plays a 20 ms default-amplitude pulse tagged with
     * notification usage. API 33+ uses VibrationAttributes, API 26 to 32 uses AudioAttributes with
     * a VibrationEffect, and older APIs use the millisecond overload.
     */
    fun vibrate(context: AppCompatActivity) {
        if (AppPreferences(context).isLongClickVibrateEnabled) {
            val vib: Vibrator
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                val vibratorManager = context.getSystemService(Context.VIBRATOR_MANAGER_SERVICE) as VibratorManager
                vib = vibratorManager.getDefaultVibrator()
            } else {
                @Suppress("DEPRECATION")
                vib = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                val audioAttributes = VibrationAttributes.Builder().setUsage(VibrationAttributes.USAGE_NOTIFICATION).build()
                vib.vibrate(VibrationEffect.createOneShot(20, VibrationEffect.DEFAULT_AMPLITUDE), audioAttributes)
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    val audioAttributes = AudioAttributes.Builder()
                        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                        .setUsage(AudioAttributes.USAGE_NOTIFICATION).build()
                    vib.vibrate(VibrationEffect.createOneShot(20, VibrationEffect.DEFAULT_AMPLITUDE), audioAttributes)
                } else {
                    val audioAttributes = AudioAttributes.Builder()
                        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                        .setUsage(AudioAttributes.USAGE_NOTIFICATION).build()
                    @Suppress("DEPRECATION")
                    vib.vibrate(20, audioAttributes)
                }
            }
        }
    }


    /**
     * Checks every permission, so a call with no permissions returns true.
     */
    fun isPermissionGranted(context: Context, vararg permissions: String): Boolean =
        permissions.all { ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED }

    /**
     * True when at least one WidgetMain instance is on the home screen.
     */
    fun isWidgetAdded(context: Context): Boolean {
        val appWidgetManager = AppWidgetManager.getInstance(context)
        val widget = ComponentName(context, WidgetMain::class.java)
        val mAppWidgetIds = appWidgetManager.getAppWidgetIds(widget)
        return mAppWidgetIds.isNotEmpty()
    }

    /**
     * widget_interval holds hours as a string, defaulting to "1". For example, "3" stores now + 3
     * * 3,600,000 = now + 10,800,000 ms as alarmTimeMillis. A non-numeric value throws
     * NumberFormatException.
     */
    fun setNextAlarmTime(context: Context) {
        val appPrefs = PreferenceManager.getDefaultSharedPreferences(context)
        val interval = appPrefs.getString("widget_interval", "1")
        val alarmTimeMillis = System.currentTimeMillis() + interval!!.toInt() * 3600000L // H * 60 * 60 * 1000
        appPrefs.edit().putLong("alarmTimeMillis", alarmTimeMillis).apply()
    }

    /**
     * Always cancels the previous refresh broadcast first. It schedules a new one only when the
     * interval is not "0" and a widget exists. The PendingIntent is built with the same component,
     * action and request code 0 both times, so cancel matches the one scheduled here.
     */
    fun resetAlarm(context: Context) {
        val appPrefs = PreferenceManager.getDefaultSharedPreferences(context)
        val intervalUpdate = appPrefs.getString("widget_interval", "1")
        try {
            val alarmMgr = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
            val intent = Intent(context, ReceiverAlarm::class.java).apply {
                action = "net.raltatia.hot_trends.action.REFRESH_WIDGET"
            }
            val alarmIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
            alarmMgr.cancel(alarmIntent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // An interval of "0" or no widget leaves the alarm cancelled.
        if (intervalUpdate != "0" && isWidgetAdded(context)) {
            try {
                val alarmMgr = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
                val appPrefs = PreferenceManager.getDefaultSharedPreferences(context)

                // 以前のアラート時間が過ぎていたら現在の時間を設定する
                val currentTime = System.currentTimeMillis()
                // A stored time still in the future is reused, so resetting does not push back a
                // pending refresh. A past or missing time (default 0) is replaced with a fresh
                // one. Errors thrown there land in the catch below.
                if (currentTime > appPrefs.getLong("alarmTimeMillis", 0)) {
                    setNextAlarmTime(context)
                }
                val intent = Intent(context, ReceiverAlarm::class.java).apply {
                    action = "net.raltatia.hot_trends.action.REFRESH_WIDGET"
                }
                val alarmIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
                // With use_alarm_clock, the alarm is registered as an alarm clock whose show
                // intent opens ActivitySetting with the alarm_clock extra. Otherwise an exact
                // RTC_WAKEUP alarm that may fire in Doze is set.
                if (appPrefs.getBoolean("use_alarm_clock", false)) {
                    val intent = Intent(context, ActivitySetting::class.java).apply {
                        flags = (Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                        putExtra("alarm_clock", true)
                    }
                    val showIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
                    val alarmClockInfo = AlarmManager.AlarmClockInfo(appPrefs.getLong("alarmTimeMillis", 0), showIntent)
                    // 省電力オフ
                    alarmMgr.setAlarmClock(alarmClockInfo, alarmIntent)
                } else { // 省電力オン
                    alarmMgr.setExactAndAllowWhileIdle(
                        AlarmManager.RTC_WAKEUP, appPrefs.getLong("alarmTimeMillis", 0), alarmIntent
                    )
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Does nothing when use_alarm_clock is on. If the app is already exempt, silent mode returns
     * without UI, and otherwise the general optimization settings list opens. If it is not exempt,
     * the per-package exemption request for this app is shown.
     */
    @SuppressLint("BatteryLife")
    fun requestBatteryOptimizationExemption(context: Context, silent: Boolean) {
        val appPrefs = PreferenceManager.getDefaultSharedPreferences(context)
        if (!appPrefs.getBoolean("use_alarm_clock", false)) {
            try {
                var i: Intent
                val pm = context.getSystemService(PowerManager::class.java)
                if (pm.isIgnoringBatteryOptimizations(context.packageName)) {
                    if (silent) return
                    else i = Intent(android.provider.Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS)
                } else {
                    i = Intent(android.provider.Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS)
                    i.data = android.net.Uri.parse("package:" + context.packageName)
                }
                context.startActivity(i)
                if (context is Activity) {
                    context.overridePendingTransition(0, 0)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * pos must parse as an integer, or NumberFormatException is thrown. 0 puts the button at
     * bottom start, 1 at bottom end, 2 at bottom centre, and 3 hides it. Other values change
     * nothing. The button's layoutParams must be FrameLayout.LayoutParams, or the cast throws.
     */
    fun setFabGravity(fab: FloatingActionButton, pos: String) {
        val position = pos.toInt()
        if (position == 0) {
            (fab.layoutParams as FrameLayout.LayoutParams).gravity =
                Gravity.START or Gravity.BOTTOM
        } else if (position == 1) {
            (fab.layoutParams as FrameLayout.LayoutParams).gravity =
                Gravity.END or Gravity.BOTTOM
        } else if (position == 2) {
            (fab.layoutParams as FrameLayout.LayoutParams).gravity =
                Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM
        } else if (position == 3) {
            fab.hide()
        }
    }

    /**
     * Always prints the stack trace. A null or empty message ends the call without a toast.
     */
    fun reportException(context: FragmentActivity, e: Exception) {
        try {
            e.printStackTrace()
            if (TextUtils.isEmpty(e.message)) return
            // Show the message on the main thread
            GlobalScope.launch(Dispatchers.Main) {
                // Launching on Dispatchers.Main lets this be called from a background thread.
                Toast.makeText(context, e.message, Toast.LENGTH_LONG).show()
            }
        } catch (_: Exception) {
        }
    }

    /**
     * Returns true for a cancelled job (the screen is gone), after which the caller stops at once;
     * any other error is reported and false is returned.
     */
    fun handleError(context: FragmentActivity, e: Exception): Boolean {
        // On the JVM, kotlinx.coroutines.CancellationException is an alias of this class, so
        // coroutine cancellations match here.
        if (e is java.util.concurrent.CancellationException) return true
        reportException(context, e)
        return false
    }

    fun showToast(context: Context, text: String, duration: Int) {
        Toast.makeText(context, text, duration).show()
    }
}
