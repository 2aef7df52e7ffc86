package unnamed

import android.view.MenuItem

/**
 * The search view's close button closes the search; collapsing clears the query, so the list
 * shows every country again.
 */
class SearchCloseAction(private val item: MenuItem) : () -> Unit {
    override fun invoke() {
        item.collapseActionView()
    }
}
