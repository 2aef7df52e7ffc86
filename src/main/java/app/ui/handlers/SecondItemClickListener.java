package app.ui.handlers;

import android.view.View;

import app.util.AppUtils;

/**
 * Opens the developer page given by the second entry of values.
 */
public final class SecondItemClickListener implements View.OnClickListener {
    public final FinishDialogFragment owner;
    public final String[] values;

    public SecondItemClickListener(FinishDialogFragment finishDialogFragment, String[] values) {
        this.owner = finishDialogFragment;
        this.values = values;
    }

    @Override
    public final void onClick(View view) {
        FinishDialogFragment finishDialogFragment = this.owner;
        d7.f_2.e(finishDialogFragment, "this$0");
        String[] values = this.values;
        d7.f_2.e(values, "$values");
        // activity must be set before a click; otherwise the call below reports it and the method
        // throws.
        androidx.fragment.app.q_2 activity = finishDialogFragment.activity;
        if (activity == null) {
            d7.f_2.g("mActivity");
            throw null;
        }
        // values needs at least two entries, or this throws ArrayIndexOutOfBoundsException.
        String str = values[1];
        d7.f_2.d(str, "values[1]");
        AppUtils.openDeveloperPage(activity, str);
    }
}
