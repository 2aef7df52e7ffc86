/*
 * Builds the settings screen. The activity applies a theme, sets up the toolbar and back handling,
 * hosts a SettingsFragment, and serves the Up, About, follow and privacy menu items. From onCreate
 * to onDestroy it keeps a receiver for power-save whitelist broadcasts. SettingsFragment attaches
 * PreferenceActionHandler instances to keys from pref_setting in onCreatePreferences and caches
 * preferences in fields. onResume and onSharedPreferenceChanged then read those fields without
 * null checks, so onCreatePreferences must run first. Each resume recomputes the exact-alarm row,
 * the battery row and the ad category, while preference changes reschedule widget alarms, restart
 * the alarm service or apply night mode.
 */
package net.raltatia.hot_trends.ui;

import android.app.AlarmManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;

import java.util.concurrent.atomic.AtomicReference;

import net.raltatia.hot_trends.R;
import net.raltatia.hot_trends.service.ServiceMain;

import unnamed.AboutDialog;
import unnamed.ActivityReceiver;
import unnamed.AppUtils;
import unnamed.BackCallback;
import unnamed.BackPressHelper;
import unnamed.BaseActivity;
import unnamed.BaseDialogFragment;
import unnamed.BaseFragment;
import unnamed.BasePreferenceFragment;
import unnamed.ConsentManager;
import unnamed.FragmentErrors;
import unnamed.FragmentOperations;
import unnamed.FragmentStore;
import unnamed.PendingResultRegistration;
import unnamed.PreferenceActionHandler;
import unnamed.ReceiverCompat;
import unnamed.RegistryProvider;
import unnamed.ResourceHelper;
import unnamed.ResultContract;
import unnamed.ResultLauncher;
import unnamed.StringUtils;
import unnamed.TextHelper;
import unnamed.ThemeHelper;
import unnamed.WidgetHelper;
import unnamed.WidgetUtil;

