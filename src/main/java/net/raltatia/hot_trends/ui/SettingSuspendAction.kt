package net.raltatia.hot_trends.ui

import kotlinx.coroutines.CoroutineScope

// Coroutine body started from SettingFragment.onCreatePreferences.
class SettingSuspendAction(private val settingFragment: ActivitySetting.SettingFragment)
    : suspend (CoroutineScope) -> Unit {

    /**
     * The scope is unused; the fetch runs in whichever coroutine invokes this.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        this.settingFragment.fetchCountryList()
    }
}
