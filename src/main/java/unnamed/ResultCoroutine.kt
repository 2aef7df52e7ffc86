/*
 * Runs one of two resumable steps against a ChannelSyncer as a state machine in invokeSuspend,
 * with the step chosen by kind. Kind 0 fetches a ResultHolder using the Boolean argument and turns
 * a caught failure into a FailedResult. Kind 1 runs a store query and wraps its result in a
 * KeyedValue. Both attach a count that defaults to attempt, but when the Boolean argument is true
 * it is read from owner.countSource(), which may suspend. invoke builds a fresh copy through
 * create and starts it, and state, label and saved carry progress between suspensions.
 */
package unnamed

/**
 * Two-argument suspend lambda: kind 0 fetches a result from [owner],
 * kind 1 runs a store query; both may attach the current count.
 */
class ResultCoroutine : SuspendLambdaBase, TwoArgFunction {
    /**
     * Resume point: 0 before the first call, 1 after the fetch or query, and 2 after the count
     * read; any other value is rejected as a resume before invoke.
     */
    @JvmField
    var state: Byte = 0

    /**
     * The Boolean argument, kept across suspension so the resumed branch knows whether to read the
     * count.
     */
    @JvmField
    var label: Boolean = false

    /**
     * Holds the caught error (kind 0) or the query result (kind 1) while the count read is
     * suspended.
     */
    @JvmField
    var saved: Any? = null

    @JvmField
    val kind: Byte

    @JvmField
    val owner: ChannelSyncer

    /**
     * Count used when the count source is not consulted.
     */
    @JvmField
    val attempt: Int

    constructor(owner: ChannelSyncer, attempt: Int, continuation: CoroutineContinuation<*>?, kind: Byte) :
        super(2, continuation) {
        this.kind = kind
        this.owner = owner
        this.attempt = attempt
    }

    override fun create(continuation: CoroutineContinuation<*>?, p2: Any?): CoroutineContinuation<*> {
        // Any nonzero kind becomes 1, so the copy runs the store-query branch.
        val copy = ResultCoroutine(owner, attempt, continuation, if (kind.toInt() == 0) 0.toByte() else 1.toByte())
        copy.label = p2 as Boolean
        return copy
    }

    override fun invoke(p1: Any?, p2: Any?): Any? {
        val flag = p1 as Boolean
        // Each call runs on a fresh copy starting at state 0, so the receiver's own state is not
        // advanced.
        return (create(p2 as CoroutineContinuation<*>?, flag) as ResultCoroutine).invokeSuspend(UnitValue.INSTANCE)
    }

    override fun invokeSuspend(y: Any?): Any? {
        var value = y
        var count = attempt
        val suspended = SuspendMarker.COROUTINE_SUSPENDED
        if (kind.toInt() == 0) {
            val flag: Boolean
            var holder: ResultHolder? = null
            var failure: Throwable? = null
            when (state.toInt()) {
                0 -> {
                    Preconditions.checkResult(value)
                    flag = label
                    try {
                        label = flag
                        state = 1
                        value = owner.fetch(flag, this)
                        if (value === suspended) return suspended
                        holder = value as ResultHolder?
                    } catch (e: Throwable) {
                        // A thrown fetch and a failed resume are both captured here instead of
                        // propagating, and become a FailedResult below.
                        failure = e
                    }
                }
                1 -> {
                    flag = label
                    try {
                        Preconditions.checkResult(value)
                        holder = value as ResultHolder?
                    } catch (e: Throwable) {
                        failure = e
                    }
                }
                2 -> {
                    flag = label
                    // Resumed after the count read: the parked error and the delivered count form
                    // the result, and failure stays null, so the count is not read again.
                    val error = saved as Throwable
                    Preconditions.checkResult(value)
                    count = (value as Number).toInt()
                    holder = FailedResult(error, count)
                }
                else -> {
                    CoroutineErrors.callbackError("call to 'resume' before 'invoke' with coroutine")
                    return null
                }
            }
            val error = failure
            if (error != null) {
                // With the flag set, the failure carries the current count instead of the attempt
                if (flag) {
                    val source = owner.countSource()
                    saved = error
                    label = flag
                    state = 2
                    val current: Any? = source.current()
                    if (current === suspended) return suspended
                    count = (current as Number).toInt()
                }
                // Example: with attempt 3 and flag false, a fetch that throws e gives
                // FailedResult(e, 3); with flag true and current() yielding 7 it gives
                // FailedResult(e, 7).
                holder = FailedResult(error, count)
            }
            return ValuePair(holder, flag)
        } else {
            var pendingCount = false
            when (state.toInt()) {
                0 -> {
                    Preconditions.checkResult(value)
                    val flag = label
                    label = flag
                    state = 1
                    // Unlike kind 0, errors from the query are not caught and propagate to the
                    // caller.
                    value = (owner.storeLazy.value as StoreAccess).execute(StoreQuery(3, null), this)
                    if (value === suspended) return suspended
                    pendingCount = flag
                }
                1 -> {
                    pendingCount = label
                    Preconditions.checkResult(value)
                }
                2 -> {
                    val stored = saved
                    Preconditions.checkResult(value)
                    count = (value as Number).toInt()
                    // Restores the query result that was parked in saved before suspending for the
                    // count.
                    value = stored
                }
                else -> {
                    CoroutineErrors.callbackError("call to 'resume' before 'invoke' with coroutine")
                    return null
                }
            }
            // Stays false after state 2, so the count is read at most once.
            if (pendingCount) {
                val source = owner.countSource()
                saved = value
                state = 2
                val current: Any? = source.current()
                if (current === suspended) return suspended
                count = (current as Number).toInt()
            }
            // A null result gets key 0; otherwise the key is the result's hashCode.
            return KeyedValue(value?.hashCode() ?: 0, count, value)
        }
    }
}
