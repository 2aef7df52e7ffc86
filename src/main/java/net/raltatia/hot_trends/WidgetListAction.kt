/*
 * Handles the list widget's broadcast actions. Top and bottom scroll the widget list, and refresh
 * hands off to ServiceMain. An item tap scrolls to that item and opens its detail screen. Only the
 * bottom action reads the cached list file, on the IO dispatcher, to find the last index.
 */
package net.raltatia.hot_trends

import android.content.Context
import android.content.Intent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import net.raltatia.hot_trends.model.DataTrend
import net.raltatia.hot_trends.service.ServiceMain
import net.raltatia.hot_trends.ui.ActivityDetail

// The list widget's own actions, run by WidgetList.onReceive inside goAsync.
class WidgetListAction(private val context: Context, private val intent: Intent) : suspend () -> Unit {

    override suspend fun invoke() {
        // Any other action does nothing.
        when (intent.action) {
            "net.raltatia.hot_trends.action.WIDGET_TOP" -> {
                WidgetList.scrollWidgetList(context, 0)
            }
            "net.raltatia.hot_trends.action.WIDGET_BOTTOM" -> {
                // The cached list is read on the IO dispatcher.
                val lists = withContext(Dispatchers.IO) {
                    ServiceMain.readTrendsFromFile(context, "list_trend_widget.json")
                }
                finishList(context, lists)
            }
            "net.raltatia.hot_trends.action.WIDGET_REFRESH" -> {
                ServiceMain.refreshListWidget(context)
            }
            "net.raltatia.hot_trends.action.WIDGET_ITEM_TAP" -> {
                val bundle = intent.extras
                // Without extras the tap does nothing, not even a scroll.
                if (bundle != null) {
                    val trend =
                        bundle.getParcelable<DataTrend>("data_trend")
                    // The scroll comes before the start attempt, so it stays even when the detail
                    // fails to open.
                    WidgetList.scrollWidgetList(context, bundle.getInt("position"))
                    try {
                        // 詳細画面を開く
                        val detail = Intent(context, ActivityDetail::class.java)
                        // A non-activity context needs NEW_TASK to start an activity. CLEAR_TOP
                        // drops any screens above an existing detail in that task.
                        detail.flags =
                            Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                        detail.putExtra("data_trend", trend)
                        detail.putExtra("is_widget", true)
                        context.startActivity(detail)
                    } catch (e: Exception) {
                        // A failed start is only logged.
                        e.printStackTrace()
                    }
                }
            }
        }
    }

    private fun finishList(context: Context, list: List<*>?) {
        // With 12 cached trends this scrolls to index 11. A null or empty list leaves the widget
        // where it is.
        if (!list.isNullOrEmpty()) {
            WidgetList.scrollWidgetList(context, list.size - 1)
        }
    }
}
