package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import androidx.preference.PreferenceManager;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import java.util.List;

import net.raltatia.hot_trends.R;

/**
 * Shares the AI prompt as plain text to the app kept in ai_target_package: null while none was
 * chosen, "" for any app, asked each time, otherwise the chosen app's package.
 */
public final class ShareUtils {

    private ShareUtils() {
    }

    /**
     * Lets the user choose among the apps that take shared text, or any app, and keeps the choice;
     * a prompt, when there is one, then goes to the choice.
     */
    public static void shareWithChooser(Activity activity, String prompt) {
        PackageManager pm = activity.getPackageManager();
        List<ResolveInfo> apps = pm.queryIntentActivities(textIntent(null), 0);
        String[] packages = new String[apps.size() + 1];
        CharSequence[] labels = new CharSequence[apps.size() + 1];
        packages[0] = "";
        labels[0] = activity.getString(R.string.menu_ai_any_app);
        for (int i = 0; i < apps.size(); i++) {
            packages[i + 1] = apps.get(i).activityInfo.packageName;
            labels[i + 1] = apps.get(i).loadLabel(pm);
        }
        new MaterialAlertDialogBuilder(activity)
                .setTitle(R.string.menu_ai_change)
                .setItems(labels, (dialog, which) -> {
                    PreferenceManager.getDefaultSharedPreferences(activity).edit()
                            .putString("ai_target_package", packages[which]).apply();
                    if (prompt == null) return;
                    if (which == 0) shareWithoutTarget(activity, prompt);
                    else shareToPackage(activity, prompt, packages[which]);
                })
                .show();
    }

    /** The system's chooser, each time. */
    public static void shareWithoutTarget(Activity activity, String prompt) {
        activity.startActivity(Intent.createChooser(textIntent(prompt), null));
    }

    public static void shareToPackage(Activity activity, String prompt, String packageName) {
        activity.startActivity(textIntent(prompt).setPackage(packageName));
    }

    private static Intent textIntent(String text) {
        return new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text);
    }
}
