/*
 * Groups independent static helpers: lenient formatting that never propagates a toString failure,
 * protocol-name parsing, success or failure dispatch of a Status, per-signal lookups, a timed take
 * from a linked delay queue, and collection sizing. Per-signal lookups fall back from a flag table
 * to a default table to a constant. Two static caches persist across calls: privateComputeUid,
 * computed on API 37 and later, and cronetLogger, created under the class lock and reused
 * afterwards.
 */
package unnamed;

import android.app.privatecompute.PccSandboxManager;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Trace;
import android.util.Log;
import android.view.View;
import android.view.animation.PathInterpolator;

import ads_mobile_sdk.as;
import ads_mobile_sdk.ey0;
import ads_mobile_sdk.fp3;
import ads_mobile_sdk.z21;

import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

import net.raltatia.hot_trends.R;

public final class TelemetryUtils {
    public static final qh2 defaultTelemetryConfig;
    public static final yc0 clientTelemetryEvent;
    public static final yc0 clientNotificationEvent;
    public static final yc0[] telemetryEvents;
    public static Boolean privateComputeUid;
    /**
     * Never null after the first getCronetLogger call; it is only written under the
     * TelemetryUtils.class lock.
     */
    public static hb3 cronetLogger;

    public TelemetryUtils(View view) {
        new PathInterpolator(0.1F, 0.1F, 0.0F, 1.0F);
        Context context = view.getContext();
        hb3.r(context, R.attr.motionDurationMedium2, 300);
        hb3.r(context, R.attr.motionDurationShort3, 150);
        hb3.r(context, R.attr.motionDurationShort2, 100);
    }

    static {
        defaultTelemetryConfig = new qh2((byte) 1);
        clientTelemetryEvent = new yc0("CLIENT_TELEMETRY", 1L);
        clientNotificationEvent = new yc0("CLIENT_NOTIFICATION_TELEMETRY", 1L);
        telemetryEvents = new yc0[]{clientTelemetryEvent, clientNotificationEvent};
    }

    /**
     * Null yields the text null. A throwing toString is logged at WARNING and replaced by a marker
     * built from the class name, the hex identity hash and the exception class.
     */
    public static String lenientToString(Object obj) {
        if (obj != null) {
            try {
                return obj.toString();
            } catch (Exception e) {
                String objectId = fv1.r(obj.getClass().getName(), "@", Integer.toHexString(System.identityHashCode(obj)));
                Logger.getLogger("com.google.common.base.Strings").logp(Level.WARNING, "com.google.common.base.Strings", "lenientToString", "Exception during lenientFormat for ".concat(objectId), e);
                return fv1.s("<", objectId, " threw ", e.getClass().getName(), ">");
            }
        }
        return "null";
    }

    public static String lenientFormat(String template, Object... args) {
        int length = args.length;
        // Capacity is the template length plus 16 per argument, so a 20-character template with 3
        // arguments starts at 68.
        StringBuilder builder = new StringBuilder(template.length() + (length << 4));
        int argIndex = 0;
        int start = 0;
        while (argIndex < args.length) {
            int placeholder = template.indexOf("", start);
            if (placeholder == -1) {
                break;
            }
            builder.append(template, start, placeholder);
            builder.append(lenientToString(args[argIndex]));
            start = placeholder + 2;
            argIndex++;
        }
        builder.append(template, start, template.length());
        // Arguments without a placeholder are appended in brackets.
        if (argIndex < args.length) {
            builder.append(" [");
            builder.append(lenientToString(args[argIndex]));
            for (int i = argIndex + 1; i < args.length; i++) {
                builder.append(", ");
                builder.append(lenientToString(args[i]));
            }
            builder.append(']');
        }
        return builder.toString();
    }

    /**
     * Matching is exact and case-sensitive, and a null protocol throws NullPointerException. Any
     * other name goes to h60.k and, if that returns, yields null.
     */
    public static vi1 parseProtocol(String protocol) {
        if (protocol.equals("http/1.0")) {
            return vi1.HTTP_1_0;
        }
        if (protocol.equals("http/1.1")) {
            return vi1.HTTP_1_1;
        }
        if (protocol.equals("h2_prior_knowledge")) {
            return vi1.H2_PRIOR_KNOWLEDGE;
        }
        if (protocol.equals("")) {
            return vi1.HTTP_2;
        }
        if (protocol.equals("spdy/3.1")) {
            return vi1.SPDY_3;
        }
        if (protocol.equals("quic")) {
            return vi1.QUIC;
        }
        h60.k("Unexpected protocol: " + protocol);
        return null;
    }

