/*
 * When its view is clicked, opens the developer page for the second string in the values array
 * given at construction, using the finish dialog fragment's activity.
 */
package app.ui.handlers;

import android.view.View;

import app.util.AppUtils;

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
        String[] values = this.values;
        androidx.fragment.app.FragmentActivity activity = finishDialogFragment.activity;
        // Throws an exception naming mActivity if the fragment's activity field is null.
        if (activity == null) {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("mActivity");
            throw null;
        }
        // values needs at least two elements; a shorter array throws
        // ArrayIndexOutOfBoundsException.
        AppUtils.INSTANCE.openDeveloperPage(activity, values[1]);
    }
}
