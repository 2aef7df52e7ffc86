/*
 * Preference click handler that asks for an exemption from battery optimization using the settings
 * fragment's activity, then reports the click as handled.
 */
package app.ui.handlers;

import androidx.preference.Preference;

import app.util.AppUtils;

import net.raltatia.hot_trends.ui.ActivitySetting;

public final class PrefsClickListener implements Preference.OnPreferenceClickListener {
    public final ActivitySetting.SettingsFragment fragment;

    public PrefsClickListener(ActivitySetting.SettingsFragment settingsFragment) {
        this.fragment = settingsFragment;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        ActivitySetting.SettingsFragment settingsFragment = this.fragment;
        androidx.fragment.app.FragmentActivity activity = settingsFragment.mActivity;
        // An unset activity field throws an exception naming mActivity rather than passing null
        // on.
        if (activity == null) {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("mActivity");
            throw null;
        }
        AppUtils.INSTANCE.requestBatteryOptimizationExemption(activity, false);
        return true;
    }
}
