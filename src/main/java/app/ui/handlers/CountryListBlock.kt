/*
 * Wraps a country-list fetch in a suspend block. The block reads mPrefs each time it is called,
 * not when it is built.
 */
package app.ui.handlers

import app.trends.Result
import app.trends.TrendRepository
import kotlinx.coroutines.CoroutineScope
import net.raltatia.hot_trends.ui.ActivityMain

// Body of ActivityMain's country-list fetch, run on Dispatchers.IO.
class CountryListBlock(private val activity: ActivityMain) : suspend (CoroutineScope) -> Result {

    /**
     * The scope goes unused; the repository's Result is returned unchanged.
     */
    override suspend fun invoke(scope: CoroutineScope): Result =
        TrendRepository.fetchCountryList(activity, activity.mPrefs)
}
