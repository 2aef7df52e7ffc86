package app.platform;

import android.graphics.ImageDecoder;

/**
 * Makes an {@link ImageDecoder} allocate its bitmaps in software memory.
 */
public final class DecoderAllocator {

    /**
     * Software bitmaps keep their pixels in ordinary memory, so the CPU can read and modify them.
     */
    public static void useSoftwareAllocator(ImageDecoder decoder) {
        decoder.setAllocator(ImageDecoder.ALLOCATOR_SOFTWARE);
    }
}
