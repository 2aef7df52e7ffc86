package app.ui.handlers;

import android.app.Activity;
import android.content.Intent;

import com.google.android.play.core.common.PlayCoreDialogWrapperActivity;
import com.google.android.play.core.review.ReviewInfo;

import net.raltatia.hot_trends.ui.ActivitySetting;

/**
 * Receives the review request task and starts the review dialog from ActivitySetting.
 */
public final class ReviewFlowListener implements j6.a_2 {
    public final g6.e_2 manager;
    public final ActivitySetting activity;

    public ReviewFlowListener(g6.e_2 reviewManager, ActivitySetting activitySetting) {
        this.manager = reviewManager;
        this.activity = activitySetting;
    }

    @Override
    public final void b(j6.m_2 task) {
        int flags = ActivitySetting.NO_FLAGS;
        g6.e_2 reviewManager = this.manager;
        d7.f_2.e(reviewManager, "$this_apply");
        Activity activityObj = this.activity;
        d7.f_2.e(activityObj, "this$0");
        d7.f_2.e(task, "it");
        // A failed request is dropped without any message.
        if (task.b()) {
            ReviewInfo reviewInfo = (ReviewInfo) task.a();
            if (reviewInfo.c()) {
                // Completes a new task right away instead of launching the review dialog.
                j6.m_2 doneTask = new j6.m_2();
                synchronized (doneTask.a) {
                    if (!(!doneTask.c)) {
                        throw new IllegalStateException("Task is already complete");
                    }
                    doneTask.c = true;
                    doneTask.d = null;
                }
                doneTask.b.b(doneTask);
                return;
            }
            // The wrapper activity gets the confirmation intent, the current system UI visibility
            // and a receiver for the result, tied to the manager's field b.
            Intent intent = new Intent(activityObj, PlayCoreDialogWrapperActivity.class);
            intent.putExtra("confirmation_intent", reviewInfo.a());
            intent.putExtra("window_flags", activityObj.getWindow().getDecorView().getWindowSystemUiVisibility());
            j6.j_2 resultSource = new j6.j_2();
            intent.putExtra("result_receiver", new g6.d_2(reviewManager.b, resultSource));
            activityObj.startActivity(intent);
        }
    }
}
