/*
 * Opens the app's own store listing when the about dialog's view is clicked, taking both the
 * context and the package name from the dialog fragment's stored activity.
 */
package app.ui.handlers;

import android.view.View;

import app.util.AppUtils;

public final class AboutRateAppClickListener implements View.OnClickListener {
    public final AboutDialogFragment owner;

    public AboutRateAppClickListener(AboutDialogFragment aboutDialogFragment) {
        this.owner = aboutDialogFragment;
    }

    @Override
    public final void onClick(View view) {
        AboutDialogFragment aboutDialogFragment = this.owner;
        androidx.fragment.app.FragmentActivity activity = aboutDialogFragment.mActivity;
        // An unset activity field throws an exception naming mActivity before any store call is
        // made.
        if (activity == null) {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("mActivity");
            throw null;
        }
        String packageName = activity.getPackageName();
        AppUtils.INSTANCE.openMarketApp(activity, packageName);
    }
}
