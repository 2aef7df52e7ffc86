/*
 * Handles a widget broadcast intent by its action. A refresh action redraws all widgets. A
 * previous or next action moves the stored widget position, loads the matching data on the IO
 * dispatcher, then redraws the widget and saves the new position. Any other action does nothing.
 */
package unnamed

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import net.raltatia.hot_trends.model.DataTrend
import net.raltatia.hot_trends.service.ServiceMain

class WidgetUpdateTask(private val context: Context, private val intent: Intent) {
    suspend fun run() {
        val appInit = AppInitializer(context)
        when (intent.action) {
            "example.app.hot_trends.action.WIDGET_REFRESH" -> {
                ServiceMain.widgetHelper.refreshWidgets(context)
            }
            "example.app.hot_trends.action.WIDGET_PREV",
            "example.app.hot_trends.action.WIDGET_NEXT" -> {
                // Only the PREV action sets this flag; NEXT leaves it false.
                val isPrev = intent.action == "example.app.hot_trends.action.WIDGET_PREV"
                val prefs = appInit.preferences
                // The `Ref` holders let `WidgetCountryUpdater` write its results back here. The
                // position starts from the saved `widget_position`, or 0 when none is saved.
                val position = Ref.IntRef().apply { element = prefs.getInt("widget_position", 0) }
                val countries = Ref.ObjectRef<Any?>()
                val trend = Ref.ObjectRef<Any?>()
                val bitmap = Ref.ObjectRef<Any?>()
                // Selector 0 moves to the previous entry, 1 to the next one
                withContext(
                    Dispatchers.IO,
                    WidgetCountryUpdater(countries, context, position, trend, bitmap, null, (if (isPrev) 0 else 1).toByte()),
                )
                // With a non-empty list, the widget is drawn in mode 1 with the list size, trend
                // and bitmap, and the moved position is saved. With a null or empty list, mode 2
                // is drawn with no data, and the position is left unsaved.
                if ((countries.element as Collection<*>?)?.isNotEmpty() == true) {
                    ProfileWidgetUtils.updateWidget(context, 1, (countries.element as List<*>).size, trend.element as DataTrend?, bitmap.element as Bitmap?)
                    appInit.saveWidgetPosition(position.element)
                } else {
                    ProfileWidgetUtils.updateWidget(context, 2, 0, null, null)
                }
            }
        }
    }
}
