package app.ui.handlers;

import android.view.View;

import app.util.AppUtils;

/**
 * Opens the store page for this app, using its own package name.
 */
public final class RateAppClickListener2 implements View.OnClickListener {
    public final AboutDialogFragment owner;

    public RateAppClickListener2(AboutDialogFragment aboutDialogFragment) {
        this.owner = aboutDialogFragment;
    }

    @Override
    public final void onClick(View view) {
        int theme = AboutDialogFragment.THEME;
        AboutDialogFragment aboutDialogFragment = this.owner;
        d7.f_2.e(aboutDialogFragment, "this$0");
        // activity must be set before a click; otherwise the call below reports it and the method
        // throws.
        androidx.fragment.app.q_2 activity = aboutDialogFragment.activity;
        if (activity == null) {
            d7.f_2.g("mActivity");
            throw null;
        }
        String packageName = activity.getPackageName();
        d7.f_2.d(packageName, "mActivity.packageName");
        AppUtils.openStorePage(activity, packageName);
    }
}
