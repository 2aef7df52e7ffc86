/*
 * Shows a progress dialog whose message text and cancel setting come from the fragment's
 * arguments, and reports a cancel to the parent fragment manager under the fragment's tag.
 */
package app.ui.handlers

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import net.raltatia.hot_trends.R

class ProgressDialogFragment : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val activity: FragmentActivity = requireActivity()
        val layoutInflater: LayoutInflater = activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val layout: View = layoutInflater.inflate(R.layout.dialog_progress, activity.findViewById<ViewGroup>(R.id.dialog_root))
        // Throws if the fragment was shown without arguments; a missing "message" shows empty text
        // and a missing "cancelable" is read as false.
        val arguments: Bundle = this.requireArguments()
        (layout.findViewById(R.id.tv_message) as TextView).setText(arguments.getString("message", ""))
        val builder = MaterialAlertDialogBuilder(activity, 0)
        builder.setView(layout)
        val dialog: Dialog = builder.create()
        dialog.setCancelable(arguments.getBoolean("cancelable", false))
        // Touches outside the dialog are set not to cancel it.
        dialog.setCanceledOnTouchOutside(false)
        return dialog
    }

    /**
     * Any listener on the parent fragment manager for this tag receives an empty Bundle; with no
     * tag nothing is sent.
     */
    override fun onCancel(dialog: DialogInterface) {
        // Report the cancellation under this dialog's tag
        tag?.let { parentFragmentManager.setFragmentResult(it, Bundle()) }
    }
}