    /**
     * True for the same reference, including two nulls; a null first argument with a non-null
     * second gives false without calling equals.
     */
    public static boolean equalsNullSafe(Object a, Object b) {
        return a == b || (a != null && a.equals(b));
    }

    /**
     * Size 0 returns the shared immutable empty list, so callers must not add to it. A negative
     * size makes ArrayList throw IllegalArgumentException.
     */
    public static List newList(int size) {
        if (size == 0) {
            return Collections.emptyList();
        }
        return new ArrayList(size);
    }

    /**
     * status.d of zero or below counts as success and passes result to callback.b. Otherwise
     * callback.a gets a no1 when status.f is set, else an ra, both wrapping status.
     */
    public static void notifyStatusResult(Status status, Object result, m32 callback) {
        if (status.d <= 0) {
            callback.b(result);
            return;
        }
        callback.a(status.f != null ? new no1(status) : new ra(status));
    }

    /**
     * The signal number is used as a string key, so signal 7 reads key "7", first in timeouts and
     * then in defaultTimeouts, with the value converted to milliseconds. Any exception, including
     * the one getClass() throws when B returns null, moves on to the next source; fallback is
     * returned when both fail.
     */
    public static long getSignalTimeoutMs(wv0 timeouts, wv0 defaultTimeouts, z21 signal, long fallback) {
        j50 unit = j50.MILLISECONDS;
        try {
            u00 ignored = h50.b;
            sv0 value = timeouts.B(String.valueOf(signal.getNumber()));
            value.getClass();
            return ks0.s(value.q(), unit);
        } catch (Exception e) {
            try {
                u00 ignored = h50.b;
                sv0 value = defaultTimeouts.B(String.valueOf(signal.getNumber()));
                value.getClass();
                return ks0.s(value.q(), unit);
            } catch (Exception e2) {
                return fallback;
            }
        }
    }

    /**
     * Returns -1 when the platform Animation_Activity style does not define attr; the TypedArray
     * is recycled before returning.
     */
    public static int resolveResourceId(Context context, int attr) {
        TypedArray obtainStyledAttributes = context.obtainStyledAttributes(android.R.style.Animation_Activity, new int[]{attr});
        int resourceId = obtainStyledAttributes.getResourceId(0, -1);
        obtainStyledAttributes.recycle();
        return resourceId;
    }

    /**
     * ey0.D serves both as the default for gads:signal_source_timeouts_ms and as the second lookup
     * table, with fp3.MEDIUM.a as the last fallback.
     */
    public static long getSignalSourceTimeout(ey0 flags, z21 signal) {
        signal.getClass();
        wv0 defaultTimeouts = ey0.D;
        defaultTimeouts.getClass();
        return getSignalTimeoutMs((wv0) flags.a("gads:signal_source_timeouts_ms", defaultTimeouts, as.a$1),
                defaultTimeouts, signal, fp3.MEDIUM.a);
    }

    /**
     * Same split as notifyStatusResult, but through callback.d and callback.c.
     */
    public static void notifyStatusCallback(Status status, Object result, m32 callback) {
        if (status.d <= 0) {
            callback.d(result);
            return;
        }
        callback.c(status.f != null ? new no1(status) : new ra(status));
    }

