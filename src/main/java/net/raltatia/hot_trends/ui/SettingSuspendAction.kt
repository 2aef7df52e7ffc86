package net.raltatia.hot_trends.ui

import kotlinx.coroutines.CoroutineScope

// Coroutine body started by the set_country_list click (LifecycleScopeClickListener).
class SettingSuspendAction(private val settingsFragment: ActivitySetting.SettingsFragment)
    : suspend (CoroutineScope) -> Unit {

    /**
     * The scope is unused; the fetch runs in whichever coroutine invokes this.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        settingsFragment.fetchCountryList()
    }
}
