package unnamed;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.app.AppOpsManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.util.Base64;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.core.widget.RemoteViewsCompatService;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.BitSet;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TreeMap;

import net.raltatia.hot_trends.R;
import net.raltatia.hot_trends.WidgetList;
import net.raltatia.hot_trends.WidgetMain;
import net.raltatia.hot_trends.model.DataTrend;
import net.raltatia.hot_trends.model.News;
import net.raltatia.hot_trends.ui.ActivityDetail;

import org.chromium.net.ApiVersion;

public abstract class ProfileWidgetUtils {
    // "pro\0"
    public static final byte[] PROFILE_MAGIC = {112, 114, 111, 0};
    // "prm\0"
    public static final byte[] METADATA_MAGIC = {112, 114, 109, 0};
    public static final ProfileVersion currentVersion = new ProfileVersion((byte) 1);
    public static boolean enabled;
    public static RecordHolder lastRecord;

    /**
     * Attaches the saved-state controller stored in the view model's tags to the registry and
     * lifecycle at most once, then arranges recreation. This happens at once when the lifecycle is
     * INITIALIZED or has reached STARTED, and otherwise through a RecreationObserver registered on
     * the lifecycle. A view model without the tag is left untouched.
     */
    public static final void bindSavedStateToLifecycle(final TaggedViewModel viewModel, final StateRegistry registry, final LifecycleTracker lifecycle) {
        final TagStore store = viewModel.tagStore;
        AutoCloseable autoCloseable;
        // The lookup holds store.lock so it does not race with tag updates made under that same
        // lock.
        synchronized (store.lock) {
            autoCloseable = (AutoCloseable) store.tags.get("androidx.lifecycle.savedstate.vm.tag");
        }
        // The cast throws ClassCastException if the tag holds an AutoCloseable of another type; a
        // null value passes through to the check below.
        final SavedStateController controller = (SavedStateController) autoCloseable;
        if (controller == null) {
            return;
        }
        // The attached flag makes repeated calls no-ops, so this method attaches a given
        // controller to a registry only once.
        if (controller.attached) {
            return;
        }
        controller.attach(registry, lifecycle);
        final LifecycleState state = lifecycle.state;
        // Enum compareTo follows LifecycleState's declaration order, so the observer is used only
        // for states declared before STARTED other than INITIALIZED; every other state schedules
        // recreation directly.
        if (state != LifecycleState.INITIALIZED && state.compareTo(LifecycleState.STARTED) < 0) {
            lifecycle.addObserver(new RecreationObserver(lifecycle, registry, (byte) 1));
        }
        else {
            registry.scheduleRecreation();
        }
    }

    /**
     * Decides the HTTP telemetry default from whether a class named by the string below can be
     * loaded, lets a stored flag override it, and returns a TelemetryLoggers instance built with
     * that setting.
     */
    public static TelemetryLogger buildCronetEngine(final Context context) {
        boolean present = false;
        try {
            // Passing false for initialize loads the class without running its static initializer,
            // and HttpFlags' class loader is used so the probe searches the same loader as the
            // flags code.
            Class.forName("zk3", false, HttpFlags.class.getClassLoader());
            present = true;
        }
        catch (ClassNotFoundException ex) {
            // class not bundled, telemetry defaults to enabled
        }
        // The second argument is the default given to getBoolean: true when the probed class is
        // absent and false when it is present.
        final boolean telemetryEnabled = HttpFlags.load(context).getBoolean("android.net.http.EnableTelemetry", !present);
        ApiVersion.getCronetVersion();
        return TelemetryLoggers.create(context, true, telemetryEnabled);
    }

    /**
     * Serializes entries into one uncompressed buffer for the two compressed profile versions,
     * checking the result against a size computed up front, so a mismatch between an entry's
     * counts and its contents is caught before compression.
     */
    public static byte[] buildProfileBytes(final DexProfileData[] array, final byte[] array2) throws IOException {
        int i = 0;
        int j = 0;
        while (i < array.length) {
            final DexProfileData dexProfileData = array[i];
            // Per-entry size: key bytes plus 16 fixed header bytes (2 + 2 + 4 + 4 + 4 from
            // writeDexHeader), 2 bytes per class index counted from e, and f bytes of method
            // records. A 12-byte key with e = 3 and f = 8 gives 12 + 16 + 6 + 8 = 42.
            final int headerSize = unnamed.ProfileWidgetUtils.resolveDexKey(array2, dexProfileData.a, dexProfileData.b).getBytes(StandardCharsets.UTF_8).length + 16 + (dexProfileData.e << 1) + dexProfileData.f;
            // The flag bitmap holds 2g bits rounded up to whole bytes. The mask clears the low
            // three bits, so for g = 5 the value (10 + 7) & ~7 is 16, and 16 / 8 = 2 bytes.
            j += ((dexProfileData.g << 1) + 7 & 0xFFFFFFF8) / 8 + headerSize;
            ++i;
        }
        // The computed total serves only as the initial capacity here; the exact comparison
        // happens after writing.
        final ByteArrayOutputStream out = new ByteArrayOutputStream(j);
        // The interleaved version writes each entry's header directly followed by its body; every
        // other version writes all headers first and then all bodies, which is the order
        // readProfileLines expects.
        if (Arrays.equals(array2, LaunchIntentFactory.VERSION_COMPRESSED_INTERLEAVED)) {
            for (final DexProfileData dexProfileData2 : array) {
                final String resolveDexKey = unnamed.ProfileWidgetUtils.resolveDexKey(array2, dexProfileData2.a, dexProfileData2.b);
                unnamed.ProfileWidgetUtils.writeDexHeader(out, dexProfileData2, resolveDexKey);
                unnamed.ProfileWidgetUtils.writeMethodsAndFlags(out, dexProfileData2);
            }
        }
        else {
            for (final DexProfileData dexProfileData3 : array) {
                unnamed.ProfileWidgetUtils.writeDexHeader(out, dexProfileData3, unnamed.ProfileWidgetUtils.resolveDexKey(array2, dexProfileData3.a, dexProfileData3.b));
            }
            for (final DexProfileData dexProfileData4 : array) {
                unnamed.ProfileWidgetUtils.writeMethodsAndFlags(out, dexProfileData4);
            }
        }
        // This fails when h holds a different number of indices than e, or when the records from
        // writeMethodIndices (4 bytes per key whose flags include bit 1) do not add up to f.
        if (out.size() != j) {
            final StringBuilder sb = new StringBuilder();
            sb.append("The bytes saved do not match expectation. actual=");
            sb.append(out.size());
            sb.append(" expected=");
            sb.append(j);
            throw new IllegalStateException(sb.toString());
        }
        return out.toByteArray();
    }