    // Waits for the next expired entry; returns the head itself once the queue has stayed idle.
    public static te takeNextDelayedItem() throws InterruptedException {
        te head = te.l;
        head.getClass();
        te node = head.f;
        // An empty queue waits te.j milliseconds on te.i. The head is returned only if the queue
        // is still empty and at least te.k nanoseconds have passed; otherwise null tells the
        // caller to loop.
        if (node == null) {
            long startNanos = System.nanoTime();
            te.i.await(te.j, TimeUnit.MILLISECONDS);
            te currentHead = te.l;
            currentHead.getClass();
            if (currentHead.f == null && System.nanoTime() - startNanos >= te.k) {
                return te.l;
            }
            return null;
        }
        long nanoTime = System.nanoTime();
        // g is a System.nanoTime deadline. A deadline 5,000,000 ns ahead waits 5 ms and returns
        // null, so the caller re-examines a head that may have changed.
        long waitNanos = node.g - nanoTime;
        if (waitNanos > 0L) {
            te.i.await(waitNanos, TimeUnit.NANOSECONDS);
            return null;
        }
        te queueHead = te.l;
        queueHead.getClass();
        queueHead.f = node.f;
        node.f = null;
        return node;
    }

    public static void initPrivateCompute() {
        if (Build.VERSION.SDK_INT >= 37 && privateComputeUid == null) {
            yh3.a("");
            try {
                int myUid = android.os.Process.myUid();
                boolean isPrivateCompute = false;
                // A core private-compute uid is enough. Otherwise the sandbox manager, if that
                // system service is available, decides the answer.
                if (!android.os.Process.isPrivateComputeCoreUid(myUid)) {
                    PccSandboxManager manager = x9.b(ol0.d.getSystemService(x9.e()));
                    if (manager != null && manager.isPrivateComputeServicesUid(myUid)) {
                        isPrivateCompute = true;
                    }
                } else {
                    isPrivateCompute = true;
                }
                privateComputeUid = Boolean.valueOf(isPrivateCompute);
            } catch (Throwable th) {
                try {
                    Trace.endSection();
                } catch (Throwable th2) {
                    th.addSuppressed(th2);
                }
                throw th;
            }
            Trace.endSection();
        }
    }

    public static LinkedHashMap newLinkedHashMap(int expectedSize) {
        int capacity;
        // Sizes the map to hold expectedSize entries at the 0.75 load factor without resizing. 12
        // gives (int)(16 + 1) = 17, sizes below 3 add one, and 2^30 or more use Integer.MAX_VALUE.
        // A size below -1 gives a negative capacity, which LinkedHashMap rejects.
        if (expectedSize < 3) {
            capacity = expectedSize + 1;
        } else if (expectedSize < 1073741824) {
            capacity = (int) ((expectedSize / 0.75f) + 1.0f);
        } else {
            capacity = Integer.MAX_VALUE;
        }
        return new LinkedHashMap(capacity);
    }

    /**
     * Same two-table fallback as getSignalTimeoutMs, reading a boolean through c().
     */
    public static boolean getSignalBoolean(wv0 values, wv0 defaultValues, z21 signal, boolean fallback) {
        try {
            sv0 value = values.B(String.valueOf(signal.getNumber()));
            value.getClass();
            return value.c();
        } catch (Exception e) {
            try {
                sv0 defaultValue = defaultValues.B(String.valueOf(signal.getNumber()));
                defaultValue.getClass();
                return defaultValue.c();
            } catch (Exception e2) {
                return fallback;
            }
        }
    }

    public static hb3 getCronetLogger(Context context, mw source) {
        hb3 logger;
        synchronized (TelemetryUtils.class) {
            // Creation is tried only while nothing is cached and on API 30 or later. The
            // android.net.http.EnableTelemetry value from xb3.s(context) decides; it defaults to
            // true only for the platform and Play services sources.
            if (cronetLogger == null && Build.VERSION.SDK_INT >= 30) {
                boolean enabledByDefault = false;
                if (source == mw.CRONET_SOURCE_PLATFORM || source == mw.CRONET_SOURCE_PLAY_SERVICES) {
                    enabledByDefault = true;
                }
                if (xb3.s(context).getBoolean("android.net.http.EnableTelemetry", enabledByDefault)) {
                    try {
                        cronetLogger = new k93();
                    } catch (Exception e) {
                        Log.e("".concat(""), "Exception creating an instance of CronetLoggerImpl", e);
                    }
                }
            }
            logger = cronetLogger;
            // When creation is skipped or fails, an el3 is cached instead, so later calls return
            // it and never retry k93.
            if (logger == null) {
                logger = new el3();
                cronetLogger = logger;
            }
        }
        return logger;
    }
}
