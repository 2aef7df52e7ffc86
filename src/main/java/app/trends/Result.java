package app.trends;

import java.util.ArrayList;

/**
 * A generic (value, error flag, message) result.
 */
public final class Result<T> {

    /**
     * Whether the operation failed
     */
    public final boolean hasProblem;
    /**
     * The message if any
     */
    public final String message;
    /**
     * The value if any
     */
    public final T value;

    /**
     * Any ArrayList or null is stored as T unchecked; a mismatched T fails only where value is
     * read.
     */
    @SuppressWarnings("unchecked")
    public Result(final ArrayList value, final boolean hasProblem, final String message) {
        this.value = (T) value;
        this.hasProblem = hasProblem;
        this.message = message;
    }
}
