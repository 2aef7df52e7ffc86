/*
 * Intercepts the back key on the finish dialog. When the key is released, it reports a result with
 * is_finish set to true under the fragment's tag. It then dismisses the dialog and consumes the
 * event.
 */
package app.ui.handlers;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.FragmentManager;

public final class DialogKeyListener implements DialogInterface.OnKeyListener {
    public final FinishDialogFragment.FinishDialog dialog;
    public final FinishDialogFragment fragment;

    public DialogKeyListener(FinishDialogFragment finishDialogFragment, FinishDialogFragment.FinishDialog finishDialog) {
        this.fragment = finishDialogFragment;
        this.dialog = finishDialog;
    }

    @Override // android.content.DialogInterface.OnKeyListener
    public final boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
        // Only a released back key is handled.
        if (keyEvent.getAction() != KeyEvent.ACTION_UP || keyCode != KeyEvent.KEYCODE_BACK) {
            // Returning false leaves every other key event to the dialog's default handling.
            return false;
        }
        String requestKey = fragment.getTag();
        // A fragment without a tag has no request key, so no result is sent, but the dialog is
        // still dismissed.
        if (requestKey != null) {
            FragmentManager fragmentManager = fragment.getParentFragmentManager();
            Bundle bundle = new Bundle();
            bundle.putBoolean("is_finish", true);
            fragmentManager.setFragmentResult(requestKey, bundle);
        }
        dialog.dismiss();
        return true;
    }
}
