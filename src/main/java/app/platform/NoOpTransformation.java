package app.platform;

import com.bumptech.glide.g_2;

import resources.ImageResource;

import transformations.ResourceTransformation;

import java.security.MessageDigest;

/**
 * A {@link ResourceTransformation} that returns the resource unchanged and
 * adds nothing to the cache key digest.
 */
public final class NoOpTransformation<T> implements ResourceTransformation<T> {

    /**
     * Stateless, so one raw instance can be shared for every type T.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static final NoOpTransformation INSTANCE = new NoOpTransformation<>();

    @Override
    public ImageResource transform(g_2 context, ImageResource resource,
                                 int outWidth, int outHeight) {
        // The same object comes back, and outWidth and outHeight are ignored.
        return resource;
    }

    /**
     * Writes nothing, so the cache key is the same as it is without this transformation.
     */
    @Override
    public void updateDigest(MessageDigest messageDigest) {
    }
}
