/*
 * Robolectric tests of ActivityMain, the trend list screen, run with TrendsStandIn started for the
 * class. startWithTrends grants POST_NOTIFICATIONS so no permission dialog interrupts, then
 * launches the screen and waits for the list adapter. The first run stores the country ids and
 * names in preferences and shows US trends grouped under date headers. Other tests switch the
 * country with the spinner, use the menu, open a detail and share from it, copy a title, go
 * through the back dialog, and take the notification-permission dialog's agree, deny and cancel
 * paths.
 */
package net.raltatia.hot_trends.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.handlers.ShareMenuItemClickListener;

import com.bumptech.glide.Glide;

import net.raltatia.hot_trends.R;
import net.raltatia.hot_trends.TrendsStandIn;
import net.raltatia.hot_trends.Wait;
import net.raltatia.hot_trends.model.DataTrend;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ActivityMainTest {

    private Application app;

    @BeforeClass
    public static void standIn() throws Exception {
        TrendsStandIn.start();
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    /** Ends Glide's picture loads, which would otherwise finish into the next test's fresh application. */
    @After
    public void stopPictureLoads() {
        Glide.tearDown();
    }

    private ActivityMain startWithTrends() {
        // The last two tests start without this grant, and there the permission dialog opens
        // first.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        ActivityMain activity = Robolectric.buildActivity(ActivityMain.class).setup().get();
        // The adapter is set once trends are loaded, so rows are read only after that.
        Wait.until(() -> list(activity).getAdapter() != null);
        return activity;
    }

    private static RecyclerView list(ActivityMain activity) {
        return activity.findViewById(R.id.RV_MAIN);
    }

    private static String headerText(RecyclerView rv, int position) {
        // measure(0, 0) passes UNSPECIFIED specs; the 1080 × 20000 layout is tall enough for every
        // row to get a view holder.
        rv.measure(0, 0);
        rv.layout(0, 0, 1080, 20000);
        // Header rows use a TextView as their whole item view.
        return ((TextView) rv.findViewHolderForAdapterPosition(position).itemView).getText().toString();
    }

    @Test
    public void firstRunStoresCountryListThenShowsTrendsByDate() {
        ActivityMain activity = startWithTrends();
        assertTrue(activity.mPrefs.getString("json_country_id", "").contains("\"JP\""));
        assertTrue(activity.mPrefs.getString("json_country_name", "").contains("Japan"));
        // US: three days of 4, 3 and 3 trends, each day under its own date header.
        RecyclerView rv = list(activity);
        // Three headers plus 4 + 3 + 3 trends give 13 items.
        assertEquals(13, rv.getAdapter().getItemCount());
        assertTrue(headerText(rv, 0).contains("2026"));
        assertTrue(headerText(rv, 0).contains("15"));
        // Position 5 is the second header: header 0 plus its four trends fill positions 0 to 4.
        assertTrue(headerText(rv, 5).contains("14"));
        // The first trend's picture arrives from the stand-in, over HTTPS.
        ImageView picture = rv.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.IV_PICTURE);
        // The picture loads after the row appears; a BitmapDrawable shows the bitmap arrived.
        Wait.until(() -> picture.getDrawable() instanceof BitmapDrawable);
        // An unpaid user sees the banner place, filled by the ad stand-in.
        android.widget.LinearLayout adPlace = activity.findViewById(R.id.LL_AD);
        assertTrue(adPlace.getChildAt(0) instanceof com.google.android.gms.ads.AdView);
    }

    @Test
    public void countryListFailureShowsMessageAndCloses() throws Exception {
        // Stopping TrendsStandIn makes the country-list fetch fail; the finally block restarts it
        // so later tests still have it.
        TrendsStandIn.stop();
        try {
            ActivityMain activity = Robolectric.buildActivity(ActivityMain.class).setup().get();
            Wait.until(activity::isFinishing);
            assertNotNull(ShadowToast.getTextOfLatestToast());
            // The empty default shows that nothing was stored on failure.
            assertTrue(activity.mPrefs.getString("json_country_id", "").isEmpty());
        } finally {
            TrendsStandIn.start();
        }
    }

    @Test
    public void spinnerRefreshLastUpdateAndSettings() {
        ActivityMain activity = startWithTrends();
        RecyclerView rv = list(activity);
        // A different adapter object afterwards marks that the list was reloaded.
        RecyclerView.Adapter<?> us = rv.getAdapter();
        ((Spinner) activity.findViewById(R.id.spinner)).setSelection(1);
        Wait.until(() -> rv.getAdapter() != us);
        // Japan: three days of three trends.
        assertEquals(12, rv.getAdapter().getItemCount());
        // The spinner's index is kept as "current_position".
        assertEquals(1, activity.mPrefs.getInt("current_position", 0));

        RecyclerView.Adapter<?> jp = rv.getAdapter();
        ShadowActivity shadow = shadowOf(activity);
        // Refresh reloads the same country, so a new adapter with the same 12 items shows a
        // rebuild.
        shadow.clickMenuItem(R.id.M_REFRESH);
        Wait.until(() -> rv.getAdapter() != jp);
        assertEquals(12, rv.getAdapter().getItemCount());

        shadow.clickMenuItem(R.id.M_LASTUPDATE);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("2026"));

        shadow.clickMenuItem(R.id.M_SETTING);
        assertEquals(ActivitySetting.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        // Opening settings also finishes the main screen.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void tapOpensDetailAndLongPressCopiesTitle() {
        ActivityMain activity = startWithTrends();
        RecyclerView rv = list(activity);
        // Called only for its measure and layout, so rows 1 and 2 get view holders.
        headerText(rv, 0);
        rv.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivityDetail.class.getName(), detail.getComponent().getClassName());
        // The trend travels as a parcelable under "data_trend", the key ActivityDetail reads.
        DataTrend trend = detail.getParcelableExtra("data_trend");
        assertEquals("Winter Storm Warning", trend.getTitle());
        // Its detail's Share on X carries the trend's link.
        ActivityDetail detailScreen = Robolectric.buildActivity(ActivityDetail.class, detail).setup().get();
        // The share listener is called directly with a RoboMenuItem carrying M_SHARE_TWITTER, with
        // no menu inflated.
        new ShareMenuItemClickListener(detailScreen).onMenuItemClick(new RoboMenuItem(R.id.M_SHARE_TWITTER));
        // Uri.decode undoes the percent-encoding so the trend link can be matched as plain text.
        String shared = Uri.decode(shadowOf(detailScreen).getNextStartedActivity().getDataString());
        assertTrue(shared, shared.contains("https://www.example.com/trends?geo=US&tt=winter+storm"));

        // Position 2 is the second trend of the first day, whose title the long press copies.
        rv.findViewHolderForAdapterPosition(2).itemView.performLongClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("Rock & Roll Hall of Fame", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void backOpensFinishDialogThenFinish() {
        ActivityMain activity = startWithTrends();
        // Back goes through the OnBackPressedDispatcher, whose handling shows "DIALOG_FINISH"
        // instead of finishing.
        activity.getOnBackPressedDispatcher().onBackPressed();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("DIALOG_FINISH");
        // Draining the looper lets the fragment create its dialog and views.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // No native ad arrives from the stand-in, so the dialog offers the developer pages and the own ad.
        assertNotNull(dialog.getDialog().findViewById(R.id.iv_my_ad));
        dialog.getDialog().findViewById(R.id.b_cancel).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Cancel only dismisses the dialog; the activity stays open.
        assertTrue(!activity.isFinishing());

        activity.getOnBackPressedDispatcher().onBackPressed();
        DialogFragment again = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("DIALOG_FINISH");
        // A second back press makes a new dialog fragment instead of reusing the dismissed one.
        assertNotSame(dialog, again);
        again.getDialog().findViewById(R.id.b_finish).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void notificationPermissionAgreeRequestsItAndDenialCloses() {
        ActivityMain activity = Robolectric.buildActivity(ActivityMain.class).setup().get();
        // Started without the grant, the screen shows the permission dialog on its own.
        Wait.until(() -> activity.getSupportFragmentManager().findFragmentByTag("DIALOG_PERMISSION_NOTIFICATION") != null);
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("DIALOG_PERMISSION_NOTIFICATION");
        dialog.getDialog().findViewById(R.id.b_agree).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Agreeing stores "agree_permissions_notification" and then requests POST_NOTIFICATIONS.
        assertTrue(activity.mPrefs.getBoolean("agree_permissions_notification", false));
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, request.requestedPermissions[0]);

        // The callback is called directly with a denial, as the system would answer the request.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] {PackageManager.PERMISSION_DENIED});
        assertEquals(app.getString(R.string.msg_permission_error_notification), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void permissionDialogCancelCloses() {
        ActivityMain activity = Robolectric.buildActivity(ActivityMain.class).setup().get();
        Wait.until(() -> activity.getSupportFragmentManager().findFragmentByTag("DIALOG_PERMISSION_NOTIFICATION") != null);
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("DIALOG_PERMISSION_NOTIFICATION");
        dialog.getDialog().findViewById(R.id.b_cancel).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Cancel closes the screen without any permission request.
        assertTrue(activity.isFinishing());
    }
}
