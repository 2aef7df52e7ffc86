package net.raltatia.hot_trends.ui

import app.trends.Result
import app.trends.TrendRepository

// Block run on the IO dispatcher from SettingsFragment.fetchCountryList.
class SetCountryListLambda(private val settingsFragment: ActivitySetting.SettingsFragment)
    : suspend () -> Result {

    /**
     * Fetches the country list and stores it in the preferences, as the main screen does.
     */
    override suspend fun invoke(): Result {
        return TrendRepository.fetchCountryList(settingsFragment.mActivity, settingsFragment.mPrefs)
    }
}
