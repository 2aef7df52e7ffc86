/*
 * Merges several flow sources into one stream of combined results, as a resumable state machine.
 * On the first run it starts one SourceForwarder per source, and all of them feed indexed updates
 * into one shared channel. The loop then stores each update in a slot array, one slot per source,
 * and counts down the sources that have not yet emitted. Once that count reaches zero, every round
 * passes the latest values to the combiner. Between suspensions the locals are saved in the
 * fields, and `state` records where to resume: 0 on first run, 1 while waiting on the channel, 3
 * after calling the combiner.
 */
package unnamed

import java.util.Arrays
import java.util.concurrent.atomic.AtomicInteger

// Collects all sources and hands the latest value of each to the combiner once every source has emitted.
class MultiSourceCollector(
    @JvmField val sources: Array<FlowSource>,
    @JvmField val outputSpec: SourceArrayHolder,
    @JvmField val combiner: TripleFunction,
    @JvmField val scope: ValueCollector,
    uu1: ContinuationRef,
) : SuspendLambdaBase(2, uu1), PairFunction {

    @JvmField
    var channel: UpdateChannel? = null

    @JvmField
    var flags: ByteArray? = null

    @JvmField
    var remaining: Int = 0

    @JvmField
    var round: Int = 0

    @JvmField
    var state: Byte = 0

    // Holds the coroutine scope until the first resume, then the array of latest values.
    @JvmField
    var values: Any? = null

    /**
     * Builds a fresh instance with the same sources and combiner. The passed value, the task
     * scope, is parked in `values` so that label 0 can read it.
     */
    override fun create(completion: ContinuationRef, value: Any?): ContinuationRef {
        val collector = MultiSourceCollector(sources, outputSpec, combiner, scope, completion)
        collector.values = value
        return collector
    }

    /**
     * Starts a new run. Each invocation gets its own collector, so the saved fields are never
     * shared between runs.
     */
    override fun invoke(scopeArg: Any?, completionArg: Any?): Any? {
        val taskScope = scopeArg as TaskScope
        return (create(completionArg as ContinuationRef, taskScope) as MultiSourceCollector)
            .invokeSuspend(UnitValue.instance)
    }

    override fun invokeSuspend(result: Any?): Any? {
        val label = state
        val marker = Sentinels.uninitialized
        val suspended = CoroutineState.COROUTINE_SUSPENDED
        var remainingCount: Int
        val epochs: ByteArray
        val updates: UpdateChannel
        val latest: Array<Any?>
        var epoch: Int
        var received: Any?
        if (label.toInt() == 1) {
            epoch = round
            remainingCount = remaining
            epochs = flags!!
            updates = channel!!
            @Suppress("UNCHECKED_CAST")
            latest = values as Array<Any?>
            ResultChecks.rethrowFailure(result)
            received = (result as ChannelOutcome).raw
        } else {
            val previousEpoch: Int
            if (label.toInt() == 0) {
                ResultChecks.rethrowFailure(result)
                val taskScope = values as TaskScope
                remainingCount = sources.size
                // With no sources nothing is launched and the combiner is never called.
                if (remainingCount == 0) {
                    return UnitValue.instance
                }
                latest = arrayOfNulls(remainingCount)
                // Each slot starts as the marker, so the first value from a source can be
                // recognised and counted.
                Arrays.fill(latest, 0, remainingCount, marker)
                updates = ChannelFactory.create(remainingCount, null, null, 6)
                val open = AtomicInteger(remainingCount)
                for (i in 0 until remainingCount) {
                    CoroutineBuilders.start(
                        taskScope,
                        null,
                        null,
                        SourceForwarder(sources, i, open, updates, null, 0.toByte()),
                        3
                    )
                }
                // Records, per source, the round in which it last updated. This lets the drain
                // loop notice a second update from the same source.
                epochs = ByteArray(remainingCount)
                previousEpoch = 0
            } else if (label.toInt() == 2 || label.toInt() == 3) {
                previousEpoch = round
                remainingCount = remaining
                epochs = flags!!
                updates = channel!!
                @Suppress("UNCHECKED_CAST")
                latest = values as Array<Any?>
                ResultChecks.rethrowFailure(result)
            } else {
                Checks.fail("call to 'resume' before 'invoke' with coroutine")
                return null
            }
            // Rounds wrap as a byte, so 127 + 1 becomes -128. This still matches the byte stored
            // in `epochs` because both sides go through `toByte`.
            epoch = (previousEpoch + 1).toByte().toInt()
            values = latest
            channel = updates
            flags = epochs
            remaining = remainingCount
            round = epoch
            // Saved before the receive, so a resumption lands in the label 1 branch.
            state = 1
            received = updates.receiveResult(this)
            if (received === suspended) {
                return suspended
            }
        }
        while (true) {
            var update = ChannelOutcome.valueOrNull(received) as IndexedUpdate?
            if (update == null) {
                return UnitValue.instance
            }
            // Drain every update already queued in this round before combining.
            while (update != null) {
                val index = update.index
                val previous = latest[index]
                latest[index] = update.value
                // Only the first value from a source lowers the pending count. Later updates just
                // replace the slot.
                if (previous === marker) {
                    remainingCount--
                }
                // A second queued update from the same source ends the drain. For example, in
                // round 5 source 0 sets `epochs[0]` to 5; a second update from source 0 overwrites
                // `latest[0]` and stops the drain, so the combiner sees that newer value.
                if (epochs[index].toInt() == epoch) {
                    break
                }
                epochs[index] = epoch.toByte()
                // Polling does not suspend, so every update that is already queued is absorbed
                // into this round.
                update = ChannelOutcome.valueOrNull(updates.pollResult()) as IndexedUpdate?
            }
            // No combined result is produced until every source has emitted at least once.
            if (remainingCount == 0) {
                val results = arrayOfNulls<FlowValue>(outputSpec.items.size)
                ArrayCopies.copyRange(0, 0, 14, latest, results)
                values = latest
                channel = updates
                flags = epochs
                remaining = remainingCount
                round = epoch
                // Label 3 resumes into the shared branch, which bumps the round and waits on the
                // channel again.
                state = 3
                if (combiner.invoke(scope, results, this) === suspended) {
                    return suspended
                }
            }
            // Starts the next round and suspends on the channel if it is empty.
            epoch = (epoch + 1).toByte().toInt()
            values = latest
            channel = updates
            flags = epochs
            remaining = remainingCount
            round = epoch
            state = 1
            received = updates.receiveResult(this)
            if (received === suspended) {
                return suspended
            }
        }
    }
}
