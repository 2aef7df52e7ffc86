package app.platform;

import android.app.job.JobInfo;

/**
 * Marks a {@link android.app.job.JobInfo} as "important while foreground".
 */
public final class JobForegroundPolicy {

    /**
     * The exemption from background limits lasts only while the app is in the foreground.
     */
    public static void markImportantWhileForeground(JobInfo.Builder builder) {
        builder.setImportantWhileForeground(true);
    }
}
