package app.ui.handlers;

import androidx.lifecycle.LifecycleCoroutineScopeImpl;
import androidx.preference.Preference;

import java.util.concurrent.atomic.AtomicReference;

import k7.b1_2;

import net.raltatia.hot_trends.ui.ActivitySetting;

/**
 * Starts the settings job in the fragment's lifecycle scope when the preference is clicked.
 */
public final class LifecycleScopeClickListener implements Preference.d_2 {
    public final ActivitySetting.SettingsFragment fragment;

    public LifecycleScopeClickListener(ActivitySetting.SettingsFragment settingsFragment) {
        this.fragment = settingsFragment;
    }

    @Override
    public final void a(Preference preference) {
        int zero = ActivitySetting.SettingsFragment.ZERO_VALUE;
        ActivitySetting.SettingsFragment settingsFragment = this.fragment;
        d7.f_2.e(settingsFragment, "this$0");
        d7.f_2.e(preference, "it");
        androidx.lifecycle.g_2 lifecycle = settingsFragment.T;
        d7.f_2.d(lifecycle, "lifecycle");
        // Gets the lifecycle's coroutine scope, creating and registering it on first use.
        LifecycleCoroutineScopeImpl scope;
        // Only one scope is ever kept per lifecycle: a thread that loses the race rereads and uses
        // the scope stored by the winner.
        while (true) {
            AtomicReference<Object> scopeRef = lifecycle.a_5;
            scope = (LifecycleCoroutineScopeImpl) scopeRef.get();
            if (scope != null) {
                break;
            }
            b1_2 job = new b1_2(null);
            kotlinx.coroutines.scheduling.c_2 dispatcher = k7.b0_2.a;
            w6.f_2 context = w6.f_2.b_2.a_2.c(job, kotlinx.coroutines.internal.k_2.a.O());
            scope = new LifecycleCoroutineScopeImpl(lifecycle, context);
            int stored;
            // Retries only while the slot is still empty; once it holds any scope this thread
            // gives up its own.
            while (true) {
                if (scopeRef.compareAndSet(null, scope)) {
                    stored = 1;
                    break;
                }
                if (scopeRef.get() != null) {
                    stored = 0;
                    break;
                }
            }
            // Only the thread whose scope was stored starts its lifecycle registration.
            if (stored != 0) {
                kotlinx.coroutines.scheduling.c_2 launchDispatcher = k7.b0_2.a;
                b0.f_2.a(scope, kotlinx.coroutines.internal.k_2.a.O(), new androidx.lifecycle.i_2(scope, null), 2);
                break;
            }
        }
        // Starts the settings job in the shared scope on every click.
        b0.f_2.a(scope, null, new net.raltatia.hot_trends.ui.SettingsClickJob(settingsFragment, null), 3);
    }
}
