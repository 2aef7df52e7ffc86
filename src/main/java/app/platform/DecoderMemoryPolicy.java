package app.platform;

import android.graphics.ImageDecoder;

/**
 * Puts an {@link ImageDecoder} on the low-RAM memory policy.
 */
public final class DecoderMemoryPolicy {

    /**
     * The low-RAM policy lets the decoder trade image quality for a smaller bitmap.
     */
    public static void useLowRamMemoryPolicy(ImageDecoder decoder) {
        decoder.setMemorySizePolicy(ImageDecoder.MEMORY_POLICY_LOW_RAM);
    }
}
