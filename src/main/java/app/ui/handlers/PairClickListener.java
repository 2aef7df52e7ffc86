package app.ui.handlers;

import android.view.View;

import app.util.AppUtils;

/**
 * Opens the store page named by the field i of pair.
 */
public final class PairClickListener implements View.OnClickListener {
    public final FinishDialogFragment owner;
    public final t6.b_2 pair;

    public PairClickListener(FinishDialogFragment finishDialogFragment, t6.b_2 pair) {
        this.owner = finishDialogFragment;
        this.pair = pair;
    }

    @Override
    public final void onClick(View view) {
        FinishDialogFragment finishDialogFragment = this.owner;
        d7.f_2.e(finishDialogFragment, "this$0");
        t6.b_2 pair = this.pair;
        d7.f_2.e(pair, "$pair");
        androidx.fragment.app.q_2 activity = finishDialogFragment.activity;
        if (activity == null) {
            d7.f_2.g("mActivity");
            throw null;
        }
        // pair.i must hold a String, or the cast throws ClassCastException.
        AppUtils.openStorePage(activity, (String) pair.i);
    }
}
