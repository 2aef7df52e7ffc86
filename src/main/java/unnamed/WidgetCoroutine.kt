/*
 * Drives resumable work in invokeSuspend, with the branch chosen by kind and the resume point
 * tracked by label. The ChannelSyncer branch always fetches with true. If that fetch fails, it
 * always reads the current count from countSource() to build a FailedResult, and it returns a
 * ValuePair flagged true. The other branch invokes a stored block, adds owner.f() to the TimeSpan
 * the block returns, passes the sum to v53.a and finishes with Unit. Each constructor fixes kind
 * and stores its inputs in target and extra, and invoke rebuilds an instance from them.
 */
package unnamed

import ads_mobile_sdk.v53
import android.content.Context
import android.content.Intent
import net.raltatia.hot_trends.model.DataTrend
import net.raltatia.hot_trends.service.ServiceMain
import net.raltatia.hot_trends.ui.ActivityDetail

/**
 * Suspend lambda with three variants selected by [kind]:
 * 0 fetches from a [ChannelSyncer], 1 handles widget intents, 2 runs a timed block.
 */
class WidgetCoroutine : SuspendLambdaBase, SingleArgFunction {
    /**
     * Resume point 0, 1 or 2; any other value is rejected as a resume before invoke.
     */
    @JvmField
    var label: Byte = 0

    @JvmField
    val kind: Byte

    /**
     * Holds the block or intent from construction; in the ChannelSyncer branch it is overwritten
     * with the fetch error while the count read is suspended.
     */
    @JvmField
    var extra: Any? = null

    /**
     * The ChannelSyncer, Context or v53 instance, cast back according to kind.
     */
    @JvmField
    val target: Any?

    constructor(owner: v53, continuation: CoroutineContinuation<*>?, block: SingleArgFunction) :
        super(1, continuation) {
        kind = 2
        extra = block
        target = owner
    }

    constructor(syncer: ChannelSyncer, continuation: CoroutineContinuation<*>?) : super(1, continuation) {
        kind = 0
        target = syncer
    }

    constructor(continuation: CoroutineContinuation<*>?, context: Context, intent: Intent) :
        super(1, continuation) {
        kind = 1
        extra = intent
        target = context
    }

    override fun invokeSuspend(result: Any?): Any? {
        val unit = UnitValue.INSTANCE
        val suspended = SuspendMarker.COROUTINE_SUSPENDED
        when (kind.toInt()) {
            0 -> {
                val syncer = target as ChannelSyncer
                var holder: ResultHolder? = null
                var failure: Throwable? = null
                when (label.toInt()) {
                    0 -> {
                        Preconditions.checkResult(result)
                        try {
                            label = 1
                            // Unlike ResultCoroutine, the flag is fixed to true here.
                            val fetched = syncer.fetch(true, this)
                            if (fetched === suspended) return suspended
                            holder = fetched as ResultHolder?
                        } catch (e: Throwable) {
                            // Captured instead of thrown, so a failed fetch still yields a result
                            // value.
                            failure = e
                        }
                    }
                    1 -> {
                        try {
                            Preconditions.checkResult(result)
                            holder = result as ResultHolder?
                        } catch (e: Throwable) {
                            failure = e
                        }
                    }
                    2 -> {
                        val error = extra as Throwable
                        Preconditions.checkResult(result)
                        // Resumed after the count read: the result pairs the parked error with the
                        // delivered count.
                        holder = FailedResult(error, (result as Number).toInt())
                    }
                    else -> {
                        CoroutineErrors.callbackError("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                }
                val error = failure
                if (error != null) {
                    // A failed fetch is reported together with the current count
                    val source = syncer.countSource()
                    extra = error
                    label = 2
                    val current: Any? = source.current()
                    if (current === suspended) return suspended
                    // Example: if the fetch throws e and current() returns 4, the holder is
                    // FailedResult(e, 4).
                    holder = FailedResult(error, (current as Number).toInt())
                }
                return ValuePair(holder, true)
            }
            else -> {
                val owner = target as v53
                val elapsed: Any?
                when (label.toInt()) {
                    0 -> {
                        Preconditions.checkResult(result)
                        val block = extra as SingleArgFunction
                        label = 1
                        // The block receives this as its continuation, and its result is cast to
                        // TimeSpan below.
                        elapsed = block.invoke(this)
                        if (elapsed === suspended) return suspended
                    }
                    1 -> {
                        Preconditions.checkResult(result)
                        elapsed = result
                    }
                    2 -> {
                        Preconditions.checkResult(result)
                        return unit
                    }
                    else -> {
                        CoroutineErrors.callbackError("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                }
                // Combines the block's raw value with owner.f() through TimeSpan.plus.
                val total = TimeSpan.plus((elapsed as TimeSpan).rawValue, owner.f())
                // Set before the call so that if v53.a suspends, the resume lands on label 2,
                // which only returns Unit.
                label = 2
                if (v53.a(total, owner, this) !== suspended) {
                    return unit
                }
                return suspended
            }
        }
    }

    override fun invoke(p1: Any?): Any? {
        val unit = UnitValue.INSTANCE
        val continuation = p1 as CoroutineContinuation<*>?
        return when (kind.toInt()) {
            // Each call builds a fresh instance from the same inputs and starts it at label 0 with
            // Unit.
            0 -> WidgetCoroutine(target as ChannelSyncer, continuation).invokeSuspend(unit)
            1 -> WidgetCoroutine(continuation, target as Context, extra as Intent).invokeSuspend(unit)
            else -> WidgetCoroutine(target as v53, continuation, extra as SingleArgFunction).invokeSuspend(unit)
        }
    }
}
