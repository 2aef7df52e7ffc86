package app.ui.handlers;

import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import java.util.Map;
import java.util.Set;

import net.raltatia.hot_trends.R;
import net.raltatia.hot_trends.ui.ActivityMain;

import org.jsoup.helper.Consumer;
import org.jsoup.nodes.Node;
import org.jsoup.select.NodeVisitor;

/**
 * One class serves two roles, so target must match the role used: a callback on a Consumer target,
 * or a traversal on an ActivityMain target, fails with ClassCastException.
 */
public final class PermissionResultHandler implements androidx.activity.result.b_2, NodeVisitor {
    // An ActivityMain for the permission callback, or a Consumer for the node traversal.
    public final Object target;

    public PermissionResultHandler(Object target) {
        this.target = target;
    }

    @Override
    public final void head(Node node, int depth) {
        Node.b((Consumer) this.target, node, depth);
    }

    @Override
    public final void a(Object result) {
        ActivityMain activity = (ActivityMain) this.target;
        Map map = (Map) result;
        int flag = ActivityMain.DEFAULT_FLAG;
        d7.f_2.e(activity, "this$0");
        d7.f_2.e(map, "result");
        // Startup continues only if every entry is true; an empty map counts as all granted. A
        // null value throws on unboxing.
        for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
            String key = (String) entry.getKey();
            if ((Boolean) entry.getValue()) {
                continue;
            }
            // A permission was denied: inform, offer the app settings if no rationale can be shown, and close.
            Toast.makeText(activity, R.string.msg_permission_error_notification, 1).show();
            // The app settings page opens only when no rationale can be shown.
            if (!activity.shouldShowRequestPermissionRationale(key)) {
                try {
                    Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS",
                            Uri.parse("package:" + activity.getPackageName()));
                    intent.setFlags(268468224);
                    activity.startActivity(intent);
                    activity.overridePendingTransition(0, 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            activity.finish();
            // Only the first denied permission is handled.
            return;
        }
        activity.onPermissionsGranted();
        activity.continueStartup();
    }
}