public final class ActivitySetting
        extends BaseActivity {
    public static final int INITIAL_STATE;
    /**
     * Registered in onCreate for the power-save whitelist action and unregistered in onDestroy, so
     * both calls must use this same instance.
     */
    public final ActivityReceiver powerSaveReceiver = new ActivityReceiver(this, (byte) 0);

    @Override
    public final void onCreate(Bundle bundle) {
        ThemeHelper.applyTheme(this);
        super.onCreate(bundle);
        setContentView((int) R.layout.activity_setting);
        setActionToolbar((Toolbar) findViewById(R.id.toolbar));
        View rootContent = findViewById(R.id.root_content);
        StringUtils.applyInsets(rootContent, 10);
        View nestedScroll = findViewById(R.id.nested_scroll);
        StringUtils.applyInsets(nestedScroll, 7);
        BackPressHelper.addCallback(getBackDispatcher(), new BackCallback(this, (byte) 2));
        // Only a fresh start, with no saved bundle, adds a SettingsFragment to fragment_container;
        // a recreated activity skips this step, so recreation never adds another copy here.
        if (bundle == null) {
            FragmentStore fragmentStore = getFragmentStore();
            FragmentOperations operations = new FragmentOperations(fragmentStore);
            operations.addOperation(R.id.fragment_container, new SettingsFragment(), null, 2);
            operations.commit();
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.os.action.POWER_SAVE_WHITELIST_CHANGED");
        intentFilter.setPriority(Integer.MAX_VALUE);
        ReceiverCompat.register(this, this.powerSaveReceiver, intentFilter, null, 4);
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_setting, menu);
        return true;
    }

    @Override
    public final void onDestroy() {
        // Any Exception from unregisterReceiver, for example when the receiver is not registered,
        // is discarded so that super.onDestroy still runs.
        BroadcastReceiver receiver = this.powerSaveReceiver;
        try {
            unregisterReceiver(receiver);
        } catch (Exception e) {
        }
        super.onDestroy();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) {
            // Up is routed to the back dispatcher that the BackCallback from onCreate was added
            // to, so both paths share that handling.
            getBackDispatcher().handleBack();
            return true;
        } else if (menuItem.getItemId() == R.id.M_ABOUT) {
            FragmentStore fragmentStore = getFragmentStore();
            BaseDialogFragment aboutDialog = new AboutDialog();
            // Once state is saved, no dialog is shown, yet the item still counts as handled.
            if (!fragmentStore.isStateSaved()) {
                // A dialog already shown under the DIALOG_ABOUT tag is dismissed first, so a
                // repeated tap replaces it rather than stacking a second one.
                BaseFragment fragment = fragmentStore.findByTag("DIALOG_ABOUT");
                BaseDialogFragment dialogFragment = fragment instanceof BaseDialogFragment ? (BaseDialogFragment) fragment : null;
                if (dialogFragment != null) {
                    dialogFragment.dismiss();
                }
                try {
                    // Flushing pending transactions applies the dismissal before the new dialog is
                    // shown; any Throwable here is ignored.
                    fragmentStore.executePending();
                } catch (Throwable th) {
                }
                aboutDialog.show(fragmentStore, "DIALOG_ABOUT");
                try {
                    // A second flush applies the show at once; errors are again ignored.
                    fragmentStore.executePending();
                } catch (Throwable th) {
                }
            }
            return true;
        } else if (menuItem.getItemId() == R.id.M_FOLLOW) {
            try {
                // If building or starting the VIEW intent fails, for example because no app
                // handles it, the error goes to AppUtils.showError instead of propagating, and the
                // item counts as handled either way.
                String url = getString(R.string.url_x_profile, "example_user");
                Uri uri = Uri.parse(url);
                Intent intent = new Intent("android.intent.action.VIEW", uri);
                startActivity(intent);
                return true;
            } catch (Exception th) {
                AppUtils.showError(this, th);
                return true;
            }
        } else if (menuItem.getItemId() == R.id.M_PRIVACY) {
            AppUtils.showPrivacyPolicy(this, true);
            return true;
        } else {
            return super.onOptionsItemSelected(menuItem);
        }
    }

    /**
     * Preference screen inflated from pref_setting; the fields below are set in
     * onCreatePreferences and read by onResume and onSharedPreferenceChanged.
     */
    public static final class SettingsFragment extends BasePreferenceFragment {
        public Preference widgetCountryPref;
        public PreferenceCategory categoryDateChanged;
        public Preference scheduleExactAlarmsPref;
        public Preference ignoreBatteryOptimizationsPref;
        /**
         * Set only on the registration path of onCreatePreferences and built on the same
         * AtomicReference that is handed to the PendingResultRegistration.
         */
        public ResultLauncher activityResultLauncher;

        @Override
        public final void onCreatePreferences(String bundle) {
            setPreferencesFromXml(R.xml.pref_setting, bundle);
            // purchase and developer_apps may be absent, so they are null-checked; the keys after
            // them must exist.
            Preference purchasePref = findPref("purchase");
            if (purchasePref != null) {
                purchasePref.e = new PreferenceActionHandler(this, (byte) 1);
            }
            Preference developerAppsPref = findPref("developer_apps");
            if (developerAppsPref != null) {
                developerAppsPref.e = new PreferenceActionHandler(this, (byte) 2);
            }
            Preference countryPref = findPref("widget_country");
            // getClass() acts as a null check, so a missing widget_country key throws
            // NullPointerException here; the same calls guard category_date_changed,
            // schedule_exact_alarms and ignore_battery_optimizations.
            countryPref.getClass();
            this.widgetCountryPref = countryPref;
            // A null widget_country_name becomes the empty string before it is passed to u.
            String string = getSettings().prefs.getString("widget_country_name", "");
            countryPref.u(string != null ? string : "");
            Preference widgetCountry = this.widgetCountryPref;
            widgetCountry.e = new PreferenceActionHandler(this, (byte) 3);
            Preference dateChangedPref = findPref("category_date_changed");
            dateChangedPref.getClass();
            // Throws ClassCastException if category_date_changed is not a PreferenceCategory in
            // the XML.
            PreferenceCategory category = (PreferenceCategory) dateChangedPref;
            this.categoryDateChanged = category;
            Preference exactAlarmsPref = findPref("schedule_exact_alarms");
            exactAlarmsPref.getClass();
            Preference pref = exactAlarmsPref;
            this.scheduleExactAlarmsPref = pref;
            pref.e = new PreferenceActionHandler(this, (byte) 4);
            // AlarmManager.canScheduleExactAlarms exists only from API 31, so on older releases v
            // receives false for this row.
            if (Build.VERSION.SDK_INT < 31) {
                pref.v(false);
            }
            Preference batteryPref = findPref("ignore_battery_optimizations");
            batteryPref.getClass();
            Preference pref2 = batteryPref;
            this.ignoreBatteryOptimizationsPref = pref2;
            pref2.e = new PreferenceActionHandler(this, (byte) 5);
            ResultContract contract = new ResultContract((byte) 1);
            PreferenceActionHandler resultCallback = new PreferenceActionHandler(this, (byte) 6);
            RegistryProvider registryProvider = new RegistryProvider(this, (byte) 25);
            // Result registration is only allowed before the fragment is created
            if (lifecycleState <= 1) {
                AtomicReference reference = new AtomicReference<>();
                PendingResultRegistration registration = new PendingResultRegistration(this, registryProvider, reference, contract, resultCallback);
                // A state of 0 or 1 registers at once; a negative state adds the registration to
                // pendingActions instead.
                if (lifecycleState >= 0) {
                    registration.register();
                } else {
                    pendingActions.add(registration);
                }
                activityResultLauncher = new ResultLauncher(reference);
                return;
            }
            // Reached only when lifecycleState is 2 or more, past the point where registration is
            // allowed.
            FragmentErrors.throwIllegalState(this,
                    " is attempting to registerForActivityResult after being created. Fragments must call registerForActivityResult() before they are created (i.e. initialization, onAttach(), or onCreate()).",
                    "Fragment ");
        }

        /**
         * Runs on every resume, so permissions granted or revoked in system settings while the
         * screen was hidden show up when the user returns.
         */
        @Override
        public final void onResume() {
            super.onResume();
            PreferenceCategory dateCategory = this.categoryDateChanged;
            // widget_interval is stored as a string, and a null read counts as "0"; v gets true
            // unless the value is "0", so "0" gives false and "60" gives true.
            String value = getSettings().prefs.getString("widget_interval", "0");
            if (value == null) {
                value = "0";
            }
            dateCategory.v(!value.equals("0"));
            Context context = getRequiredContext();
            // Before API 31 exact alarms are treated as allowed, because the runtime check exists
            // only from that level.
            boolean canScheduleExactAlarms = true;
            if (Build.VERSION.SDK_INT >= 31) {
                canScheduleExactAlarms = ((AlarmManager) context.getSystemService(AlarmManager.class)).canScheduleExactAlarms();
            }
            Preference exactAlarmsPref = this.scheduleExactAlarmsPref;
            // When allowed, the summary is the base string alone; otherwise the TextHelper.concat
            // result of a newline and str_please_allow is appended.
            exactAlarmsPref.u(getStr(R.string.pref_schedule_exact_alarms_summary) + (canScheduleExactAlarms ? "" : TextHelper.concat("\n", getStr(R.string.str_please_allow))));
            Preference pref = this.scheduleExactAlarmsPref;
            int exactAlarmsIcon = canScheduleExactAlarms ? R.drawable.ic_stat_ok : R.drawable.ic_stat_ng;
            // Set the status icon and remember its resource id
            Drawable drawable = ResourceHelper.getDrawable(pref.a, exactAlarmsIcon);
            // The drawables are compared by reference, so j, i and g() are touched only when a
            // different Drawable object comes back; after that, i is set to the icon id in every
            // case.
            if (pref.j != drawable) {
                pref.j = drawable;
                pref.i = 0;
                pref.g();
            }
            pref.i = exactAlarmsIcon;

            // The battery row repeats the exact-alarm pattern: an extra summary line and
            // ic_stat_ng when isIgnoringBatteryOptimizations returns false.
            boolean h = AppUtils.isIgnoringBatteryOptimizations(getRequiredContext());
            Preference pref2 = this.ignoreBatteryOptimizationsPref;
            pref2.u(getStr(R.string.pref_ignore_battery_optimizations_summary) + (h ? "" : TextHelper.concat("\n", getStr(R.string.str_please_allow))));
            Preference pref3 = this.ignoreBatteryOptimizationsPref;
            int batteryIcon = h ? R.drawable.ic_stat_ok : R.drawable.ic_stat_ng;
            Drawable drawable1 = ResourceHelper.getDrawable(pref3.a, batteryIcon);
            if (pref3.j != drawable1) {
                pref3.j = drawable1;
                pref3.i = 0;
                pref3.g();
            }
            pref3.i = batteryIcon;
            // cate_ad and privacy_settings are optional; if either one is missing, the ad rows are
            // left untouched.
            Preference category = (PreferenceCategory) findPref("cate_ad");
            if (category != null) {
                Preference pref4 = findPref("privacy_settings");
                if (pref4 != null) {
                    // When isAdFree is true, false goes to v for the whole category and no consent
                    // lookup is made.
                    if (getSettings().isAdFree()) {
                        category.v(false);
                        return;
                    }
                    ConsentManager consentManager = ConsentManager.companion.getInstance(getRequiredContext());

                    // Only requirement status 3 yields true; the handler is attached only in that
                    // case, and otherwise the previous e stays.
                    boolean canAskAds = consentManager.consentInformation.getRequirementStatus() == 3;
                    category.v(canAskAds);
                    if (canAskAds) {
                        pref4.e = new PreferenceActionHandler(consentManager, this);
                    }
                }
            }
        }

        @Override
        public final void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String str) {
            // A null key, which Android passes after SharedPreferences.clear() from API 30, is
            // ignored.
            if (str != null) {
                switch (str) {
                    // use_alarm_clock and widget_interval both call updateAlarmTime and then
                    // scheduleRefreshAlarm, in that order.
                    case "use_alarm_clock":
                        WidgetUtil.updateAlarmTime(getRequiredContext());
                        WidgetUtil.scheduleRefreshAlarm(getRequiredContext());
                        return;
                    case "widget_interval":
                        WidgetUtil.updateAlarmTime(getRequiredContext());
                        WidgetUtil.scheduleRefreshAlarm(getRequiredContext());

                        // Same rule as in onResume, so the category follows a new interval without
                        // waiting for the next resume.
                        PreferenceCategory dateCategory = this.categoryDateChanged;
                        String value = getSettings().prefs.getString("widget_interval", "0");
                        String intervalStr = value != null ? value : "0";
                        dateCategory.v(!intervalStr.equals("0"));
                        return;
                    case "widget_color":
                        WidgetHelper companion = ServiceMain.companion;
                        WidgetHelper.startAlarmService(getRequiredContext(), false);
                        return;
                    case "night_mode":
                        getSettings().applyNightMode();
                        return;
                    // Other keys, widget_country among them, are ignored here.
                    default:
                        return;
                }
            }
        }

    }

    static {
        INITIAL_STATE = 0;
    }
}
