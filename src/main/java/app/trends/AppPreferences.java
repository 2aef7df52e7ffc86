package app.trends;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.e_2;

import java.util.Objects;

/**
 * Wrapper around the application's default shared preferences.
 */
public final class AppPreferences {

    public final SharedPreferences preferences;

    public AppPreferences(Context context) {
        this.preferences = context.getSharedPreferences(e_2.a(context), Context.MODE_PRIVATE);
    }

    public boolean isLongClickVibrateEnabled() {
        // Long-click vibration counts as enabled when the preference was never set.
        return preferences.getBoolean("long_click_vibrate", true);
    }

    public String getString(String key, String defValue) {
        // Throws NullPointerException when the key is absent and defValue is null, so callers must
        // pass a non-null default.
        return Objects.requireNonNull(preferences.getString(key, defValue));
    }

    /**
     * Saves the widget's scroll position.
     */
    public void saveWidgetPosition(int position) {
        // This is separate from widget_country; it holds the scroll offset, not the selected
        // country.
        preferences.edit().putInt("widget_position", position).apply();
    }
}
