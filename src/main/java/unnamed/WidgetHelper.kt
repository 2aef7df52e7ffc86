/*
 * Bundles many unrelated interface implementations into one class, and the `kind` byte chosen by
 * each constructor decides how `createLoader` and `toString` behave. Most of the interface methods
 * return fixed values or delegate directly to Android or JDK calls. The companion holds static
 * helpers: merging two maps, inserting an `ms` query parameter into a URI, computing and caching a
 * hashed device id, regex group lookup and MD5 hex formatting. The `get` method assembles
 * scheduler settings with one configuration per event priority.
 */
package unnamed

import ads_mobile_sdk.cy3
import ads_mobile_sdk.n10
import ads_mobile_sdk.p31
import ads_mobile_sdk.ps
import ads_mobile_sdk.q11
import ads_mobile_sdk.r11
import ads_mobile_sdk.yw1
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.AssetFileDescriptor
import android.graphics.Bitmap
import android.media.MediaExtractor
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.os.SystemClock
import android.provider.Settings
import net.raltatia.hot_trends.WidgetList
import net.raltatia.hot_trends.model.DataTrend
import net.raltatia.hot_trends.service.ServiceMain
import org.json.JSONObject
import java.io.IOException
import java.io.InputStream
import java.io.Serializable
import java.math.BigInteger
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.Arrays
import java.util.Collections
import java.util.HashMap
import java.util.HashSet
import java.util.Locale
import java.util.regex.Pattern

