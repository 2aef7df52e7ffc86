/*
 * Adapts a repository trend fetch to the suspend function type that a scope-taking coroutine block
 * needs.
 */
package app.ui.handlers

import app.trends.Result
import app.trends.TrendRepository
import kotlinx.coroutines.CoroutineScope
import net.raltatia.hot_trends.ui.ActivityMain

// Body of ActivityMain's trend-list fetch, run on Dispatchers.IO.
class TrendListBlock(private val activity: ActivityMain) : suspend (CoroutineScope) -> Result {

    /**
     * mPrefs and isWidget are read each time the block runs, not when it is built.
     */
    override suspend fun invoke(scope: CoroutineScope): Result =
        TrendRepository.fetchTrends(activity, activity.mPrefs, activity.isWidget, false)
}
