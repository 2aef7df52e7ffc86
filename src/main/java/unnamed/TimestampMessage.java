/*
 * Message type whose single default instance is registered through l64.k at class load; f answers
 * requests with that instance, fresh instances, or kz3 and y74 objects built around it.
 */
package unnamed;

public final class TimestampMessage extends l64 {
    private static final TimestampMessage DEFAULT_INSTANCE;
    private int bits;
    private long timestamp;

    static {
        TimestampMessage defaultInstance = new TimestampMessage();
        DEFAULT_INSTANCE = defaultInstance;
        l64.k(TimestampMessage.class, defaultInstance);
    }

    // Answers the message-lite method codes, which arrive shifted by one.
    @Override
    public final Object f(int operation) {
        // After the shift: 0 returns byte 1, 2 a y74, 3 a new instance, 4 a kz3, and 5 the
        // default. 1 and every other code throw NullPointerException.
        switch (operation - 1) {
            case 0:
                return (byte) 1;
            case 1:
            default:
                throw null;
            case 2:
                return new y74(
                        DEFAULT_INSTANCE,
                        "",
                        new Object[]{"", ""});
            case 3:
                return new TimestampMessage();
            case 4:
                return new kz3(DEFAULT_INSTANCE);
            case 5:
                return DEFAULT_INSTANCE;
        }
    }
}
