/*
 * Handles a pick in a settings dialog list by using the chosen index to look up developer_values
 * and opening that developer's page.
 */
package app.ui.handlers;

import android.content.DialogInterface;

import app.util.AppUtils;

import net.raltatia.hot_trends.R;
import net.raltatia.hot_trends.ui.ActivitySetting;

public final class DeveloperChoiceListener implements DialogInterface.OnClickListener {
    public final ActivitySetting activity;

    public DeveloperChoiceListener(ActivitySetting activitySetting) {
        this.activity = activitySetting;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        // which must be a valid index into developer_values, so the dialog's items must match that
        // array in length and order.
        String developer = activity.getResources().getStringArray(R.array.developer_values)[which];
        AppUtils.INSTANCE.openDeveloperPage(activity, developer);
    }
}
