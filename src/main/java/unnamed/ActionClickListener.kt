package unnamed

import android.view.View

/**
 * A click listener that runs the action it is given.
 */
class ActionClickListener(private val action: () -> Unit) : View.OnClickListener {
    override fun onClick(v: View) {
        action()
    }
}
