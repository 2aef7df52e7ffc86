/*
 * Static helpers in four groups: reading length-prefixed fields from a Parcel, copying collections
 * into arrays, building drawables and temporary files, and downloading a trends RSS feed into
 * ranked DataTrend lists. In the Parcel readers, each field header int keeps a small id in its low
 * 16 bits and a byte size in its high 16 bits, or in a following int when those bits are all set.
 * A caller starts with readObjectHeader, which gives the object's end offset. It then reads each
 * field's header and passes it to one of the field readers, or to skipField. It finishes with
 * enforceFullyRead(end). fetchTrends goes from preferences to URL, parses the feed, groups entries
 * by day and ranks them, then wraps the list or an error message in a TrendsResult.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Outline;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.ColorStateListDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;
import android.os.StrictMode;
import android.util.Log;

import com.rometools.rome.feed.synd.SyndEntry;
import com.rometools.rome.feed.synd.SyndFeed;
import com.rometools.rome.io.SyndFeedInput;
import com.rometools.rome.io.XmlReader;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Array;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CancellationException;

import net.raltatia.hot_trends.R;
import net.raltatia.hot_trends.model.DataTrend;
import net.raltatia.hot_trends.model.Geos;
import net.raltatia.hot_trends.model.News;

public abstract class ParcelUtils {
    public static final ObjectPool objectPool = new ObjectPool((byte) 16);
    /**
     * Shared zero-length array returned by toObjectArray for empty input, so every empty result is
     * this same instance and nothing is allocated.
     */
    public static final Object[] EMPTY_OBJECTS = new Object[0];

    public static void clipOutlineToPath(Outline outline, Path intersection) {
        // API 30 and up accept any path; on 29 a non-convex path makes the convex setter throw,
        // and that exception is ignored; below 29 only convex paths are applied. In every case
        // where nothing is set, the outline is left as it was.
        if (Build.VERSION.SDK_INT >= 30) {
            OutlineCompat30.setPath(outline, intersection);
        } else {
            if (Build.VERSION.SDK_INT < 29) {
                if (intersection.isConvex()) {
                    OutlineCompat21.setConvexPath(outline, intersection);
                    return;
                }
                return;
            }
            try {
                OutlineCompat21.setConvexPath(outline, intersection);
            } catch (IllegalArgumentException unused) {
            }
        }
    }

    /**
     * The result length follows what the iterator yields, not size(). If the collection gives
     * fewer elements, the array is trimmed; if it gives more, the array is grown.
     */
    public static final Object[] toObjectArray(Collection<?> collection) {
        int size = collection.size();
        if (size == 0) {
            return EMPTY_OBJECTS;
        }
        Iterator<?> iterator = collection.iterator();
        // size() can be non-zero while the iterator is already empty, for example if the
        // collection changes between the two calls; the result is then empty.
        if (!iterator.hasNext()) {
            return EMPTY_OBJECTS;
        }
        Object[] array = new Object[size];
        int i = 0;
        while (true) {
            int next = i + 1;
            array[i] = iterator.next();
            if (next >= array.length) {
                if (!iterator.hasNext()) {
                    return array;
                }
                // The collection grew while being copied: enlarge by about half
                int newSize = next * 3 + 1 >>> 1;
                // When next*3+1 overflows, newSize is not above next, so growth is capped at
                // 2147483645 slots; only an array already that large fails. For example, next = 4
                // gives (13 >>> 1) = 6 slots.
                if (newSize <= next) {
                    newSize = 2147483645;
                    if (next >= 2147483645) {
                        throw new OutOfMemoryError();
                    }
                }
                array = Arrays.copyOf(array, newSize);
            } else if (!iterator.hasNext()) {
                // The iterator ended before the array was full, so only the `next` copied slots
                // are kept.
                return Arrays.copyOf(array, next);
            }
            i = next;
        }
    }

    /**
     * Follows the Collection.toArray(T[]) rule: the caller's array is filled if it is long enough,
     * with a null after the last element when room is left. Otherwise a new array of the same
     * component type is returned. Growth and trimming work as in toObjectArray.
     */
    public static final Object[] toTypedArray(Collection<?> collection, Object[] array) {
        int arrayIndex;
        Object[] returnArray;
        int size = collection.size();
        if (size == 0) {
            // For an empty collection, the caller's array comes back with its first slot cleared,
            // which marks "no elements" to the caller.
            if (array.length > 0) {
                array[0] = null;
            }
            return array;
        }
        Iterator<?> iterator = collection.iterator();
        if (!iterator.hasNext()) {
            if (array.length > 0) {
                array[0] = null;
            }
            return array;
        }
        if (size <= array.length) {
            returnArray = array;
        } else {
            // Made by reflection so the new array has the runtime component type of the caller's
            // array, and the cast to that array type holds.
            Object newInstance = Array.newInstance(array.getClass().getComponentType(), size);
            newInstance.getClass();
            returnArray = (Object[]) newInstance;
        }
        arrayIndex = 0;
        while (true) {
            int nextIndex = arrayIndex + 1;
            returnArray[arrayIndex] = iterator.next();
            if (nextIndex >= returnArray.length) {
                if (!iterator.hasNext()) {
                    return returnArray;
                }
                int totalSize = nextIndex * 3 + 1 >>> 1;
                if (totalSize <= nextIndex) {
                    totalSize = 2147483645;
                    if (nextIndex >= 2147483645) {
                        throw new OutOfMemoryError();
                    }
                }
                returnArray = Arrays.copyOf(returnArray, totalSize);
            } else if (!iterator.hasNext()) {
                // The caller's array had spare room: a null right after the last element marks
                // where the contents end, and the rest is left untouched.
                if (returnArray == array) {
                    array[nextIndex] = null;
                    return array;
                }
                return Arrays.copyOf(returnArray, nextIndex);
            }
            arrayIndex = nextIndex;
        }
    }

    /**
     * Accumulates values under one slot. The first value is stored bare, a second value turns the
     * slot into a list of both, and later values are added to that list. Any old value that is an
     * ArrayList is treated as that list and extended in place.
     */
    public static Object appendValue(Object oldValue, Object newValue) {
        if (oldValue == null) {
            return newValue;
        }
        if (oldValue instanceof ArrayList) {
            ((ArrayList) oldValue).add(newValue);
            return oldValue;
        }
        ArrayList<Object> arrayList = new ArrayList<>(4);
        arrayList.add(oldValue);
        arrayList.add(newValue);
        return arrayList;
    }

    /**
     * Binary search over the first segments.length entries of the directory, which must be sorted
     * ascending. It returns the index of the first entry greater than position. An exact hit on
     * position+1 returns that index. A miss ends with left = -(insertion+1), and ~left turns it
     * back into the insertion point. Example with directory {10, 25, 40}: position 12 searches for
     * 13, misses, and returns 1; position 9 finds 10 at index 0.
     */
    public static final int indexOfKey(SegmentedBytes bytes, int position) {
        int[] directory = bytes.directory;
        int target = position + 1;
        int size = bytes.segments.length - 1;
        int left = 0;
        while (true) {
            if (left > size) {
                left = -(left + 1);
                break;
            }
            int middle = (left + size) >>> 1;
            int midVal = directory[middle];
            if (midVal >= target) {
                if (midVal <= target) {
                    left = middle;
                    break;
                }
                size = middle - 1;
            } else {
                left = middle + 1;
            }
        }
        if (left >= 0) {
            return left;
        }
        return ~left;
    }

    public static long readLong(Parcel in, int header) {
        // Fixed-width fields must declare exactly their byte size in the header, or a
        // ParcelException is thrown before anything is read.
        enforceSize(in, header, 8);
        return in.readLong();
    }

    public static int readInt(Parcel in, int header) {
        enforceSize(in, header, 4);
        return in.readInt();
    }

    public static boolean readBoolean(Parcel in, int header) {
        enforceSize(in, header, 4);
        // Any non-zero int reads as true.
        return in.readInt() != 0;
    }

    public static IBinder readBinder(Parcel in, int header) {
        // A declared size of 0 marks an absent field and gives null with nothing consumed. After
        // the inner read, the position is moved to start + size, so bytes the inner read leaves
        // unconsumed are skipped and the next header lines up. The other object readers below
        // follow this same pattern.
        int size = readSize(in, header);
        int start = in.dataPosition();
        if (size == 0) {
            return null;
        }
        IBinder binder = in.readStrongBinder();
        in.setDataPosition(start + size);
        return binder;
    }

    public static Bundle readBundle(Parcel in, int header) {
        int size = readSize(in, header);
        int start = in.dataPosition();
        if (size == 0) {
            return null;
        }
        Bundle bundle = in.readBundle();
        in.setDataPosition(start + size);
        return bundle;
    }

    public static byte[] readByteArray(Parcel in, int header) {
        int size = readSize(in, header);
        int start = in.dataPosition();
        if (size == 0) {
            return null;
        }
        byte[] bytes = in.createByteArray();
        in.setDataPosition(start + size);
        return bytes;
    }

    public static byte[][] readByteArrayArray(Parcel in, int header) {
        int size = readSize(in, header);
        int start = in.dataPosition();
        if (size == 0) {
            return null;
        }
        // The payload is a count followed by that many byte arrays, each written in Parcel's own
        // byte-array format.
        int arrayLength = in.readInt();
        byte[][] returnArray = new byte[arrayLength][];
        for (int i = 0; i < arrayLength; i++) {
            returnArray[i] = in.createByteArray();
        }
        in.setDataPosition(start + size);
        return returnArray;
    }

    public static int[] readIntArray(Parcel in, int header) {
        int size = readSize(in, header);
        int start = in.dataPosition();
        if (size == 0) {
            return null;
        }
        int[] intArray = in.createIntArray();
        in.setDataPosition(start + size);
        return intArray;
    }

    public static Parcelable readParcelable(Parcel in, int header, Parcelable.Creator creator) {
        int size = readSize(in, header);
        int start = in.dataPosition();
        if (size == 0) {
            return null;
        }
        Parcelable parcelable = (Parcelable) creator.createFromParcel(in);
        in.setDataPosition(start + size);
        return parcelable;
    }

    public static String readString(Parcel in, int header) {
        int size = readSize(in, header);
        int start = in.dataPosition();
        if (size == 0) {
            return null;
        }
        String string = in.readString();
        in.setDataPosition(start + size);
        return string;
    }

    public static Object[] readTypedArray(Parcel in, int header, Parcelable.Creator creator) {
        int size = readSize(in, header);
        int start = in.dataPosition();
        if (size == 0) {
            return null;
        }
        Object[] array = in.createTypedArray(creator);
        in.setDataPosition(start + size);
        return array;
    }

    public static ArrayList readTypedList(Parcel in, int header, Parcelable.Creator creator) {
        int size = readSize(in, header);
        int start = in.dataPosition();
        if (size == 0) {
            return null;
        }
        ArrayList arrayList = in.createTypedArrayList(creator);
        in.setDataPosition(start + size);
        return arrayList;
    }

    // The size sits in the upper 16 bits of the header; if they are all set, it follows as a separate int
    public static int readSize(Parcel in, int header) {
        // -65536 is 0xFFFF0000. Casting to char keeps the upper 16 bits as an unsigned value, so
        // header 0x00080003 gives size 8. A header whose upper half is 0xFFFF instead costs one
        // more int read from the parcel.
        if ((header & ~0xffff) != -65536) {
            return (char) (header >> 16);
        }
        return in.readInt();
    }

    public static void skipField(Parcel in, int header) {
        // Moves past the field's payload without reading it, for ids the caller does not handle.
        int length = readSize(in, header);
        int start = in.dataPosition();
        in.setDataPosition(start + length);
    }

    public static int readObjectHeader(Parcel in) {
        int header = in.readInt();
        int size = readSize(in, header);
        int start = in.dataPosition();
        // The low 16 bits must equal 20293; only then is this an object header. The size is still
        // read first, so the thrown message reports the raw header in hex.
        if (((char) header) != 20293) {
            String hexString = Integer.toHexString(header);
            throw new ParcelException("Expected object header. Got 0x".concat(hexString), in);
        }
        int result = size + start;
        // The end offset must not wrap past int range and must not lie beyond the parcel's data.
        // It is returned so the caller can later pass it to enforceFullyRead.
        if (result < start || result > in.dataSize()) {
            throw new ParcelException("Size read is invalid start=" + start + " end=" + result, in);
        }
        return result;
    }

    public static void enforceFullyRead(Parcel in, int end) {
        int position = in.dataPosition();
        // Reading stopped too early and reading ran past the end both fail, because the check is
        // for exact equality.
        if (position != end) {
            throw new ParcelException("Overread allowed size end=" + end, in);
        }
    }

    public static void enforceSize(Parcel in, int header, int size) {
        int blockSize = readSize(in, header);
        if (blockSize != size) {
            throw new ParcelException("Expected size " + size + " got " + blockSize + " (0x" + Integer.toHexString(blockSize) + ')', in);
        }
    }

    public static void checkSize(Parcel in, int blockSize, int size) {
        // Same check as enforceSize, for a size the caller has already read.
        if (blockSize != size) {
            throw new ParcelException("Expected size " + size + " got " + blockSize + " (0x" + Integer.toHexString(blockSize) + ')', in);
        }
    }

    /**
     * Returns states with the checked state present, without changing the input. An array that
     * already holds 16842912 is returned as is. Otherwise the first 0 slot in a clone is filled;
     * {5, 0, 0} becomes {5, state_checked, 0}. With no 0 slot, a copy one slot longer ends with
     * the state.
     */
    public static int[] withCheckedState(int[] states) {
        int i2 = 0;
        while (true) {
            if (i2 >= states.length) {
                int[] copyOf = Arrays.copyOf(states, states.length + 1);
                copyOf[states.length] = android.R.attr.state_checked;
                return copyOf;
            } else if (states[i2] == 16842912) {
                return states;
            } else {
                if (states[i2] == 0) {
                    int[] copy = (int[]) states.clone();
                    copy[i2] = android.R.attr.state_checked;
                    return copy;
                }
                i2++;
            }
        }
    }

    /**
     * Null in gives null out. A drawable is mutated and tinted only when a tint list is given, so
     * drawables sharing state are not changed otherwise.
     */
    public static Drawable tintDrawable(Drawable drawable, ColorStateList colorStateList, PorterDuff.Mode mode) {
        if (drawable == null) {
            return null;
        }
        if (colorStateList != null) {
            drawable = drawable.mutate();
            drawable.setTintList(colorStateList);
            if (mode != null) {
                drawable.setTintMode(mode);
            }
        }
        return drawable;
    }

    /**
     * Stacks layer2 over layer1, centred, sized to fit inside layer1. A null layer returns the
     * other one unchanged.
     */
    public static Drawable createScaledLayerDrawable(Drawable layer1, Drawable layer2, int w, int h) {
        if (layer1 == null) {
            return layer2;
        }
        if (layer2 == null) {
            return layer1;
        }
        // A requested size of -1 falls back first to layer2's intrinsic size, then to layer1's.
        int newWidth = w == -1 ? layer2.getIntrinsicWidth() : w;
        int newWidth2 = newWidth == -1 ? layer1.getIntrinsicWidth() : newWidth;
        int newHeight = h == -1 ? layer2.getIntrinsicHeight() : h;
        int newHeight2 = newHeight == -1 ? layer1.getIntrinsicHeight() : newHeight;
        // When the target is larger than layer1 in either dimension, it is scaled down keeping its
        // own aspect ratio until it fits. With layer1 at 100x50 and a target of 200x200: ratio 1.0
        // < 2.0, so height becomes 50 and width 50.
        if (newWidth2 > layer1.getIntrinsicWidth() || newHeight2 > layer1.getIntrinsicHeight()) {
            float scale = (newWidth2 * 1.0f) / newHeight2;
            if (scale >= (layer1.getIntrinsicWidth() * 1.0f) / layer1.getIntrinsicHeight()) {
                newWidth2 = layer1.getIntrinsicWidth();
                newHeight2 = (int) (newWidth2 / scale);
            } else {
                newHeight2 = layer1.getIntrinsicHeight();
                newWidth2 = (int) (newHeight2 * scale);
            }
        }
        LayerDrawable draw = new LayerDrawable(new Drawable[]{layer1, layer2});
        draw.setLayerSize(1, newWidth2, newHeight2);
        draw.setLayerGravity(1, 17);
        return draw;
    }

    public static ColorStateList toColorStateList(Drawable drawable) {
        // A plain colour becomes a single-colour list. From API 29, a ColorStateListDrawable gives
        // its own list. Any other drawable, or null, gives null.
        if (drawable instanceof ColorDrawable) {
            return ColorStateList.valueOf(((ColorDrawable) drawable).getColor());
        } else if (Build.VERSION.SDK_INT < 29 || !(drawable instanceof ColorStateListDrawable)) {
            return null;
        } else {
            return ((ColorStateListDrawable) drawable).getColorStateList();
        }
    }

    /**
     * Links the completer and the returned future both ways before attachCompleter runs, so the
     * resolver receives a fully linked completer. The tag defaults to the resolver's class and is
     * replaced by a non-null return value. An exception from attachCompleter fails the future
     * instead of propagating, so a future is always returned.
     */
    public static CompleterFuture executeTask(FutureResolver param) {
        FutureCompleter h = new FutureCompleter();
        ResolvableTaskFuture future = new ResolvableTaskFuture();
        h.resolvableFuture = future;
        CompleterFuture taskFuture = new CompleterFuture(h);
        h.future = taskFuture;
        h.tag = param.getClass();
        try {
            Object result = param.attachCompleter(h);
            if (result != null) {
                h.tag = result;
            }
        } catch (Exception exp) {
            taskFuture.delegate.setException(exp);
        }
        return taskFuture;
    }

    public static int combineHashCode(List list, int i) {
        // Worked example: a list hash of 1 and i = 2 give (1+2)*31 = 93; the sum and the product
        // wrap on int overflow.
        return (list.hashCode() + i) * 31;
    }

    public static boolean isEmulator() {
        // From API 31, the fingerprint and hardware strings are checked; older releases look only
        // at the device name prefix.
        if (Build.VERSION.SDK_INT >= 31) {
            return Build.FINGERPRINT.contains("generic") || Build.FINGERPRINT.contains("emulator") || Build.HARDWARE.contains("ranchu");
        }
        return Build.DEVICE.startsWith("generic");
    }

    public static MappedByteBuffer mapFileUri(Context context, Uri uri) {
        // Opens the Uri read-only and maps the whole file. Both the descriptor and the stream are
        // closed on leaving the try blocks, but under java.nio rules the mapping stays valid after
        // its channel closes. A missing descriptor or any IOException gives null.
        try (ParcelFileDescriptor descriptor = context.getContentResolver().openFileDescriptor(uri, "r", null)) {
            if (descriptor == null) {
                return null;
            }
            try (FileInputStream fis = new FileInputStream(descriptor.getFileDescriptor())) {
                FileChannel fileChannel = fis.getChannel();
                long size = fileChannel.size();
                MappedByteBuffer newDirectByteBuffer = fileChannel.map(FileChannel.MapMode.READ_ONLY, 0, size);
                return newDirectByteBuffer;
            }
        } catch (IOException unused) {
            return null;
        }
    }

    public static File createTempFontFile(Context context) {
        File cacheDir = context.getCacheDir();
        if (cacheDir == null) {
            return null;
        }
        // The process and thread ids in the prefix keep names apart across processes and threads.
        // The counter then tries up to 100 names (0 to 99). createNewFile returns false for a name
        // already taken, so only a file this call created is returned; null if every attempt fails
        // or there is no cache directory.
        int myPid = android.os.Process.myPid();
        int myTid = android.os.Process.myTid();
        String prefix = ".font" + myPid + '-' + myTid + '-';
        int counter = 0;
        while (counter < 100) {
            File file = new File(cacheDir, IndexedNames.withIndex(counter, prefix));
            counter++;
            try {
                if (file.createNewFile()) {
                    return file;
                }
            } catch (IOException unused) {
            }
        }
        return null;
    }

    public static boolean copyStreamToFile(File file, InputStream inputStream) {
        // Disk writes are allowed for this thread only for the copy; the previous policy is
        // restored in finally on both success and failure.
        StrictMode.ThreadPolicy te = StrictMode.allowThreadDiskWrites();
        FileOutputStream fileOutputStream = null;
        try {
            // Opened without append, so existing content is replaced. The input stream is read
            // until end but not closed here; that stays with the caller.
            fileOutputStream = new FileOutputStream(file, false);
            byte[] buf = new byte[1024];
            while (true) {
                int c = inputStream.read(buf);
                if (c == -1) {
                    break;
                }
                fileOutputStream.write(buf, 0, c);
            }
            return true;
        } catch (IOException e) {
            Log.e("TypefaceCompatUtil", "Error copying resource contents to temp file: " + e.getMessage());
            return false;
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException unused) {
                }
            }
            StrictMode.setThreadPolicy(te);
        }
    }

    /**
     * Builds the trends list for the country stored in preferences: the widget key when fromWidget
     * is set, the app key otherwise. Cancellation is rethrown; every other exception becomes a
     * failure TrendsResult carrying its message.
     */
    public static TrendsResult fetchTrends(Context context, boolean fromWidget, boolean isAuto) {
        context.getClass();
        context.getApplicationContext();
        SharedPreferences prefs = context.getSharedPreferences(PreferenceNames.defaultName(context), 0);
        ArrayList<DataTrend> arrayList = new ArrayList<>();
        ArrayList<Date> pubDates = new ArrayList<>();
        ArrayList<DataTrend> result = new ArrayList<>();
        try {
            String url = context.getString(R.string.url_rss);
            url.getClass();
            String geo;
            if (fromWidget) {
                geo = prefs.getString("widget_country_id", "");
                // A key stored with a null value would give null, so it is turned into an empty
                // string before being put into the URL.
                if (geo == null) {
                    geo = "";
                }
            } else {
                geo = prefs.getString("country_id", "");
                if (geo == null) {
                    geo = "";
                }
            }
            // The url_rss resource is a format string with one placeholder, and the country id
            // fills it.
            URL url2 = new URL(String.format(url, Arrays.copyOf(new Object[]{geo}, 1)));
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.US);
            SyndFeedInput input = new SyndFeedInput();
            InputStream stream = url2.openStream();
            SyndFeed feed;
            // The stream is closed whether parsing succeeds or throws; on failure the original
            // Throwable is rethrown after closing.
            try {
                feed = input.build(new XmlReader(stream));
            } catch (Throwable th) {
                StringUtils.closeFinally(stream, th);
                throw th;
            }
            StringUtils.closeFinally(stream, null);
            if (feed != null) {
                Iterator<SyndEntry> it = feed.getEntries().iterator();
                String curDate = "";
                while (it.hasNext()) {
                    SyndEntry item = it.next();
                    Date pubDate = item.getPublishedDate();
                    // Entries without a publish date are skipped completely and never take part in
                    // day grouping or ranking.
                    if (pubDate != null) {
                        String pubYmd = sdf.format(pubDate);
                        pubYmd.getClass();
                        // When only the latest day is wanted, stop at the first entry of an older day
                        if (!curDate.equals(pubYmd) && isAuto && !arrayList.isEmpty()) {
                            break;
                        }
                        ArrayList<News> newsList = new ArrayList<>();
                        Iterator<MarkupElement> it2 = item.getForeignMarkup().iterator();
                        String approx = "";
                        while (it2.hasNext()) {
                            MarkupElement ext = it2.next();
                            String markupName = ext.name;
                            // When several approx_traffic elements appear, the last one wins.
                            if (StringUtils.areEqual(markupName, "approx_traffic")) {
                                approx = ext.getValue();
                            } else if (StringUtils.areEqual(markupName, "news_item")) {
                                // Every news_item starts from empty strings, so missing child
                                // elements give empty fields rather than nulls.
                                String title = "";
                                String snippet = title;
                                String url3 = snippet;
                                String picture = url3;
                                String source = picture;
                                Iterator it3 = ext.getChildElements().iterator();
                                while (it3.hasNext()) {
                                    MarkupElement ext2 = (MarkupElement) it3.next();
                                    String name = ext2.name;
                                    if (name != null) {
                                        switch (name) {
                                            case "news_item_snippet":
                                                snippet = ext2.getValue();
                                                break;
                                            case "news_item_url":
                                                url3 = ext2.getValue();
                                                break;
                                            case "news_item_title":
                                                title = ext2.getValue();
                                                break;
                                            case "news_item_picture": {
                                                String pictureUrl = ext2.getValue();
                                                // A non-blank picture URL without a scheme, such as
                                                // "//host/img.jpg", gets "https:" put in front.
                                                if (!TextChecks.isBlank(pictureUrl) && !TextOps.startsWith(pictureUrl, "https:", false)) {
                                                    pictureUrl = "https:" + pictureUrl;
                                                }
                                                picture = pictureUrl;
                                                break;
                                            }
                                            case "news_item_source":
                                                source = ext2.getValue();
                                                break;
                                            default:
                                                break;
                                        }
                                    }
                                }
                                newsList.add(new News(title, snippet, url3, picture, source));
                            }
                        }
                        // A placeholder News with null fields is added, so each trend carries at
                        // least one news entry.
                        if (newsList.isEmpty()) {
                            newsList.add(new News(null, null, null, null, null, 31, null));
                        }
                        DataTrend trend = new DataTrend(0, null, 0, null, null, null, null, 127, null);
                        String entryTitle = item.getTitle();
                        entryTitle.getClass();
                        trend.setTitle(entryTitle);
                        // Commas and plus signs are stripped before parsing, so "20,000+" becomes
                        // 20000; text that does not parse gives 0.
                        Integer num = NumberParsing.toIntOrNull(TextOps.replace(TextOps.replace(approx, ",", ""), "+", ""));
                        trend.setApproxTraffic(num != null ? num.intValue() : 0);
                        String entryLink = item.getLink();
                        entryLink.getClass();
                        trend.setLink(entryLink);
                        trend.setNews(newsList);
                        trend.setTrendDate(pubYmd);
                        arrayList.add(trend);
                        pubDates.add(pubDate);
                        curDate = pubYmd;
                    }
                }
            }
            if (!arrayList.isEmpty()) {
                // A LinkedHashMap keeps the days in the order they first appear in the feed, and
                // that order decides the order of days in the result.
                LinkedHashMap<String, List<DataTrend>> dateMap = new LinkedHashMap<>();
                for (DataTrend trendItem : arrayList) {
                    String dateKey = trendItem.getTrendDate();
                    List<DataTrend> group = dateMap.get(dateKey);
                    if (group == null) {
                        group = new ArrayList<>();
                        dateMap.put(dateKey, group);
                    }
                    group.add(trendItem);
                }
                // Rank the trends of each day separately
                for (String trendDate : dateMap.keySet()) {
                    ArrayList<DataTrend> sameDate = new ArrayList<>();
                    for (DataTrend candidate : arrayList) {
                        if (StringUtils.areEqual(candidate.getTrendDate(), trendDate)) {
                            sameDate.add(candidate);
                        }
                    }
                    // Ranks start at 1 in the sorted order and restart for each day.
                    List sortedDesc = ListUtils.sortedWith(sameDate, new MergedComparator((byte) 4));
                    Iterator it5 = sortedDesc.iterator();
                    int trendOrder = 0;
                    while (it5.hasNext()) {
                        DataTrend td = (DataTrend) it5.next();
                        trendOrder++;
                        td.setRank(trendOrder);
                    }
                    result.addAll((Collection) sortedDesc);
                }
            }
            // pubDates is non-empty only when trends were added, so result has a first element
            // here. It receives the newest publish date, found by sorting newest first.
            if (!pubDates.isEmpty()) {
                Comparator<Date> c = Comparator.reverseOrder();
                c.getClass();
                if (pubDates.size() > 1) {
                    Collections.sort(pubDates, c);
                }
                Date chrDate = pubDates.get(0);
                result.get(0).setLastUpdate(chrDate);
            }
            String str4 = "";
            // A feed that parses but yields no dated entries is reported as a failure with the
            // localized message.
            if (result.isEmpty()) {
                String failMessage = context.getString(R.string.msg_get_trend_list_failed);
                failMessage.getClass();
                return new TrendsResult(null, failMessage, true);
            }
            return new TrendsResult(result, str4, false);
        } catch (CancellationException exp) {
            // Rethrown so that cancelling the calling task still cancels it and is not reported as
            // a fetch failure.
            throw exp;
        } catch (Exception exp2) {
            String error = exp2.getMessage();
            String message;
            // A null or blank exception message falls back to the exception's toString, so the
            // failure text is never empty.
            if (error != null) {
                if (TextChecks.isBlank(error)) {
                    error = null;
                }
                message = error != null ? error : exp2.toString();
            } else {
                message = exp2.toString();
            }
            message.getClass();
            return new TrendsResult(null, message, true);
        }
    }

    public static ads_mobile_sdk.fy3 createDefaultHandler() {
        // Each call builds a new handler from four freshly constructed parts, so callers never
        // share instances.
        return new ads_mobile_sdk.fy3(new ads_mobile_sdk.e33(), new ads_mobile_sdk.aq1(), new ads_mobile_sdk.d63(),
                new ads_mobile_sdk.lc());
    }
}
