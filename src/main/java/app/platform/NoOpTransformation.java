package app.platform;

import android.content.Context;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;

import java.security.MessageDigest;

/**
 * A {@link Transformation} that returns the resource unchanged and
 * adds nothing to the cache key digest.
 */
public final class NoOpTransformation<T> implements Transformation<T> {

    /**
     * Stateless, so one raw instance can be shared for every type T.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static final NoOpTransformation INSTANCE = new NoOpTransformation<>();

    @Override
    public Resource<T> transform(Context context, Resource<T> resource,
                                 int outWidth, int outHeight) {
        // The same object comes back, and outWidth and outHeight are ignored.
        return resource;
    }

    /**
     * Writes nothing, so the cache key is the same as it is without this transformation.
     */
    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
    }
}