    // 0 when granted, -1 when the permission is denied, -2 when the app op is denied
    public static int checkPermissionAndOp(final Context context, final String s) {
        // Tests the permission against this process's own pid and uid first, and consults
        // AppOpsManager only when the permission is granted and maps to an op; a missing package
        // name adds another -1 path.
        final int myPid = android.os.Process.myPid();
        final int myUid = android.os.Process.myUid();
        String packageName = context.getPackageName();
        // -1 is PackageManager.PERMISSION_DENIED.
        if (context.checkPermission(s, myPid, myUid) == -1) {
            return -1;
        }
        final String permissionToOp = AppOpsManager.permissionToOp(s);
        // A permission without an associated app op is decided by the permission check alone.
        if (permissionToOp == null) {
            return 0;
        }
        // When the context reports no package name, the first package registered for this uid is
        // used instead; a null or empty list counts as a denial.
        if (packageName == null) {
            final String[] packagesForUid = context.getPackageManager().getPackagesForUid(myUid);
            if (packagesForUid == null || packagesForUid.length <= 0) {
                return -1;
            }
            packageName = packagesForUid[0];
        }
        final int myUid2 = android.os.Process.myUid();
        final String packageName2 = context.getPackageName();
        int n;
        // Both uids come from this process, so they always match, and the branch turns on the
        // package name. If the context's own name was used it matches and the op is checked
        // directly; if that name was null and replaced above, Objects.equals fails and the
        // proxy-op path runs.
        if (myUid2 == myUid && Objects.equals(packageName2, packageName)) {
            if (android.os.Build.VERSION.SDK_INT >= 29) {
                final AppOpsManager appOpsManager = context.getSystemService(AppOpsManager.class);
                int checkOpNoThrow;
                if (appOpsManager == null) {
                    checkOpNoThrow = 1;
                }
                else {
                    // On API 29 and above the op is checked for Binder.getCallingUid() first. A
                    // missing AppOpsManager is treated as mode 1, which is not allowed and ends in
                    // -2.
                    checkOpNoThrow = appOpsManager.checkOpNoThrow(permissionToOp, Binder.getCallingUid(), packageName);
                }
                // Only when the calling uid is allowed is the op checked again for this uid under
                // the context's op package name, so both checks must pass for a result of 0.
                if ((n = checkOpNoThrow) == 0) {
                    final String opPackageName = ContextOps.getOpPackageName(context);
                    if (appOpsManager != null) {
                        n = appOpsManager.checkOpNoThrow(permissionToOp, myUid, opPackageName);
                    }
                    else {
                        n = 1;
                    }
                }
            }
            else {
                // Below API 29, noteProxyOpNoThrow records the op on behalf of the package as well
                // as returning its mode.
                n = context.getSystemService(AppOpsManager.class).noteProxyOpNoThrow(permissionToOp, packageName);
            }
        }
        else {
            n = context.getSystemService(AppOpsManager.class).noteProxyOpNoThrow(permissionToOp, packageName);
        }
        // AppOpsManager.MODE_ALLOWED is 0; ignored, errored and default modes, and the 1 used for
        // a missing manager, all map to -2.
        if (n != 0) {
            return -2;
        }
        return 0;
    }

    /**
     * Orders null before any non-null value and treats two nulls as equal, so
     * compareNullable(null, "a") is -1 and compareNullable("a", null) is 1; otherwise it defers to
     * the first argument's compareTo.
     */
    public static int compareNullable(final Comparable comparable, final Comparable comparable2) {
        if (comparable == null) {
            if (comparable2 == null) {
                return 0;
            }
            return -1;
        }
        else {
            if (comparable2 == null) {
                return 1;
            }
            return comparable.compareTo(comparable2);
        }
    }

    public static String toHex(final byte[] array) {
        // Two hex digits per byte, so the result is exactly twice the input length.
        final StringBuilder sb = new StringBuilder(array.length << 1);
        for (int i = 0; i < array.length; ++i) {
            // Formatter adds 256 to a negative Byte for %x, so -1 prints as "ff" with no sign, and
            // the 02 width pads a value such as 10 to "0a".
            sb.append(String.format("%02x", Byte.valueOf(array[i])));
        }
        return sb.toString();
    }

    /**
     * Widens an int array into a new long array, returns a long array as the same instance, and
     * returns null for any other serializable value.
     */
    public static long[] toLongArray(final Serializable serializable) {
        if (serializable instanceof int[]) {
            final int[] array = (int[])serializable;
            final long[] array2 = new long[array.length];
            for (int i = 0; i < array.length; ++i) {
                array2[i] = array[i];
            }
            return array2;
        }
        // The long array is not copied, so writes through the result change the caller's array.
        if (serializable instanceof long[]) {
            return (long[])serializable;
        }
        return null;
    }

    /**
     * Alternates characters of the two strings starting with the first, which must be the same
     * length as the second or one longer: "ace" and "bd" give "abcde", and "ab" and "cd" give
     * "acbd". Any other pairing of lengths logs and returns null.
     */
    public static String interleave(final String s, final String s2) {
        if (s.length() - s2.length() >= 0 && s.length() - s2.length() <= 1) {
            final StringBuilder sb = new StringBuilder(s.length() + s2.length());
            // When s is one longer, its last character has no partner, and the length check on s2
            // skips the missing one.
            for (int i = 0; i < s.length(); ++i) {
                sb.append(s.charAt(i));
                if (s2.length() > i) {
                    sb.append(s2.charAt(i));
                }
            }
            return sb.toString();
        }
        AppLog.log("Invalid input received");
        return null;
    }

    // values are stored as deltas from the previous one
    public static int[] readDeltaIndices(final ByteArrayInputStream byteArrayInputStream, final int n) throws IOException {
        // Keeps a running sum of 2-byte deltas, so deltas 3, 2, 5 yield 3, 5, 10. With n of 0
        // nothing is read and an empty array is returned.
        final int[] array = new int[n];
        int n2 = 0;
        for (int i = 0; i < n; ++i) {
            n2 += (int)ProfileEncoding.readUInt(byteArrayInputStream, 2);
            array[i] = n2;
        }
        return array;
    }

