/*
 * Runs one of several independent background jobs, picked by the byte `caseId` given at
 * construction, against the object held in `arg`. Each branch casts `arg` to the type it expects,
 * so `caseId` and `arg` must be paired correctly or the cast throws. Most branches wait first,
 * using a duration from a `getFlag` lookup with a fixed default, and then call into that object.
 * The branch for case 4 never returns; every other branch finishes after one pass.
 */
package unnamed

import ads_mobile_sdk.`as`
import ads_mobile_sdk.f11
import ads_mobile_sdk.f84
import ads_mobile_sdk.ff3
import ads_mobile_sdk.gr2
import ads_mobile_sdk.j10
import ads_mobile_sdk.kh3
import ads_mobile_sdk.nh1
import ads_mobile_sdk.pr2
import ads_mobile_sdk.ti1
import ads_mobile_sdk.tm
import ads_mobile_sdk.vx3
import ads_mobile_sdk.yz0
import ads_mobile_sdk.zn
import androidx.datastore.core.DataStore
import com.google.gson.Gson
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.withContext
import kotlin.time.Duration
import kotlin.time.Duration.Companion.milliseconds
import kotlin.time.Duration.Companion.seconds
import net.raltatia.hot_trends.ui.ActivityMain

/**
 * Values 0 to 9 pick their own branch; any other `caseId` falls to the `else` branch.
 */
class AdsSuspendTask(private val caseId: Byte, private val arg: Any?) {

    /**
     * No branch reads `input`.
     */
    suspend fun run(input: Any?) {
        when (caseId) {
            0 -> {
                val activity = arg as ActivityMain
                // Waits 1.5 seconds before checking the purchase state of the remove-ads product.
                delay(1500L)
                BillingHelper.instance.checkPurchase(
                    activity,
                    "hot_trends.remove_ads",
                    MainActivityCallback(activity, 2),
                    EmptyCallback(1),
                )
                return
            }
            1 -> {
                val task = arg as j10
                // The flag value replaces the 60-second default when set, and is cast to
                // `Duration` before the wait.
                val fetchDelay = task.m.getFlag(
                    "gads:cld_fetch_delay_on_cache_hit",
                    60.seconds,
                    `as`.`a$10`,
                ) as Duration
                delay(fetchDelay)
                // Runs `CldFetchBlock` in the context `task.c` only after the delay has passed, so
                // the fetch never starts early.
                withContext(task.c, CldFetchBlock(task, true, null, null))
                return
            }
            2 -> {
                val task = arg as nh1
                val inputStream = nh1.b(task) as ti1
                // Ends without action when `A()` is false, so `v()` is only read once that check
                // passes.
                if (!inputStream.A()) return
                val filePath = inputStream.v()
                nh1.a(task, filePath, null)
                return
            }
            3 -> {
                val task = arg as gr2
                // The wait defaults to 180 seconds unless the flag supplies another duration.
                val connectionDuration = task.c.getFlag(
                    "gads:play_prewarm_manager_connection_duration",
                    180.seconds,
                    `as`.`a$10`,
                ) as Duration
                delay(connectionDuration)
                gr2.a(task)
                return
            }
            4 -> {
                val task = arg as kh3
                // Handles tasks one at a time in arrival order; `receive` suspends until the next
                // task arrives. A task that throws is logged, and the loop moves on to the next
                // task.
                while (true) {
                    val nextTask = task.b.receive() as suspend () -> Unit
                    try {
                        nextTask()
                    } catch (e: Throwable) {
                        task.a.a("Exception caught executing serial event queue task", e)
                    }
                }
            }
            5 -> {
                val task = arg as yz0
                // The wait defaults to 3000 ms when the flag gives no value.
                val showTimeout = task.e.getFlag(
                    "gads:timeout_for_show_call_succeed:ms",
                    3000.milliseconds,
                    `as`.`a$6`,
                ) as Duration
                delay(showTimeout)
                // When `task.m.get()` is true after the wait, nothing more is done. Otherwise the
                // branch logs the timeout and calls `task.e()` and then `task.c()`.
                if (task.m.get()) return
                f11.c("Full screen Activity took too long to start.", null)
                task.e()
                task.c()
                return
            }
            6 -> {
                val task = arg as pr2
                delay(task.a.C0)
                pr2.a(task)
                return
            }
            7 -> {
                val task = arg as zn
                val logFile = (task.b.a.get() as DataStore<tm>).data
                // `firstOrNull` takes only the first stored value and gives null when the flow
                // ends empty.
                val logRecord = logFile.firstOrNull()
                if (logRecord == null) return
                val json = logRecord.B()
                // Stops when the JSON string is empty or when `C()` is below 2.
                if (json.length == 0 || logRecord.C() < 2) return
                // The expiry check only applies when this flag is true (default false). For
                // example, with the flag on and `task.a(logRecord)` false, the branch returns
                // before parsing.
                if (task.d.getFlag(
                        "gads:app_settings_expiry_check_on_init:enabled",
                        false,
                        `as`.`a$18`,
                    ) as Boolean && !task.a(logRecord)
                ) return
                // A parse failure is recorded in `ExceptionLog` and gives null, so
                // `task.a(logRecord, model)` is never called with a broken model.
                val model = try {
                    val parsed: AppSettingsJson = Gson().fromJson(logRecord.B(), AppSettingsJson::class.java)
                    parsed
                } catch (e: Exception) {
                    ExceptionLog.of(e).messages.add(e.message ?: e.javaClass.name)
                    null
                }
                if (model == null) return
                task.a(logRecord, model)
                return
            }
            8 -> {
                val task = arg as f84
                // `f84.c` runs before the URL list is read; the three built-in URLs are used only
                // when the flag is unset.
                f84.c(task)
                val list = task.c.getFlag(
                    "gads:webview_prefetch_resources_url_list",
                    listOf(
                        "https://pagead2.googlesyndication.com/omsdk/releases/live/omsdk-v1.js",
                        "https://pagead2.googlesyndication.com/omsdk/releases/live/omid_session_bin.js",
                        "https://www.googletagservices.com/activeview/js/current/lidar.js?cache=r20110914",
                    ),
                    `as`.`a$2`,
                ) as List<String>
                f84.a(task, list)
                return
            }
            9 -> {
                val task = arg as vx3
                task.e.a()
                task.d.a()
                return
            }
            else -> {
                // Waits `ff3.M` before the cast, so a wrong `arg` type only fails after the delay.
                delay(ff3.M)
                val task = arg as ff3
                ff3.b(task)
                return
            }
        }
    }
}
