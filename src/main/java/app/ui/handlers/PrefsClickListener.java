package app.ui.handlers;

import androidx.preference.Preference;

import app.util.AppUtils;

import net.raltatia.hot_trends.ui.ActivitySetting;

public final class PrefsClickListener implements Preference.d_2 {
    public final ActivitySetting.SettingsFragment fragment;

    public PrefsClickListener(ActivitySetting.SettingsFragment settingsFragment) {
        this.fragment = settingsFragment;
    }

    @Override
    public final void a(Preference preference) {
        int zero = ActivitySetting.SettingsFragment.ZERO_VALUE;
        ActivitySetting.SettingsFragment settingsFragment = this.fragment;
        d7.f_2.e(settingsFragment, "this$0");
        d7.f_2.e(preference, "it");
        // activity must be set before a click; otherwise the call below reports it and the method
        // throws.
        androidx.fragment.app.q_2 activity = settingsFragment.activity;
        if (activity == null) {
            d7.f_2.g("mActivity");
            throw null;
        }
        // The second argument is always false from this preference.
        AppUtils.handlePreferenceAction(activity, false);
    }
}
