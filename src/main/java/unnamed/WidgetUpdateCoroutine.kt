package unnamed

import android.content.Context
import kotlinx.coroutines.CoroutineScope
import net.raltatia.hot_trends.service.ServiceMain

// Coroutine body started from WidgetList.onUpdate: refreshes the list widget as ServiceMain does.
class WidgetUpdateCoroutine(private val context: Context) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        ServiceMain.refreshListWidget(context)
    }
}
