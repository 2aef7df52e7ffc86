package unnamed

import androidx.lifecycle.lifecycleScope

import kotlinx.coroutines.launch

import net.raltatia.hot_trends.model.Countries
import net.raltatia.hot_trends.ui.ActivityCountries

/**
 * A picked country is returned only once its feed answers (ActivityCountries.validateUrl).
 */
class CountrySelectListener(private val activity: ActivityCountries) : (Countries) -> Unit {
    override fun invoke(country: Countries) {
        activity.lifecycleScope.launch {
            activity.validateUrl(country.id, country.name)
        }
    }
}