    /**
     * Fills e and h of already parsed entries from ordered metadata, matching each record to the
     * entry at the same position by key string. An empty stream returns a new empty array instead
     * of the input, and a count or order mismatch logs and returns null.
     */
    public static DexProfileData[] readDexEntries(final ByteArrayInputStream byteArrayInputStream, final int n, final DexProfileData[] dexProfileData) throws IOException {
        if (byteArrayInputStream.available() == 0) {
            return new DexProfileData[0];
        }
        if (n != dexProfileData.length) {
            Logger2.error("Mismatched number of dex files found in metadata");
            return null;
        }
        final String[] array = new String[n];
        final int[] array2 = new int[n];
        // All n record heads come first in the stream (2-byte name length, 2-byte index count,
        // name bytes), and the delta lists follow in the same order, so every head must be read
        // before any list.
        for (int i = 0; i < n; ++i) {
            final int nameLength = (int)ProfileEncoding.readUInt(byteArrayInputStream, 2);
            array2[i] = (int)ProfileEncoding.readUInt(byteArrayInputStream, 2);
            array[i] = new String(ProfileEncoding.readBytes(byteArrayInputStream, nameLength), StandardCharsets.UTF_8);
        }
        for (int j = 0; j < n; ++j) {
            final DexProfileData entry = dexProfileData[j];
            // Entries are matched by position rather than searched, so metadata listed in a
            // different order from the profile is rejected as a whole.
            if (!entry.b.equals(array[j])) {
                Logger2.error("Order of dexfiles in metadata did not match baseline");
                return null;
            }
            entry.e = array2[j];
            // e is overwritten before use, so the number of deltas read comes from the metadata
            // rather than from the profile header.
            entry.h = readDeltaIndices(byteArrayInputStream, entry.e);
        }
        return dexProfileData;
    }

    /**
     * Matches keyed metadata records to entries by key, setting d on each match and, for
     * VERSION_PLAIN_COMPACT only, also replacing e and h. Returns the input array, a new empty
     * array for an empty stream, or null with a log line when the counts differ or a key has no
     * matching entry.
     */
    public static DexProfileData[] readDexEntriesWithKeys(final ByteArrayInputStream byteArrayInputStream, final byte[] array, final int n, final DexProfileData[] array2) throws IOException {
        if (byteArrayInputStream.available() == 0) {
            return new DexProfileData[0];
        }
        if (n != array2.length) {
            Logger2.error("Mismatched number of dex files found in metadata");
            return null;
        }
        for (int i = 0; i < n; ++i) {
            // Each record starts with a 2-byte value that is read and discarded, then the key with
            // its 2-byte length, a 4-byte value stored in d, and a 2-byte delta count.
            ProfileEncoding.readUInt(byteArrayInputStream, 2);
            final String s = new String(ProfileEncoding.readBytes(byteArrayInputStream, (int)ProfileEncoding.readUInt(byteArrayInputStream, 2)), StandardCharsets.UTF_8);
            final long unsignedInt = ProfileEncoding.readUInt(byteArrayInputStream, 4);
            final int int1 = (int)ProfileEncoding.readUInt(byteArrayInputStream, 2);
            DexProfileData dexProfileData;
            search: {
                if (array2.length > 0) {
                    // The key is cut after the first "!", or failing that the first ":", so
                    // "base.apk!classes2.dex" is matched as "classes2.dex". A separator at
                    // position 0, or none at all, leaves the key whole.
                    int fromIndex = s.indexOf("!");
                    if (fromIndex < 0) {
                        fromIndex = s.indexOf(":");
                    }
                    String substring;
                    if (fromIndex > 0) {
                        substring = s.substring(fromIndex + 1);
                    }
                    else {
                        substring = s;
                    }
                    // Linear search over all entries; the first entry whose b equals the stripped
                    // key wins.
                    for (int n2 = 0; n2 < array2.length; ++n2) {
                        if (array2[n2].b.equals(substring)) {
                            dexProfileData = array2[n2];
                            break search;
                        }
                    }
                }
                dexProfileData = null;
            }
            if (dexProfileData == null) {
                final StringBuilder sb = new StringBuilder();
                sb.append("Missing profile key: ");
                sb.append(s);
                Logger2.error(sb.toString());
                return null;
            }
            dexProfileData.d = unsignedInt;
            // The deltas are read whatever the version so the stream stays aligned with the next
            // record; they are kept only for VERSION_PLAIN_COMPACT.
            final int[] deltaIndices = readDeltaIndices(byteArrayInputStream, int1);
            if (Arrays.equals(array, LaunchIntentFactory.VERSION_PLAIN_COMPACT)) {
                dexProfileData.e = int1;
                dexProfileData.h = deltaIndices;
            }
        }
        return array2;
    }

    /**
     * Accepts only VERSION_COMPRESSED: reads a 1-byte entry count, a 4-byte uncompressed size and
     * a 4-byte compressed size, inflates the body, and parses it with readProfileLines, passing s
     * into every entry built. These are the same fields writeProfile writes for that version.
     */
    public static DexProfileData[] readProfile(final FileInputStream fileInputStream, final byte[] array, final String s) throws IOException {
        if (Arrays.equals(array, LaunchIntentFactory.VERSION_COMPRESSED)) {
            final int n = (int)ProfileEncoding.readUInt(fileInputStream, 1);
            final long unsignedInt = ProfileEncoding.readUInt(fileInputStream, 4);
            final int int1 = (int)ProfileEncoding.readUInt(fileInputStream, 4);
            // readCompressed receives the compressed size first and the expected uncompressed size
            // second, the reverse of the order in which they were read.
            final byte[] uncompressed = ProfileEncoding.readCompressed(fileInputStream, int1, (int)unsignedInt);
            // read() returns -1 at end of stream; a trailing zero byte is also tolerated, while
            // any positive byte means extra data and the whole profile is rejected.
            if (fileInputStream.read() <= 0) {
                try (final ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(uncompressed)) {
                    return readProfileLines(byteArrayInputStream, s, n);
                }
            }
            Logger2.error("Content found after the end of file");
            return null;
        }
        else {
            Logger2.error("Unsupported version");
            return null;
        }
    }

