package unnamed

import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.RecyclerView

import net.raltatia.hot_trends.R
import net.raltatia.hot_trends.ui.ActivityCountries

/**
 * The search view's text filters the country list as it is typed.
 */
class CountryQueryListener(private val activity: ActivityCountries) : SearchView.OnQueryTextListener {
    override fun onQueryTextSubmit(query: String?) = false

    override fun onQueryTextChange(newText: String?): Boolean {
        (activity.findViewById<RecyclerView>(R.id.rv_main).adapter as? CountryAdapter)?.filter?.filter(newText)
        return true
    }
}
