/*
 * Decides whether one of four features may be used. The feature's own flag, read through
 * FeatureFlags, must be on, and then two shared checks must pass. First, the com.android.vending
 * package must be enabled, carry signatures that SignatureVerifier accepts, and have a version
 * code at or above a fixed threshold. Second, some installed service must answer the intent from
 * HsdpDeepLinkServiceFactory. Every method is static and keeps no state.
 */
package com.google.android.play.core.hsdp.service;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.List;

import unnamed.FeatureFlags;
import unnamed.SignatureVerifier;

/** Determines whether features are enabled based on their specific requirements. */
public final class HsdpFeatureHelper {

  private HsdpFeatureHelper() {}

  /** Determines whether the given feature is currently enabled. */
  public static boolean isFeatureEnabled(Context context, HsdpFeature feature) {
    boolean featureDesired;
    // Ordinals follow the declaration order of HsdpFeature.
    switch (feature.ordinal()) {
      case 0:
        featureDesired = shouldAttemptServiceBasedHsdp(context);
        break;
      case 1:
        featureDesired = shouldAttemptPrewarm(context);
        break;
      case 2:
        featureDesired = shouldAttemptHpoa(context);
        break;
      case 3:
        featureDesired = shouldAttemptServiceBasedHpoa(context);
        break;
      default:
        // An ordinal outside 0 to 3 throws an unchecked exception here rather than returning
        // false.
        throw new RuntimeException(null, null);
    }

    // Because && stops at the first false, the package lookup and the service query run only when
    // the flag is on. Package checks come before the service query.
    return featureDesired
        && isServiceBasedHsdpSupported(context)
        && isServiceAvailable(context);
  }

  private static boolean isServiceAvailable(Context context) {
    Intent serviceIntent = HsdpDeepLinkServiceFactory.createHsdpServiceIntent();
    // Passing 0 asks for no extra resolve data. One match is enough to count the service as
    // available.
    List<ResolveInfo> availableServices =
        context.getPackageManager().queryIntentServices(serviceIntent, 0);

    return (availableServices != null && !availableServices.isEmpty());
  }

  /** Requires an enabled Play Store with a trusted signature and a recent enough version. */
  private static boolean isServiceBasedHsdpSupported(Context context) {
    // This stays 0 when the package is missing, is disabled, has no applicationInfo or fails the
    // signature check, so each of those cases fails the threshold test.
    int versionCode = 0;
    try {
      PackageInfo packageInfo =
          context
              .getPackageManager()
              .getPackageInfo("com.android.vending", PackageManager.GET_SIGNATURES);
      ApplicationInfo applicationInfo = packageInfo.applicationInfo;
      if (applicationInfo != null
          && applicationInfo.enabled
          && SignatureVerifier.isTrusted(packageInfo.signatures)) {
        versionCode = packageInfo.versionCode;
      }
    } catch (PackageManager.NameNotFoundException e) {
      // Play Store is not installed; treated as version 0.
    }
    // For example, 80511999 gives false and 80512000 gives true.
    return versionCode >= 80512000;
  }

  /**
   * Each shouldAttempt method reads only its flag. Unlike isFeatureEnabled, none of them checks
   * the package or the service.
   */
  public static boolean shouldAttemptHpoa(Context context) {
    return FeatureFlags.isFlagEnabled(context, "flag_enable_hpoa");
  }

  public static boolean shouldAttemptPrewarm(Context context) {
    return FeatureFlags.isFlagEnabled(context, "flag_enable_hsdp_service_prewarm");
  }

  public static boolean shouldAttemptServiceBasedHpoa(Context context) {
    return FeatureFlags.isFlagEnabled(context, "flag_enable_hpoa_in_hsdp_service");
  }

  public static boolean shouldAttemptServiceBasedHsdp(Context context) {
    return FeatureFlags.isFlagEnabled(context, "flag_enable_hsdp_service");
  }
}
