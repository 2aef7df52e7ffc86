package app.ui.handlers

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.pm.PackageInfo
import android.content.res.AssetManager
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import net.raltatia.hot_trends.R
import java.io.BufferedReader
import java.io.InputStream
import java.io.InputStreamReader
import java.util.Calendar
import java.util.Locale

class AboutDialogFragment : DialogFragment() {

    /**
     * Assigned only at the start of onCreateDialog; because it is lateinit, reading it before then
     * throws.
     */
    lateinit var mActivity: FragmentActivity

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        mActivity = requireActivity()
        val inflater: LayoutInflater = mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val layout: View = inflater.inflate(R.layout.dialog_about, mActivity.findViewById<ViewGroup>(R.id.dialog_root))

        // Name + sub name
        val subName: String = getString(R.string.app_name_sub)
        // An empty sub name shows just the app name; otherwise, for example, name "Trends" and sub
        // name "Beta" give "Trends (Beta)".
        if (TextUtils.isEmpty(subName)) {
            (layout.findViewById(R.id.TV_NAME) as TextView).text = getString(R.string.app_name)
        } else {
            (layout.findViewById(R.id.TV_NAME) as TextView).text = StringBuilder(getString(R.string.app_name))
                .append(" (").append(subName).append(")")
        }

        // Copyright
        (layout.findViewById(R.id.TV_COPYRIGHT) as TextView).text =
                String.format(getString(R.string.app_copyright), Calendar.getInstance().get(Calendar.YEAR))

        // Failures from the package lookup and from the asset read are caught alike; the stack
        // trace is printed and the dialog is still built.
        try {
            val packageInfo: PackageInfo = mActivity.packageManager.getPackageInfo(mActivity.packageName, 0)

            // Version
            (layout.findViewById(R.id.TV_VER) as TextView).setText(StringBuilder("Ver ").append(packageInfo.versionName))

            // Description
            val assets: AssetManager = resources.assets
            val lang: String = Locale.getDefault().language
            val `is`: InputStream = assets.open(if (lang == Locale.JAPANESE.language) "description.txt" else "description.txt")
            val reader = BufferedReader(InputStreamReader(`is`))
            var line: String = ""
            val builder = StringBuilder()
            while ((reader.readLine()?.also { line = it }) != null) {
                builder.append(line).append("\n")
            }
            // Every line read gets a newline after it, so lines "a" and "b" build "a\nb\n", and
            // this trims the last newline to leave "a\nb".
            builder.deleteCharAt(builder.length - 1)
            reader.close()
            (layout.findViewById(R.id.TV_DESCRIPTION) as TextView).text = builder.toString()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        (layout.findViewById(R.id.IB_ICON) as ImageButton).setOnClickListener(AboutRateAppClickListener(this))

        val builder = MaterialAlertDialogBuilder(mActivity, 0)
        builder.setView(layout)
        return builder.create()
    }

    /**
     * Listeners registered on the parent fragment manager under the same tag receive the empty
     * Bundle; with no tag nothing is sent.
     */
    override fun onCancel(dialog: DialogInterface) {
        // Report the cancellation under this dialog's tag
        tag?.let { parentFragmentManager.setFragmentResult(it, Bundle()) }
    }
}
