package unnamed

import android.content.Context
import app.util.AppUtils
import kotlinx.coroutines.CoroutineScope

// Coroutine body started from WidgetList.onDisabled.
class WidgetDisabledCoroutine(private val context: Context) : suspend (CoroutineScope) -> Unit {

    /**
     * Cancels the refresh alarm, as WidgetMain.onDisabled does; resetAlarm sets it again only
     * while a main widget is still placed.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        AppUtils.resetAlarm(context)
    }
}
