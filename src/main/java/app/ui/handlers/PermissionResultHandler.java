/*
 * Processes the map of permission results returned to ActivityMain. If every permission was
 * granted, or the map is empty, it schedules the widget update and loads the banner ad. On the
 * first denial it shows an error toast, may open the system settings page for the app, and
 * finishes the activity without checking the remaining entries.
 */
package app.ui.handlers;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.widget.Toast;

import java.util.Map;

import net.raltatia.hot_trends.R;
import net.raltatia.hot_trends.ui.ActivityMain;

/**
 * Handles the result of the notification permission request.
 */
public final class PermissionResultHandler implements androidx.activity.result.ActivityResultCallback<Map<String, Boolean>> {
    // The ActivityMain that asked for the permissions.
    public final ActivityMain activity;

    public PermissionResultHandler(ActivityMain activity) {
        this.activity = activity;
    }

    @Override
    public final void onActivityResult(Map<String, Boolean> result) {
        for (Map.Entry<String, Boolean> entry : result.entrySet()) {
            String key = entry.getKey();
            // The Boolean value is unboxed here, so a null value would throw NullPointerException.
            if (entry.getValue()) {
                continue;
            }
            // A permission was denied: inform, offer the app settings if no rationale can be shown, and close.
            Toast.makeText(activity, R.string.msg_permission_error_notification, Toast.LENGTH_LONG).show();
            if (!activity.shouldShowRequestPermissionRationale(key)) {
                try {
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                            Uri.parse("package:" + activity.getPackageName()));
                    // NEW_TASK with CLEAR_TASK starts settings in a fresh task, and
                    // overridePendingTransition(0, 0) suppresses the switch animation. If no
                    // activity can handle the intent, the exception is caught and printed.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    activity.startActivity(intent);
                    activity.overridePendingTransition(0, 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // finish runs on every denial, whether or not settings opened, and return skips the
            // remaining entries and the success calls below.
            activity.finish();
            return;
        }
        activity.scheduleWidgetUpdate();
        activity.loadBannerAd();
    }
}
