/*
 * Click handler for the finish dialog that passes the string half of the pair, with the fragment's
 * activity, to openMarketApp.
 */
package app.ui.handlers;

import android.view.View;

import app.util.AppUtils;

/**
 * Opens the store page named by the second value of pair.
 */
public final class PairClickListener implements View.OnClickListener {
    public final FinishDialogFragment owner;
    public final kotlin.Pair<Integer, String> pair;

    public PairClickListener(FinishDialogFragment finishDialogFragment, kotlin.Pair<Integer, String> pair) {
        this.owner = finishDialogFragment;
        this.pair = pair;
    }

    @Override
    public final void onClick(View view) {
        FinishDialogFragment finishDialogFragment = this.owner;
        androidx.fragment.app.FragmentActivity activity = finishDialogFragment.activity;
        // Throws an exception naming mActivity if the fragment's activity field has not been set,
        // so the store is opened only with an activity reference.
        if (activity == null) {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("mActivity");
            throw null;
        }
        AppUtils.INSTANCE.openMarketApp(activity, pair.getSecond());
    }
}
