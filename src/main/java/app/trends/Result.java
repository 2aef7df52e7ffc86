package app.trends;

import java.util.ArrayList;

/**
 * A generic (value, error flag, message) result.
 */
public final class Result {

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
    public final ArrayList value;

    public Result(final ArrayList value, final boolean hasProblem, final String message) {
        this.value = value;
        this.hasProblem = hasProblem;
        this.message = message;
    }
}
