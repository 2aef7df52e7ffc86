package app.ui.handlers;

import android.content.Context;
import android.os.Bundle;

import net.raltatia.hot_trends.ui.ActivitySetting;

public final class AboutResultListener implements androidx.fragment.app.c0_2 {
    public final ActivitySetting activity;

    public AboutResultListener(ActivitySetting activitySetting) {
        this.activity = activitySetting;
    }

    @Override
    public final void a(Bundle bundle, String str) {
        int flags = ActivitySetting.NO_FLAGS;
        ActivitySetting activityObj = this.activity;
        d7.f_2.e(activityObj, "this$0");
        d7.f_2.e(str, "requestKey");
        // Results for any other request key are ignored.
        if (d7.f_2.a(str, "DIALOG_ABOUT")) {
            // Requests the review flow once the about dialog reports back.
            try {
                Context applicationContext = activityObj.getApplicationContext();
                // Falls back to the activity itself when no application context is available.
                Context context = applicationContext == null ? activityObj : applicationContext;
                g6.e_2 manager = new g6.e_2(new g6.h(context));
                j6.m_2 request = manager.a();
                ReviewFlowListener reviewFlowListener = new ReviewFlowListener(manager, activityObj);
                request.getClass();
                request.b.a(new j6.e_2(j6.d_2.a, reviewFlowListener));
                request.c();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
