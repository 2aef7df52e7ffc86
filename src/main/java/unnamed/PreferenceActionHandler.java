/*
 * Turns settings-screen preference clicks into actions through a(), switching on the kind fixed at
 * construction, and consumes an activity result in f(). The owner fragment supplies the context,
 * the shared preferences and the result launcher. Kind 3 sends the stored country id to
 * ActivityCountries through that launcher. f() writes the returned id and name into the same
 * preferences, refreshes the widget-country summary and restarts the alarm service.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.BaseBundle;
import android.os.Build;
import android.util.Log;

import androidx.preference.Preference;

import net.raltatia.hot_trends.R;
import net.raltatia.hot_trends.service.ServiceMain;
import net.raltatia.hot_trends.ui.ActivityCountries;
import net.raltatia.hot_trends.ui.ActivityPurchase;
import net.raltatia.hot_trends.ui.ActivitySetting;

// Handles the settings preference clicks, chosen by `kind`, and the result of the country picker.
public final class PreferenceActionHandler implements mf1, o4 {
    /**
     * Selects the branch of a(): 0 consent form, 1 purchase screen, 2 URL from url_developer_apps,
     * 3 country picker, 4 exact-alarm settings, any other value battery-optimization handling.
     */
    public final byte kind;
    public final ActivitySetting.SettingsFragment owner;

    public PreferenceActionHandler(ActivitySetting.SettingsFragment owner, byte kind) {
        this.kind = kind;
        this.owner = owner;
    }

    // The pm0 argument is not kept; this handler always takes kind 0.
    public PreferenceActionHandler(pm0 ignored, ActivitySetting.SettingsFragment owner) {
        this.kind = 0;
        this.owner = owner;
    }

    /**
     * p is not read. Each branch starts its screen or request from owner.M() and returns nothing.
     */
    @Override
    public void a(Preference p) {
        ActivitySetting.SettingsFragment owner = this.owner;
        switch (kind) {
            case 0: // consent form of the User Messaging Platform
            {
                cb activity = owner.K();
                SettingsCallback callback = new SettingsCallback(owner, (byte) 0);
                ed3 formManager = (ed3) ((m94) r53.d(activity).e).k();
                // Here and below, getClass() acts only as a null check, throwing
                // NullPointerException before any callback is posted.
                formManager.getClass();
                ph3.a();
                gv3 consentInfo = (gv3) ((m94) r53.d(activity).h).k();
                // Four outcomes are posted through ph3.a with different nc3 codes (0 to 3) rather
                // than called directly, so callback runs later and not inside this click.
                if (consentInfo == null) {
                    ph3.a.post(new nc3(callback, (byte) 0));
                } else if (consentInfo.c.c.get() == null && consentInfo.b() != 2) {
                    ph3.a.post(new nc3(callback, (byte) 1));
                    if (consentInfo.c()) {
                        boolean retryInProgress;
                        synchronized (consentInfo.e) {
                            retryInProgress = consentInfo.h;
                        }
                        // The flag h, guarded by consentInfo.e, is set before the h14 task is
                        // queued on the consentSource.c executor. When the flag is already set, or
                        // c() is false, control falls through to the warning instead.
                        if (!retryInProgress) {
                            synchronized (consentInfo.e) {
                                consentInfo.h = true;
                            }
                            r53 consentSource = consentInfo.b;
                            wp1 requestParams = consentInfo.i;
                            pm0 successListener = new pm0(consentInfo);
                            ai1 failureListener = new ai1(consentInfo, (byte) 27);
                            h14 retryTask = new h14(consentSource, activity, requestParams, successListener,
                                    failureListener, (byte) 2);
                            ((ih3) consentSource.c).execute(retryTask);
                            return;
                        }
                    }
                    boolean updateCalled = consentInfo.c();
                    boolean retryInProgress;
                    synchronized (consentInfo.e) {
                        retryInProgress = consentInfo.h;
                    }
                    Log.w("UserMessagingPlatform",
                            "Retry request is not executed. consentInfoUpdateHasBeenCalled=" + updateCalled
                            + ", retryRequestIsInProgress=" + retryInProgress);
                } else if (consentInfo.b() == 2) {
                    ph3.a.post(new nc3(callback, (byte) 2));
                } else {
                    // Reached when neither earlier condition holds: a stored ac3 form is shown on
                    // the activity with callback, then an xc3 task is queued on formManager.b.
                    ac3 form = (ac3) formManager.d.get();
                    if (form == null) {
                        ph3.a.post(new nc3(callback, (byte) 3));
                    } else {
                        form.a(activity, callback);
                        formManager.b.execute(new xc3(formManager, (byte) 1));
                    }
                }
                return;
            }
            case 1: {
                int resultCode = ActivityPurchase.defaultResultCode;
                Context context = owner.M();
                Intent intent = new Intent(context, ActivityPurchase.class);
                context.startActivity(intent);
                return;
            }
            case 2: {
                Context context = owner.M();
                // The package name is passed as a format argument to url_developer_apps, so the
                // opened URL depends on this app's package.
                String url = context.getString(R.string.url_developer_apps, context.getPackageName());
                AppUtils.openUrl(context, url);
                return;
            }
            case 3: {
                int resultCode = ActivityCountries.defaultResultCode;
                Context context = owner.M();
                SharedPreferences prefs = owner.getAppPreferences().prefs;
                // An absent key yields the default, and a null value is turned into an empty
                // string before being sent as country_id.
                String str = prefs.getString("widget_country_id", "");
                if (str == null) {
                    str = "";
                }
                jh0 activityResult = owner.activityResultLauncher;
                // Without the owner's result launcher, the click is dropped silently.
                if (activityResult == null) {
                    break;
                }
                Intent intent = new Intent(context, ActivityCountries.class);
                intent.putExtra("country_id", str);
                activityResult.a(intent, null);
                return;
            }
            case 4: {
                Context context = owner.M();
                try {
                    // The exact-alarm request exists only on API 31 and later; on older versions
                    // the click does nothing.
                    if (Build.VERSION.SDK_INT >= 31) {
                        Intent intent = new Intent("android.settings.REQUEST_SCHEDULE_EXACT_ALARM");
                        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
                        // 268435456 is Intent.FLAG_ACTIVITY_NEW_TASK, which is required when
                        // starting an activity from a context that may not be an activity.
                        intent.addFlags(268435456);
                        context.startActivity(intent);
                        break;
                    }
                    break;
                } catch (Exception e) {
                    AppUtils.showError(context, e);
                    return;
                }
            }
            default:
                // When AppUtils.isIgnoringBatteryOptimizations is true,
                // AppUtils.openBatteryOptimizationSettings is called. Otherwise the
                // package-specific REQUEST_IGNORE_BATTERY_OPTIMIZATIONS screen is started, and
                // failures are shown through AppUtils.showError.
                if (AppUtils.isIgnoringBatteryOptimizations(owner.M())) {
                    AppUtils.openBatteryOptimizationSettings(owner.M());
                } else {
                    Context context = owner.M();
                    try {
                        Intent intent = new Intent("android.settings.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS");
                        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
                        intent.addFlags(268435456);
                        context.startActivity(intent);
                    } catch (Exception e) {
                        AppUtils.showError(context, e);
                    }
                }
                break;
        }
    }

    /**
     * Acts only on result code -1 (Activity.RESULT_OK) with non-null extras; cancellations and
     * results without data are ignored.
     */
    @Override
    public void f(Object result) {
        n4 activityResult = (n4) result;
        activityResult.getClass();
        if (activityResult.a == -1) {
            Intent data = activityResult.b;
            BaseBundle extras = data != null ? data.getExtras() : null;
            if (extras != null) {
                ActivitySetting.SettingsFragment owner = this.owner;

                // The id and name extras are stored under widget_country_id and
                // widget_country_name, each through its own editor and apply(). An extra that is
                // not present is stored as an empty string.
                String countryId = extras.getString("id", "");
                countryId.getClass();
                SharedPreferences prefs = owner.getAppPreferences().prefs;
                prefs.getClass();
                SharedPreferences.Editor editor = prefs.edit();
                editor.getClass();
                editor.putString("widget_country_id", countryId);
                editor.apply();

                String countryName = extras.getString("name", "");
                countryName.getClass();
                SharedPreferences prefs2 = owner.getAppPreferences().prefs;
                prefs2.getClass();
                SharedPreferences.Editor editor2 = prefs2.edit();
                editor2.getClass();
                editor2.putString("widget_country_name", countryName);
                editor2.apply();

                // The summary is re-read from preferences rather than taken from countryName, then
                // startAlarmService is called with false.
                Preference widgetCountryPref = owner.widgetCountryPref;
                if (widgetCountryPref != null) {
                    String newSummary = owner.getAppPreferences().prefs.getString("widget_country_name", "");
                    widgetCountryPref.u(newSummary != null ? newSummary : "");
                    WidgetHelper widgetHelper = ServiceMain.widgetHelper;
                    WidgetHelper.startAlarmService(owner.M(), false);
                    return;
                }
                // A null widgetCountryPref ends in ht0.q and throw null only after both
                // preferences are already saved, so the stored country remains although the
                // summary is not updated.
                ht0.q("mWidgetCountry");
                throw null;
            }
        }
    }

}
