package app.ui.handlers;

import k7.b1_2;
import k7.o0_2;

/**
 * Hosts coroutines for the activity lifetime: every coroutine launched in this scope shares one
 * job, so cancelling that job in onDestroy stops them all.
 */
public class CoroutineHostActivity extends e.d_2 implements k7.s_2 {

    // Scope of this activity; its job is cancelled in onDestroy.
    public final kotlinx.coroutines.internal.c_2 scope;

    public CoroutineHostActivity() {
        b1_2 job = new b1_2(null);
        kotlinx.coroutines.scheduling.c_2 dispatcher = k7.b0_2.a;
        // The new job must be part of this context, or onDestroy throws instead of cancelling.
        w6.f_2 context = w6.f_2.b_2.a_2.c(job, kotlinx.coroutines.internal.k_2.a);
        scope = new kotlinx.coroutines.internal.c_2(context);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        w6.f_2 context = i();
        int jobKey = o0_2.f;
        o0_2 job = context.a(o0_2.b_2.h);
        if (job == null) {
            throw new IllegalStateException(("Scope cannot be cancelled because it does not have a job: " + this)
                    .toString());
        }
        // Runs after super.onDestroy, so cancellation follows the platform teardown.
        job.G(null);
    }

    @Override
    public final w6.f_2 i() {
        return this.scope.h;
    }
}
