/*
 * Second step of the in-app review chain started by AboutResultListener. When the review-info
 * request completes successfully, it launches the review flow with the stored manager over the
 * settings activity.
 */
package app.ui.handlers;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;

import net.raltatia.hot_trends.ui.ActivitySetting;

/**
 * Receives the review request task and starts the review flow from ActivitySetting.
 */
public final class ReviewFlowListener implements OnCompleteListener<ReviewInfo> {
    public final ReviewManager manager;
    public final ActivitySetting activity;

    public ReviewFlowListener(ReviewManager reviewManager, ActivitySetting activitySetting) {
        this.manager = reviewManager;
        this.activity = activitySetting;
    }

    @Override
    public final void onComplete(Task<ReviewInfo> task) {
        // A failed request is silently ignored, so no review appears and getResult is never called
        // on a failed task, where it would throw.
        if (task.isSuccessful()) {
            ReviewInfo reviewInfo = task.getResult();
            manager.launchReviewFlow(activity, reviewInfo);
        }
    }
}