    /**
     * Parses n entries laid out as all headers first and then all bodies, the layout
     * buildProfileBytes produces for non-interleaved versions. Each header is the 2, 2, 4, 4, 4
     * bytes and key that writeDexHeader writes; each body is f bytes of method records, e class
     * deltas and a 2g-bit flag bitmap. An empty stream gives an empty array.
     */
    public static DexProfileData[] readProfileLines(final ByteArrayInputStream byteArrayInputStream, final String s, final int n) throws IOException {
        if (byteArrayInputStream.available() == 0) {
            return new DexProfileData[0];
        }
        // Every header must be read before any body, because each body's length f comes from its
        // header.
        final DexProfileData[] array = new DexProfileData[n];
        for (int i = 0; i < n; ++i) {
            final int int1 = (int)ProfileEncoding.readUInt(byteArrayInputStream, 2);
            final int int2 = (int)ProfileEncoding.readUInt(byteArrayInputStream, 2);
            final long unsignedInt = ProfileEncoding.readUInt(byteArrayInputStream, 4);
            final long unsignedInt2 = ProfileEncoding.readUInt(byteArrayInputStream, 4);
            final long unsignedInt3 = ProfileEncoding.readUInt(byteArrayInputStream, 4);
            array[i] = new DexProfileData(s, new String(ProfileEncoding.readBytes(byteArrayInputStream, int1), StandardCharsets.UTF_8), unsignedInt2, int2, (int)unsignedInt, (int)unsignedInt3, new int[int2], new TreeMap<>());
        }
        for (int j = 0; j < n; ++j) {
            final DexProfileData dexProfileData = array[j];
            final int available = byteArrayInputStream.available();
            int n2 = 0;
            // One entry's method records end exactly f bytes after the start point, which is
            // tracked through available(). Each record adds a 2-byte delta to the running method
            // index and marks that index with flag 1.
            while (byteArrayInputStream.available() > available - dexProfileData.f) {
                n2 += (int)ProfileEncoding.readUInt(byteArrayInputStream, 2);
                dexProfileData.i.put(n2, 1);
                // Each method record carries a 2-byte count of nested records, each holding a
                // skipped 2-byte value and a 1-byte count. Counts 6 and 7 have no payload; any
                // other count means that many groups of one skipped byte plus a list of skipped
                // 2-byte values whose length is given by a 1-byte count. None of this is stored,
                // and writeMethodIndices always writes a nested count of 0.
                for (int int3 = (int)ProfileEncoding.readUInt(byteArrayInputStream, 2); int3 > 0; --int3) {
                    ProfileEncoding.readUInt(byteArrayInputStream, 2);
                    final int int4 = (int)ProfileEncoding.readUInt(byteArrayInputStream, 1);
                    if (int4 != 6 && int4 != 7) {
                        for (int k = int4; k > 0; --k) {
                            ProfileEncoding.readUInt(byteArrayInputStream, 1);
                            for (int n3 = (int)ProfileEncoding.readUInt(byteArrayInputStream, 1); n3 > 0; --n3) {
                                ProfileEncoding.readUInt(byteArrayInputStream, 2);
                            }
                        }
                    }
                }
            }
            // Reading past f means the records and the header disagree, so the result is discarded
            // rather than returning entries parsed from misaligned data.
            if (byteArrayInputStream.available() != available - dexProfileData.f) {
                Logger2.error("Read too much data during profile line parse");
                return null;
            }
            dexProfileData.h = readDeltaIndices(byteArrayInputStream, dexProfileData.e);
            // Bit l of the bitmap sets flag 2 and bit l + g sets flag 4 for method l. With g = 3,
            // a method 1 whose bits 1 and 4 are set gets 2 | 4 = 6, or 7 if the method records
            // already marked it with 1. BitSet.valueOf reads bit k from byte k / 8 at position k %
            // 8, the same placement writeMethodsAndFlags uses.
            final BitSet value = BitSet.valueOf(ProfileEncoding.readBytes(byteArrayInputStream, ((dexProfileData.g << 1) + 7 & 0xFFFFFFF8) / 8));
            for (int l = 0; l < dexProfileData.g; ++l) {
                final int n4 = (value.get(l) ? 2 : 0) | (value.get(l + dexProfileData.g) ? 4 : 0);
                if (n4 != 0) {
                    final TreeMap methods = dexProfileData.i;
                    Integer n5;
                    if ((n5 = (Integer)methods.get(l)) == null) {
                        n5 = 0;
                    }
                    methods.put(l, n5 | n4);
                }
            }
        }
        return array;
    }

    /**
     * Chooses a parser from the metadata version in the second argument, while the third argument
     * is the profile version. Ordered metadata goes to readDexEntries after a 1-byte count, and
     * keyed metadata goes to readDexEntriesWithKeys after a 2-byte count, with the profile version
     * passed on. Both inflate their body the same way readProfile does and reject trailing bytes.
     */
    public static DexProfileData[] readProfileMetadata(final FileInputStream fileInputStream, byte[] dexEntriesWithKeys, final byte[] array, final DexProfileData[] array2) throws IOException {
        if (Arrays.equals(dexEntriesWithKeys, LaunchIntentFactory.METADATA_ORDERED)) {
            // Ordered metadata cannot accompany a VERSION_SECTIONED profile, so that pairing is
            // refused with a log line and null.
            if (Arrays.equals(LaunchIntentFactory.VERSION_SECTIONED, array)) {
                Logger2.error("Requires new Baseline Profile Metadata. Please rebuild the APK with Android Gradle Plugin 7.2 Canary 7 or higher");
                return null;
            }
            if (Arrays.equals(dexEntriesWithKeys, LaunchIntentFactory.METADATA_ORDERED)) {
                final int n = (int)ProfileEncoding.readUInt(fileInputStream, 1);
                final long unsignedInt = ProfileEncoding.readUInt(fileInputStream, 4);
                final int int1 = (int)ProfileEncoding.readUInt(fileInputStream, 4);
                // The version parameter is reused to hold the inflated body; the version bytes are
                // not consulted after this point.
                dexEntriesWithKeys = ProfileEncoding.readCompressed(fileInputStream, int1, (int)unsignedInt);
                if (fileInputStream.read() <= 0) {
                    try (final ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(dexEntriesWithKeys)) {
                        return readDexEntries(byteArrayInputStream, n, array2);
                    }
                }
                Logger2.error("Content found after the end of file");
                return null;
            }
            else {
                Logger2.error("Unsupported meta version");
                return null;
            }
        }
        else {
            if (!Arrays.equals(dexEntriesWithKeys, LaunchIntentFactory.METADATA_KEYED)) {
                Logger2.error("Unsupported meta version");
                return null;
            }
            final int n2 = (int)ProfileEncoding.readUInt(fileInputStream, 2);
            final long unsignedInt2 = ProfileEncoding.readUInt(fileInputStream, 4);
            final int int2 = (int)ProfileEncoding.readUInt(fileInputStream, 4);
            dexEntriesWithKeys = ProfileEncoding.readCompressed(fileInputStream, int2, (int)unsignedInt2);
            if (fileInputStream.read() <= 0) {
                try (final ByteArrayInputStream byteArrayInputStream2 = new ByteArrayInputStream(dexEntriesWithKeys)) {
                    return readDexEntriesWithKeys(byteArrayInputStream2, array, n2, array2);
                }
            }
            Logger2.error("Content found after the end of file");
            return null;
        }
    }

