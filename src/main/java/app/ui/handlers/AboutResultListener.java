/*
 * Reacts to fragment results from the settings activity. A result keyed DIALOG_ABOUT starts an
 * in-app review request, and the task it returns goes to a ReviewFlowListener that launches the
 * review once the request completes. Other keys are ignored.
 */
package app.ui.handlers;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;

import net.raltatia.hot_trends.ui.ActivitySetting;

public final class AboutResultListener implements androidx.fragment.app.FragmentResultListener {
    public final ActivitySetting activity;

    public AboutResultListener(ActivitySetting activitySetting) {
        this.activity = activitySetting;
    }

    @Override
    public final void onFragmentResult(String requestKey, Bundle bundle) {
        if ("DIALOG_ABOUT".equals(requestKey)) {
            // Requests the review flow once the about dialog reports back.
            try {
                Context applicationContext = activity.getApplicationContext();
                // Prefers the application context for the review manager, and falls back to the
                // activity itself when getApplicationContext returns null.
                Context context = applicationContext == null ? activity : applicationContext;
                ReviewManager manager = ReviewManagerFactory.create(context);
                Task<ReviewInfo> request = manager.requestReviewFlow();
                ReviewFlowListener reviewFlowListener = new ReviewFlowListener(manager, activity);
                request.addOnCompleteListener(reviewFlowListener);
            } catch (Exception e) {
                // Exceptions from creating the manager or the request are printed and dropped, so
                // the callback returns normally and no review is shown.
                e.printStackTrace();
            }
        }
    }
}