class WidgetHelper : EnumValueLookup, EntrySource, StatusListener, UiThreadTiming, SplitStrategy,
    LoaderFactory, ElapsedClock, ValueProvider, DigestSupplier, MediaSourceInitializer, SharingPolicy {

    // Selects which of the merged behaviours toString and createLoader use.
    @JvmField
    val kind: Byte

    constructor(kind: Byte) {
        this.kind = kind
    }

    constructor(module: SourceModule, index: Int) {
        kind = 4
    }

    /**
     * Reads each key with the opt getters, which return defaults for missing keys. Only `kind` is
     * kept.
     */
    constructor(json: JSONObject) {
        kind = 1
        json.optString("billingPeriod")
        json.optString("priceCurrencyCode")
        json.optString("formattedPrice")
        json.optLong("priceAmountMicros")
        json.optInt("recurrenceMode")
        json.optInt("billingCycleCount")
    }

    constructor(clockModule: ClockModule, clock: SystemClockSource) {
        kind = 0
    }

    companion object {
        @JvmField
        var instance: WidgetHelper? = null

        /**
         * When `second` is empty, `first` is returned unchanged. Otherwise `first` is replaced by
         * `f()` if `d()` is false, and then `second` is added into it with `a`.
         */
        @JvmStatic
        fun mergeMaps(first: Any?, second: Any?): yw1 {
            var target = first as yw1
            val source = second as yw1
            if (!source.isEmpty()) {
                if (!target.d()) {
                    target = target.f()
                }
                target.a(source)
            }
            return target
        }

        // Inserts the "ms" parameter just before the adurl parameter, or appends it when there is none.
        @JvmStatic
        fun appendMsParam(uri: Uri, ms: String): Uri {
            val text = uri.toString()
            var index = TextSearch.indexOf(text, "&adurl", 0, false, 6)
            if (index == -1) {
                index = TextSearch.indexOf(text, "?adurl=", 0, false, 6)
            }
            if (index != -1) {
                // The capacity is the text length plus the length of `ms` plus four, which is
                // exactly the room for the added "ms=" and "&".
                val prefixLength = text.length + 2
                val capacity = ms.length + prefixLength + 2
                val builder = StringBuilder(capacity)
                index++
                return Uri.parse(
                    builder.append(text.substring(0, index)).append("ms=").append(ms).append("&")
                        .append(text.substring(index)).toString()
                )
            }
            // With no adurl parameter, the URI builder appends `ms` at the end.
            return uri.buildUpon().appendQueryParameter("ms", ms).build()
        }

        @JvmStatic
        fun hashedDeviceId(context: Context): String? {
            // Computed at most once while the cache holds a value. Later calls return the cached
            // string.
            val cache = p31.g
            val cached = cache.get() as String?
            if (cached != null) {
                return cached
            }
            val emulator = DeviceChecks.isEmulator()
            var id: String? = "B3EEABB8EE11C2BE770B684D95219ECB"
            // Emulators, and devices whose android_id is null or empty, keep the fixed id.
            // Otherwise the id is the upper-case MD5 hex of android_id.
            if (!emulator) {
                val string = Settings.Secure.getString(context.contentResolver, "android_id")
                if (string != null && string.length != 0) {
                    id = md5Hex(string)
                }
            }
            cache.set(id)
            return cache.get() as String?
        }

        @JvmStatic
        fun hasPermission(context: Context, permission: String): Boolean =
            context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED

        // Returns the first non-blank capture group of the first match.
        @JvmStatic
        fun findFirstGroup(regex: String, text: String): String? {
            val pattern = Pattern.compile(regex)
            val matcher = pattern.matcher(text)
            val match: RegexMatch? = if (!matcher.find(0)) {
                null
            } else {
                RegexMatch(matcher, text)
            }
            if (match != null) {
                // Group 0 is the whole match, so the scan starts at group 1. For example,
                // "(x*)(y+)" on "yy" has a blank group 1, so "yy" from group 2 is returned.
                val list = match.groupValues()
                val sized = list as SizedList
                if (sized.count() >= 2) {
                    val count = sized.count()
                    for (i in 1 until count) {
                        val values = list as GroupValueList
                        if (!TextSearch.isBlank(values.get(i) as CharSequence?)) {
                            return values.get(i) as String?
                        }
                    }
                }
            }
            return null
        }

        @JvmStatic
        fun extractMatch(text: String): String? {
            // Returns group 1 of the first match of `p31.i`, or null when nothing matches or that
            // group did not take part.
            val match = RegexUtil.find(p31.i, text)
            if (match != null) {
                val group = (match.groups as MatchGroups).group(1)
                if (group != null) {
                    return group.value
                }
            }
            return null
        }

        /**
         * Tries the lookup at most twice and returns null if MD5 is unavailable both times.
         */
        @JvmStatic
        fun md5Hex(input: String): String? {
            var attempt = 0
            while (attempt < 2) {
                try {
                    val args = arrayOfNulls<Any>(1)
                    val digest = MessageDigest.getInstance("MD5")
                    val bytes = input.toByteArray(CharsetHolder.defaultCharset)
                    digest.update(bytes)
                    val locale = Locale.US
                    // Signum 1 keeps the number non-negative. "%032X" then left-pads it with zeros
                    // to 32 upper-case hex digits, so digests that start with zero bytes keep a
                    // fixed length.
                    args[0] = BigInteger(1, digest.digest())
                    return String.format(locale, "%032X", *Arrays.copyOf(args, 1))
                } catch (e: NoSuchAlgorithmException) {
                    attempt++
                }
            }
            return null
        }

    }

    /**
     * Unknown numbers map to UNRECOGNIZED instead of null.
     */
    override fun findValue(number: Int): Any? {
        val value = n10.a(number)
        return value ?: n10.UNRECOGNIZED
    }

    override fun getTaskEntries(): List<*>? = null

    override fun onStatus(code: Int, detail: Serializable?) {}

    override fun getThreadEntries(): List<*>? = null

    override fun elapsedMillis(): Long = SystemClock.elapsedRealtime()

    override fun release() {}

    /**
     * DEFAULT gets 30000 ms and HIGHEST gets 1000 ms. VERY_LOW gets 86400000 ms (24 hours) and
     * also the DEVICE_IDLE flag. All three use 86400000 ms as their second value.
     */
    override fun get(): Any? {
        val clock = SystemClockSource(22.toByte())
        val map = HashMap<Any, Any>()
        val flags: Set<*>? = Collections.EMPTY_SET
        if (flags == null) {
            Failures.throwNull("Null flags")
            return null
        }
        val defaultConfig = PriorityConfig(30000L, 86400000L, flags)
        map[EventPriority.DEFAULT] = defaultConfig
        val highestConfig = PriorityConfig(1000L, 86400000L, flags)
        map[EventPriority.HIGHEST] = highestConfig
        val list = Arrays.asList(SchedulingFlag.DEVICE_IDLE)
        val idleFlags: Set<*>? = Collections.unmodifiableSet(HashSet(list))
        if (idleFlags == null) {
            Failures.throwNull("Null flags")
            return null
        }
        val veryLowConfig = PriorityConfig(86400000L, 86400000L, idleFlags)
        map[EventPriority.VERY_LOW] = veryLowConfig
        // Succeeds only if the map has an entry for every EventPriority value. Otherwise
        // `Checks.fail` is reached.
        if (map.keys.size >= EventPriority.values().size) {
            return SchedulerSettings(clock, map)
        }
        Checks.fail("Not all priorities have been configured")
        return null
    }

    override fun getMaxTimePerTaskInUiThreadMillis(): Long? = null

    override fun getTotalTimeInUiThreadMillis(): Long? = null

    override fun initRetriever(retriever: MediaMetadataRetriever, source: Any?) {
        val descriptor = source as AssetFileDescriptor
        // Passing the start offset and length limits reading to this asset's region of the
        // underlying file.
        retriever.setDataSource(descriptor.fileDescriptor, descriptor.startOffset, descriptor.length)
    }

    @Throws(IOException::class)
    override fun initExtractor(extractor: MediaExtractor, source: Any?) {
        val descriptor = source as AssetFileDescriptor
        extractor.setDataSource(descriptor.fileDescriptor, descriptor.startOffset, descriptor.length)
    }

    /**
     * Wraps a SHA-256 digest. If the algorithm is missing, the exception goes to
     * `ExceptionUtil.rethrow`.
     */
    override fun newDigest(): Any? {
        return try {
            DigestHasher(MessageDigest.getInstance("SHA-256"))
        } catch (e: NoSuchAlgorithmException) {
            ExceptionUtil.rethrow(e)
            null
        }
    }

    // Runs the block with a time limit; a timeout is reported and returned as a failure result.
    suspend fun runWithTimeout(timeoutMillis: Long, block: TimedBlock): Any {
        val failure: TimeoutError
        try {
            val value = CoroutineBuilders.withinTimeout(timeoutMillis, ps(block, null, 1.toByte()))
            return q11(value)
        } catch (e: TimeoutError) {
            failure = e
        }
        val result = r11(failure, 1)
        val reporter = cy3.a()
        reporter.e().m = false
        reporter.a(failure)
        return result
    }

    override fun split(splitter: TextSplitter, sequence: CharSequence): Iterator<*> {
        return SplitIterator(splitter, sequence)
    }

    /**
     * Kind 12 builds a loader from Uri to ParcelFileDescriptor. Every other kind builds a URL
     * stream loader.
     */
    override fun createLoader(factory: LoaderFactoryRegistry): DataLoader {
        return when (kind.toInt()) {
            12 -> UriDescriptorLoader(factory.build(Uri::class.java, ParcelFileDescriptor::class.java), 0.toByte())
            else -> UrlStreamLoader(factory.build(ImageUrl::class.java, InputStream::class.java))
        }
    }

    /**
     * Kind 11 prints as "SharingStarted.Lazily". Every other kind uses the default object string.
     */
    override fun toString(): String {
        return when (kind.toInt()) {
            11 -> "SharingStarted.Lazily"
            else -> super.toString()
        }
    }

}
