package unnamed;

import android.content.Context;
import android.content.Intent;

import java.util.Map;

import net.raltatia.hot_trends.ui.ActivityMain;

/**
 * The intent a push notification opens: the launcher screen, with the message's data as extras.
 */
public final class LaunchIntentFactory {
    private LaunchIntentFactory() {
    }

    public static Intent createLaunchIntent(Context context, Map<String, String> extras) {
        Intent intent = new Intent(context, ActivityMain.class);
        for (Map.Entry<String, String> entry : extras.entrySet()) {
            intent.putExtra(entry.getKey(), entry.getValue());
        }
        return intent;
    }
}