    /**
     * Throws any Throwable without declaring it: the cast to T is unchecked and erased, so a
     * checked exception passes through as if it were unchecked. The RuntimeException return type
     * lets callers write throw rethrowUnchecked(t), so the calling code is known to end there.
     */
    private static <T extends Throwable> RuntimeException rethrowUnchecked(final Throwable t) throws T {
        throw (T) t;
    }

    /**
     * Merges the second map into the first and returns the result. An empty second map returns the
     * first one as is; otherwise a mutable first map is modified in place, while an immutable one
     * is copied with mutableCopy first so the original is left unchanged.
     */
    public static final LiteMapField mergeMaps(final Object first, final Object second) {
        final LiteMapField p2 = (LiteMapField) first;
        final LiteMapField p3 = (LiteMapField) second;
        if (p3.isEmpty()) {
            return p2;
        }
        LiteMapField merged;
        if (p2.mutable) {
            merged = p2;
        }
        else {
            merged = p2.mutableCopy();
        }
        merged.ensureMutable();
        if (!p3.isEmpty()) {
            merged.putAll(p3);
        }
        return merged;
    }

    /**
     * Plays all animators together after inserting a no-op animator whose duration equals the
     * largest duration plus start delay among them. For children of 300 ms with a 100 ms delay and
     * 250 ms with none, the filler lasts 400 ms. The caller's list is modified: the filler becomes
     * element 0.
     */
    public static void playAllSequence(final AnimatorSet set, final ArrayList list) {
        final int size = list.size();
        long max = 0L;
        for (int i = 0; i < size; ++i) {
            final Animator animator = (Animator) list.get(i);
            max = Math.max(max, animator.getDuration() + animator.getStartDelay());
        }
        // an empty animator spanning the longest child keeps the set alive for its full length
        final ValueAnimator ofInt = ValueAnimator.ofInt(new int[] { 0, 0 });
        ofInt.setDuration(max);
        list.add(0, (Animator)ofInt);
        set.playTogether((Collection)list);
    }

    /**
     * Writes to standard error with an "SLF4J: " prefix, outside any logging framework.
     */
    public static final void printSlf4jMessage(final String s) {
        System.err.println("SLF4J: ".concat(s));
    }

    public static void logVerbose(final String s) {
        // Level 2 is Log.VERBOSE; the message is dropped unless that level is enabled for the tag.
        if (Log.isLoggable("InstallReferrerClient", 2)) {
            Log.v("InstallReferrerClient", s);
        }
    }

    public static void logWarning(final String s) {
        // Level 5 is Log.WARN, checked the same way as in logVerbose.
        if (Log.isLoggable("InstallReferrerClient", 5)) {
            Log.w("InstallReferrerClient", s);
        }
    }

    /**
     * Builds the key for an entry from a base name s and an entry name str, using ":" as the
     * separator for VERSION_PLAIN and VERSION_PLAIN_COMPACT and "!" for every other version.
     */
    public static String resolveDexKey(final byte[] array, final String s, final String str) {
        final byte[] plain = LaunchIntentFactory.VERSION_PLAIN;
        final byte[] plainCompact = LaunchIntentFactory.VERSION_PLAIN_COMPACT;
        String s2;
        if (Arrays.equals(array, plainCompact)) {
            s2 = ":";
        }
        else {
            s2 = "!";
            if (Arrays.equals(array, plain)) {
                s2 = ":";
            }
        }
        // With an empty base only the separators in str are normalized: under "!" the string
        // "base.apk:classes2.dex" becomes "base.apk!classes2.dex".
        if (s.length() <= 0) {
            if (s2.equals("!")) {
                return str.replace(":", "!");
            }
            if (s2.equals(":")) {
                return str.replace("!", ":");
            }
        }
        else {
            // The entry "classes.dex" is represented by the base name alone, so ("base.apk",
            // "classes.dex") gives "base.apk".
            if (str.equals("classes.dex")) {
                return s;
            }
            // A bare entry name is appended to the base, so ("base.apk", "classes2.dex") under
            // VERSION_PLAIN gives "base.apk:classes2.dex". A bare name ending in ".apk" is not
            // joined and falls through to be returned unchanged.
            if (!str.contains("!") && !str.contains(":")) {
                if (!str.endsWith(".apk")) {
                    final String separator = Arrays.equals(array, plainCompact) || Arrays.equals(array, plain) ? ":" : "!";
                    return StringBuilderUtil.appendToString(new StringBuilder(s), separator, str);
                }
            }
            else {
                // A name that already contains a separator is kept with its separator swapped to
                // the version's one, and the base is ignored.
                if (s2.equals("!")) {
                    return str.replace(":", "!");
                }
                if (s2.equals(":")) {
                    return str.replace("!", ":");
                }
            }
        }
        // Reached only with a non-empty base and a str that has no separator and ends in ".apk".
        return str;
    }

