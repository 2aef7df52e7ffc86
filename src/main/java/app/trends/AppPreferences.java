package app.trends;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import java.util.Objects;

import net.raltatia.hot_trends.R;

/**
 * Wrapper around the application's default shared preferences.
 */
public final class AppPreferences {

    public final SharedPreferences preferences;
    private final Context context;

    public AppPreferences(Context context) {
        this.context = context;
        this.preferences = PreferenceManager.getDefaultSharedPreferences(context);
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

    public int getInt(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public SharedPreferences.Editor edit() {
        return preferences.edit();
    }

    /**
     * Saves the widget's scroll position.
     */
    public void saveWidgetPosition(int position) {
        // This is separate from widget_country; it holds the scroll offset, not the selected
        // country.
        preferences.edit().putInt("widget_position", position).apply();
    }

    /**
     * Called once at start-up (MyApplication): stores the settings screen's defaults for the
     * preferences not yet set, so every reader finds the same values before settings were opened.
     */
    public void initialize() {
        PreferenceManager.setDefaultValues(context, R.xml.pref_setting, false);
    }

    /**
     * The stored purchase state: ads show unless it says the user paid. Nothing in the program
     * sets it, so it reads unpaid.
     */
    public boolean isAdFree() {
        return preferences.getBoolean("ad_free", false);
    }
}
