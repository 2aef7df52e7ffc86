/*
 * Runs a settings action asynchronously when a preference is clicked. It launches a
 * SettingSuspendAction for the settings fragment in the fragment's lifecycle coroutine scope and
 * reports the click as handled.
 */
package app.ui.handlers;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleCoroutineScope;
import androidx.lifecycle.LifecycleKt;
import androidx.preference.Preference;

import kotlin.coroutines.EmptyCoroutineContext;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

import net.raltatia.hot_trends.ui.ActivitySetting;

public final class LifecycleScopeClickListener implements Preference.OnPreferenceClickListener {
    public final ActivitySetting.SettingsFragment fragment;

    public LifecycleScopeClickListener(ActivitySetting.SettingsFragment settingsFragment) {
        this.fragment = settingsFragment;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        ActivitySetting.SettingsFragment settingsFragment = this.fragment;
        Lifecycle lifecycle = settingsFragment.getLifecycle();
        // Gets the lifecycle's coroutine scope, creating and registering it on first use.
        LifecycleCoroutineScope scope = LifecycleKt.getCoroutineScope(lifecycle);
        // Launching in the lifecycle scope ties the work to the fragment's lifecycle, so it is
        // cancelled once that lifecycle is destroyed. DEFAULT start schedules it at once, and no
        // extra context is added.
        BuildersKt.launch(scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new net.raltatia.hot_trends.ui.SettingSuspendAction(settingsFragment));
        return true;
    }
}