    /**
     * Writes entries in the layout for the given version and returns true, or returns false when
     * the version matches none of the five known constants. Any exception, IOException included,
     * escapes through rethrowUnchecked even though the method declares none.
     */
    public static boolean writeProfile(final ByteArrayOutputStream byteArrayOutputStream, final byte[] array, final DexProfileData[] array2) {
        try {
            final byte[] plainCompact = LaunchIntentFactory.VERSION_PLAIN_COMPACT;
            final byte[] plain = LaunchIntentFactory.VERSION_PLAIN;
            // The sectioned layout builds three sections in memory: a header of type 1 stored
            // plain, and classes of type 3 and methods of type 4, both compressed. Each section's
            // byte count is predicted while writing and checked afterwards.
            if (Arrays.equals(array, LaunchIntentFactory.VERSION_SECTIONED)) {
                final ArrayList<ProfileSection> list = new ArrayList<>(3);
                final ArrayList<byte[]> list2 = new ArrayList<>(3);
                final ProfileSection headerSection;
                try (final ByteArrayOutputStream out = new ByteArrayOutputStream()) {
                    ProfileEncoding.writeUInt16(out, array2.length);
                    // Starts at 2 for the entry count; each entry adds 14 fixed bytes (4 + 4 + 4 +
                    // 2) plus its key length.
                    int i = 2;
                    for (int j = 0; j < array2.length; ++j) {
                        final DexProfileData dexProfileData = array2[j];
                        ProfileEncoding.writeUInt(out, dexProfileData.c, 4);
                        ProfileEncoding.writeUInt(out, dexProfileData.d, 4);
                        ProfileEncoding.writeUInt(out, dexProfileData.g, 4);
                        final String resolveDexKey = unnamed.ProfileWidgetUtils.resolveDexKey(array, dexProfileData.a, dexProfileData.b);
                        i += 14;
                        final byte[] bytes = resolveDexKey.getBytes(StandardCharsets.UTF_8);
                        ProfileEncoding.writeUInt16(out, bytes.length);
                        i += bytes.length;
                        out.write(bytes);
                    }
                    final byte[] headerBytes = out.toByteArray();
                    if (i != headerBytes.length) {
                        final StringBuilder sb = new StringBuilder();
                        sb.append("Expected size ");
                        sb.append(i);
                        sb.append(", does not match actual size ");
                        sb.append(headerBytes.length);
                        throw new IllegalStateException(sb.toString());
                    }
                    headerSection = new ProfileSection(1, headerBytes, false);
                }
                list.add(headerSection);
                final ProfileSection classesSection;
                try (final ByteArrayOutputStream out = new ByteArrayOutputStream()) {
                    int size = 0;
                    for (int n3 = 0; n3 < array2.length; ++n3) {
                        final DexProfileData dexProfileData2 = array2[n3];
                        // Per entry: a 2-byte position and a 2-byte class count (4 bytes), then
                        // deltas of 2 bytes each, with h = 4, 9, 10 written as 4, 5, 1. Because
                        // h.length deltas are written but e is counted, the size check fails when
                        // the two differ.
                        ProfileEncoding.writeUInt16(out, n3);
                        size += 4;
                        ProfileEncoding.writeUInt16(out, dexProfileData2.e);
                        size += dexProfileData2.e << 1;
                        final int[] h2 = dexProfileData2.h;
                        int n5 = 0;
                        for (int k = 0; k < h2.length; ++k) {
                            final int n6 = h2[k];
                            ProfileEncoding.writeUInt16(out, n6 - n5);
                            n5 = n6;
                        }
                    }
                    final byte[] classBytes = out.toByteArray();
                    if (size != classBytes.length) {
                        final StringBuilder sb2 = new StringBuilder();
                        sb2.append("Expected size ");
                        sb2.append(size);
                        sb2.append(", does not match actual size ");
                        sb2.append(classBytes.length);
                        throw new IllegalStateException(sb2.toString());
                    }
                    classesSection = new ProfileSection(3, classBytes, true);
                }
                list.add(classesSection);
                final ProfileSection methodsSection;
                try (final ByteArrayOutputStream out = new ByteArrayOutputStream()) {
                    int size = 0;
                    for (int l = 0; l < array2.length; ++l) {
                        final DexProfileData dexProfileData3 = array2[l];
                        int n8 = 0;
                        // n8 is the union of every flag carried by the entry's methods; it decides
                        // which bitmap blocks writeFlagBits emits and is itself written into the
                        // record.
                        final Iterator iterator = dexProfileData3.i.entrySet().iterator();
                        while (iterator.hasNext()) {
                            n8 |= ((Integer) ((Map.Entry) iterator.next()).getValue()).intValue();
                        }
                        byte[] flagBytes;
                        try (final ByteArrayOutputStream flagsOut = new ByteArrayOutputStream()) {
                            unnamed.ProfileWidgetUtils.writeFlagBits(flagsOut, n8, dexProfileData3);
                            flagBytes = flagsOut.toByteArray();
                        }
                        byte[] indexBytes;
                        try (final ByteArrayOutputStream indicesOut = new ByteArrayOutputStream()) {
                            unnamed.ProfileWidgetUtils.writeMethodIndices(indicesOut, dexProfileData3);
                            indexBytes = indicesOut.toByteArray();
                        }
                        ProfileEncoding.writeUInt16(out, l);
                        // The record length covers the 2-byte flag union, the bitmap and the
                        // indices but not the 2-byte position and 4-byte length fields, which the
                        // extra 6 accounts for.
                        final int length = flagBytes.length + 2 + indexBytes.length;
                        size += 6;
                        ProfileEncoding.writeUInt(out, length, 4);
                        ProfileEncoding.writeUInt16(out, n8);
                        out.write(flagBytes);
                        out.write(indexBytes);
                        size += length;
                    }
                    final byte[] methodBytes = out.toByteArray();
                    if (size != methodBytes.length) {
                        final StringBuilder sb3 = new StringBuilder();
                        sb3.append("Expected size ");
                        sb3.append(size);
                        sb3.append(", does not match actual size ");
                        sb3.append(methodBytes.length);
                        throw new IllegalStateException(sb3.toString());
                    }
                    methodsSection = new ProfileSection(4, methodBytes, true);
                }
                list.add(methodsSection);
                // section data starts after the 4-byte count and one 16-byte entry per section
                long n11 = 12L + (list.size() << 4);
                ProfileEncoding.writeUInt(byteArrayOutputStream, list.size(), 4);
                for (int k2 = 0; k2 < list.size(); ++k2) {
                    final ProfileSection profileSection = list.get(k2);
                    // Section types are written through the mapping 1→0, 2→1, 3→2, 4→3, 5→4; any
                    // other type reaches throw null, which raises NullPointerException.
                    final int n12 = profileSection.type;
                    final byte[] b2 = profileSection.contents;
                    byte b = 0;
                    switch (n12) {
                        default: {
                            throw null;
                        }
                        case 5: {
                            b = 4;
                            break;
                        }
                        case 4: {
                            b = 3;
                            break;
                        }
                        case 3: {
                            b = 2;
                            break;
                        }
                        case 2: {
                            b = 1;
                            break;
                        }
                        case 1: {
                            break;
                        }
                    }
                    // Each table entry has 4 bytes each for the mapped type, the offset, the
                    // stored size and the uncompressed size; the last is 0 for sections stored
                    // plain.
                    ProfileEncoding.writeUInt(byteArrayOutputStream, b, 4);
                    ProfileEncoding.writeUInt(byteArrayOutputStream, n11, 4);
                    byte[] written;
                    if (profileSection.needsCompression) {
                        final long n13 = b2.length;
                        written = ProfileEncoding.compress(b2);
                        list2.add(written);
                        ProfileEncoding.writeUInt(byteArrayOutputStream, written.length, 4);
                        ProfileEncoding.writeUInt(byteArrayOutputStream, n13, 4);
                    }
                    else {
                        list2.add(b2);
                        ProfileEncoding.writeUInt(byteArrayOutputStream, b2.length, 4);
                        ProfileEncoding.writeUInt(byteArrayOutputStream, 0L, 4);
                        written = b2;
                    }
                    // Offsets advance by the stored, possibly compressed, length: with three
                    // sections the first starts at 12 + 48 = 60, and a 30-byte first payload puts
                    // the second at 90.
                    n11 += written.length;
                }
                // Payloads are written only after the whole table, in the same order as their
                // table entries.
                for (int n14 = 0; n14 < list2.size(); ++n14) {
                    final byte[] s = list2.get(n14);
                    byteArrayOutputStream.write(s);
                }
                return true;
            }
            if (Arrays.equals(array, LaunchIntentFactory.VERSION_COMPRESSED)) {
                // Both compressed versions share one framing: a 1-byte entry count, the 4-byte
                // uncompressed length, the 4-byte compressed length and then the compressed bytes,
                // which is what readProfile reads back for VERSION_COMPRESSED.
                final byte[] buildProfileBytes = buildProfileBytes(array2, LaunchIntentFactory.VERSION_COMPRESSED);
                ProfileEncoding.writeUInt(byteArrayOutputStream, array2.length, 1);
                ProfileEncoding.writeUInt(byteArrayOutputStream, buildProfileBytes.length, 4);
                final byte[] compressed = ProfileEncoding.compress(buildProfileBytes);
                ProfileEncoding.writeUInt(byteArrayOutputStream, compressed.length, 4);
                byteArrayOutputStream.write(compressed);
                return true;
            }
            if (Arrays.equals(array, plain)) {
                ProfileEncoding.writeUInt(byteArrayOutputStream, array2.length, 1);
                for (final DexProfileData dexProfileData4 : array2) {
                    // Method data takes 4 bytes per method key, matching the index and the 2-byte
                    // zero written for each key below; unlike writeMethodIndices, this writes
                    // every key whatever its flags.
                    final int n15 = dexProfileData4.i.size() << 2;
                    final String resolveDexKey2 = unnamed.ProfileWidgetUtils.resolveDexKey(plain, dexProfileData4.a, dexProfileData4.b);
                    ProfileEncoding.writeUInt16(byteArrayOutputStream, resolveDexKey2.getBytes(StandardCharsets.UTF_8).length);
                    ProfileEncoding.writeUInt16(byteArrayOutputStream, dexProfileData4.h.length);
                    ProfileEncoding.writeUInt(byteArrayOutputStream, n15, 4);
                    ProfileEncoding.writeUInt(byteArrayOutputStream, dexProfileData4.c, 4);
                    byteArrayOutputStream.write(resolveDexKey2.getBytes(StandardCharsets.UTF_8));
                    // TreeMap iteration makes the indices ascend; they are written as absolute
                    // values rather than deltas, as are the class indices that follow.
                    for (final Integer next : (Set<Integer>) dexProfileData4.i.keySet()) {
                        ProfileEncoding.writeUInt16(byteArrayOutputStream, next);
                        ProfileEncoding.writeUInt16(byteArrayOutputStream, 0);
                    }
                    final int[] array4 = dexProfileData4.h;
                    for (int length = 0; length < array4.length; ++length) {
                        ProfileEncoding.writeUInt16(byteArrayOutputStream, array4[length]);
                    }
                }
                return true;
            }
            if (Arrays.equals(array, LaunchIntentFactory.VERSION_COMPRESSED_INTERLEAVED)) {
                final byte[] buildProfileBytes2 = buildProfileBytes(array2, LaunchIntentFactory.VERSION_COMPRESSED_INTERLEAVED);
                ProfileEncoding.writeUInt(byteArrayOutputStream, array2.length, 1);
                ProfileEncoding.writeUInt(byteArrayOutputStream, buildProfileBytes2.length, 4);
                final byte[] compressed2 = ProfileEncoding.compress(buildProfileBytes2);
                ProfileEncoding.writeUInt(byteArrayOutputStream, compressed2.length, 4);
                byteArrayOutputStream.write(compressed2);
                return true;
            }
            if (!Arrays.equals(array, plainCompact)) {
                return false;
            }
            // The compact plain version uses a 2-byte entry count, writes the method count and
            // class count separately, and stores 2 bytes per method index with no flags.
            ProfileEncoding.writeUInt16(byteArrayOutputStream, array2.length);
            for (final DexProfileData dexProfileData5 : array2) {
                final TreeMap methods = dexProfileData5.i;
                final String resolveDexKey3 = unnamed.ProfileWidgetUtils.resolveDexKey(plainCompact, dexProfileData5.a, dexProfileData5.b);
                ProfileEncoding.writeUInt16(byteArrayOutputStream, resolveDexKey3.getBytes(StandardCharsets.UTF_8).length);
                ProfileEncoding.writeUInt16(byteArrayOutputStream, methods.size());
                ProfileEncoding.writeUInt16(byteArrayOutputStream, dexProfileData5.h.length);
                ProfileEncoding.writeUInt(byteArrayOutputStream, dexProfileData5.c, 4);
                byteArrayOutputStream.write(resolveDexKey3.getBytes(StandardCharsets.UTF_8));
                for (final Integer next : (Set<Integer>) methods.keySet()) {
                    ProfileEncoding.writeUInt16(byteArrayOutputStream, next);
                }
                final int[] h3 = dexProfileData5.h;
                for (int n17 = 0; n17 < h3.length; ++n17) {
                    ProfileEncoding.writeUInt16(byteArrayOutputStream, h3[n17]);
                }
            }
            return true;
        }
        catch (Throwable t) {
            throw rethrowUnchecked(t);
        }
    }

