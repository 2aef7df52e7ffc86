/*
 * Base activity that is itself a coroutine scope. The constructor builds a scope from a fresh Job
 * plus the main dispatcher, and getCoroutineContext exposes that scope's context. onDestroy
 * cancels the job, so coroutines launched from the activity stop with it.
 */
package app.ui.handlers;

import androidx.appcompat.app.AppCompatActivity;

import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.JobKt;

public class CoroutineHostActivity extends AppCompatActivity implements CoroutineScope {

    // Scope of this activity; its job is cancelled in onDestroy.
    public final CoroutineScope scope;

    public CoroutineHostActivity() {
        Job job = JobKt.Job(null);
        CoroutineContext context = job.plus(Dispatchers.getMain());
        scope = CoroutineScopeKt.CoroutineScope(context);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        CoroutineContext context = getCoroutineContext();
        Job job = context.get(Job.Key);
        // The Job found here is the one added in the constructor, so this exception fires only if
        // the context somehow lacks a Job.
        if (job == null) {
            throw new IllegalStateException("Scope cannot be cancelled because it does not have a job: " + this);
        }
        job.cancel(null);
    }

    @Override
    public final CoroutineContext getCoroutineContext() {
        return this.scope.getCoroutineContext();
    }
}
