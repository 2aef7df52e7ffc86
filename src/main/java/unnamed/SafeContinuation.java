/*
 * Tracks a decision state in a volatile int that is read and swapped through Unsafe. A state of 1
 * makes resume dispatch the result to the intercepted delegate. A state of 0 is swapped to 2, and
 * any later resume logs an error.
 */
package unnamed;

public final class SafeContinuation extends BaseContinuation {
    @Override
    public final void resumeWith(final Object result) {
        this.resume(result);
    }

    @Override
    public final void resume(Object result) {
        int state;
        do {
            // If the swap loses a race, for example because the state moved from 0 to 1, the loop
            // rereads the state and takes the matching case.
            state = UnsafeAccess.unsafe.getIntVolatile(this, SafeContinuation.STATE_OFFSET);
            switch (state) {
                case 0:
                    break;
                case 1:
                    // the other side already suspended, so the result is dispatched to it
                    DispatchUtil.resumeCancellable(ContinuationUtil.intercepted(this.delegate), ResultUtil.recover(result));
                    return;
                default:
                    Logger2.error("Already resumed");
                    return;
            }
        } while (!UnsafeAccess.unsafe.compareAndSwapInt(this, SafeContinuation.STATE_OFFSET, 0, 2));

    }

    /**
     * The unchecked cast lets a checked Throwable escape without being declared.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }


    private volatile int _decision$volatile;
    public static final long STATE_OFFSET;

    static {
        try {
            // Offset of the decision field used by every Unsafe access; any failure is rethrown
            // from the static initializer.
            STATE_OFFSET = UnsafeAccess.unsafe.objectFieldOffset(SafeContinuation.class.getDeclaredField("_decision$volatile"));
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public SafeContinuation(ExecutionContext context, Continuation delegate) {
        super(context, delegate);
    }

}