    /**
     * Writes the 16 fixed header bytes (2-byte key length, 2-byte e, 4-byte f, 4-byte c, 4-byte g)
     * followed by the UTF-8 key, in the order readProfileLines reads them.
     */
    public static void writeDexHeader(final ByteArrayOutputStream byteArrayOutputStream, final DexProfileData dexProfileData, final String s) throws IOException {
        final byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
        ProfileEncoding.writeUInt16(byteArrayOutputStream, bytes.length);
        ProfileEncoding.writeUInt16(byteArrayOutputStream, dexProfileData.e);
        ProfileEncoding.writeUInt(byteArrayOutputStream, dexProfileData.f, 4);
        ProfileEncoding.writeUInt(byteArrayOutputStream, dexProfileData.c, 4);
        ProfileEncoding.writeUInt(byteArrayOutputStream, dexProfileData.g, 4);
        byteArrayOutputStream.write(bytes);
    }

    /**
     * Writes a bitmap with one block of g bits for each of flags 2 and 4 present in n, in
     * ascending flag order; flag 1 is masked out of n and never gets a block. With n = 6 and g =
     * 10 there are 20 bits, rounded up to 24, which is 3 bytes.
     */
    public static void writeFlagBits(final ByteArrayOutputStream byteArrayOutputStream, final int n, final DexProfileData dexProfileData) throws IOException {
        final int g = dexProfileData.g;
        final byte[] array = new byte[(Integer.bitCount(n & 0xFFFFFFFE) * g + 7 & 0xFFFFFFF8) / 8];
        final Iterator iterator = dexProfileData.i.entrySet().iterator();
        while (iterator.hasNext()) {
            final Map.Entry entry = (Map.Entry) iterator.next();
            final int intValue = (Integer) entry.getKey();
            final int intValue2 = (Integer) entry.getValue();
            // int1 counts the flags in n seen so far, so it is the block number. It advances for
            // every flag in n even when this method lacks that flag, which keeps every method's
            // blocks aligned.
            int int1 = 0;
            for (int i = 1; i <= 4; i <<= 1) {
                if (i != 1) {
                    if ((i & n) != 0x0) {
                        if ((i & intValue2) == i) {
                            // With g = 10, method 3 carrying flag 4 under n = 6 sits in block 1 at
                            // bit 13, setting bit 5 of byte 1; under n = 4 the same flag would be
                            // block 0, bit 3.
                            final int bit = int1 * g + intValue;
                            final int n2 = bit / 8;
                            array[n2] |= (byte)(1 << bit % 8);
                        }
                        ++int1;
                    }
                }
            }
        }
        byteArrayOutputStream.write(array);
    }

