package unnamed;

import net.raltatia.hot_trends.ui.ActivityDetail;

/**
 * What MyApplication.initializeAds calls once the ads are initialised: the detail screen's ad
 * places are put into its list and the first one is loaded.
 */
public final class AdInitCallback {
    public final ActivityDetail activity;

    public AdInitCallback(ActivityDetail activity) {
        this.activity = activity;
    }

    public void invoke() {
        // Called on the thread that initialised the ads, so the list is changed on the UI thread.
        activity.runOnUiThread(() -> {
            activity.adsVisible = true;
            activity.insertAds();
            activity.adapter.notifyDataSetChanged();
            activity.loadAdAt(ActivityDetail.DEFAULT_INDEX);
        });
    }
}
