package unnamed

import androidx.recyclerview.widget.RecyclerView

import net.raltatia.hot_trends.R
import net.raltatia.hot_trends.ui.ActivityCountries

/**
 * What CountryAdapter reports back when a filter has been applied: the list goes back to its top.
 */
class ScrollToTopCallback(private val activity: ActivityCountries) : () -> Unit {
    override fun invoke() {
        activity.findViewById<RecyclerView>(R.id.rv_main).scrollToPosition(0)
    }
}