    /**
     * Writes a 4-byte record for each method key whose flags include bit 1: the 2-byte distance
     * from the previously written key and a 2-byte zero, which readProfileLines reads as a record
     * with no nested entries. Keys arrive in ascending TreeMap order, so keys 5, 8, 20 become
     * deltas 5, 3, 12.
     */
    public static void writeMethodIndices(final ByteArrayOutputStream byteArrayOutputStream, final DexProfileData dexProfileData) throws IOException {
        final Iterator iterator = dexProfileData.i.entrySet().iterator();
        int intValue = 0;
        while (iterator.hasNext()) {
            final Map.Entry entry = (Map.Entry) iterator.next();
            final int intValue2 = (Integer) entry.getKey();
            if (((Integer) entry.getValue() & 0x1) != 0x0) {
                ProfileEncoding.writeUInt16(byteArrayOutputStream, intValue2 - intValue);
                ProfileEncoding.writeUInt16(byteArrayOutputStream, 0);
                // The base moves only when a key is written, so skipped keys do not shorten the
                // next delta.
                intValue = intValue2;
            }
        }
    }

    /**
     * Writes an entry body in the order readProfileLines expects: method records, then class
     * indices as deltas from the previous one, then a bitmap of 2g bits.
     */
    public static void writeMethodsAndFlags(final ByteArrayOutputStream byteArrayOutputStream, final DexProfileData dexProfileData) throws IOException {
        writeMethodIndices(byteArrayOutputStream, dexProfileData);
        final int g = dexProfileData.g;
        final int[] h = dexProfileData.h;
        final int length = h.length;
        int j = 0;
        int n = 0;
        while (j < length) {
            final int n2 = h[j];
            ProfileEncoding.writeUInt16(byteArrayOutputStream, n2 - n);
            ++j;
            n = n2;
        }
        // The bitmap size rounds 2g bits up to whole bytes, matching the size buildProfileBytes
        // predicts.
        final byte[] array = new byte[((g << 1) + 7 & 0xFFFFFFF8) / 8];
        for (final Map.Entry entry : (Set<Map.Entry>) dexProfileData.i.entrySet()) {
            final int intValue = (Integer) entry.getKey();
            final int intValue2 = (Integer) entry.getValue();
            // Flag 2 sets bit key and flag 4 sets bit key + g, so with g = 5 a method 2 carrying
            // both sets bits 2 and 7, both in byte 0; flag 1 is carried by the method records and
            // not stored here.
            if ((intValue2 & 0x2) != 0x0) {
                final int n3 = intValue / 8;
                array[n3] |= (byte)(1 << intValue % 8);
            }
            if ((intValue2 & 0x4) != 0x0) {
                final int n4 = (intValue + g) / 8;
                array[n4] |= (byte)(1 << (intValue + g) % 8);
            }
        }
        byteArrayOutputStream.write(array);
    }
}
