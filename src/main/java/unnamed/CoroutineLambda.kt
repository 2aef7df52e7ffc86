/*
 * Runs one of twelve suspend bodies, chosen by caseIndex, using the create/invoke/invokeSuspend
 * shape of a Kotlin suspend lambda. invoke never runs the body on this instance: it asks create
 * for a fresh copy, which for some cases stores invoke's first argument in firstArg, then calls
 * invokeSuspend on that copy. On its first pass invokeSuspend sets started, calls the case's
 * suspending operation with this as the continuation, and returns the suspension marker if that
 * call suspends. A later resume takes the started branch and skips straight to the case's closing
 * steps. Cases 1 and 7 wrap their work in try/catch so that cleanup runs on both normal and
 * failing exits.
 */
package unnamed

import android.content.BroadcastReceiver

/**
 * Shared body of several two-argument suspend lambdas; [caseIndex] selects which one runs.
 */
class CoroutineLambda(
    secondArg: Any?,
    completion: uu?,
    @JvmField val caseIndex: Byte
) : e22(
    2, completion
), vj0
{
    // true once the body has been entered, so a resume only checks the result
    @JvmField
    var started: Boolean = false
    // Set once, in init, from the primary constructor. What it holds depends on caseIndex, as the
    // casts in create show, so code reading it must cast to the type its case expects.
    @JvmField
    val secondArg: Any?
    @JvmField
    var firstArg: Any? = null

    // Used by cases that carry two stored values (1, 5, 7, 8 and 10). The primary constructor and
    // init run first, so secondArg is already set when firstArg is assigned.
    constructor(firstArg: Any?, secondArg: Any?, completion: uu?, caseIndex: Byte) : this(secondArg, completion, caseIndex)
    {
        this.firstArg = firstArg
    }
    init {
        this.secondArg = secondArg
    }

    // Builds the instance that invoke actually runs, keeping caseIndex. Cases 0, 2, 3, 4, 6, 9 and
    // the fallback put value into the copy's firstArg. Cases 1, 5, 7, 8 and 10 copy both stored
    // fields and ignore value. Any caseIndex outside 0..10, including a negative byte, yields a
    // copy with caseIndex 11, which runs the else body of invokeSuspend.
    override fun create(completion: uu?, value: Any?): uu
    {
        return when(caseIndex)
        {
            // Case 0: the copy keeps the zh controller in secondArg and stores value, cast to o,
            // as firstArg. invokeSuspend later reads that value back as the vh1 scope.
            0.toByte() -> { CoroutineLambda((secondArg as zh?), completion, caseIndex).apply { firstArg = value as o? } }
            1.toByte() -> { CoroutineLambda((firstArg as hj0?), (secondArg as BroadcastReceiver.PendingResult?), completion, caseIndex) }
            2.toByte() -> { CoroutineLambda((secondArg as bo?), completion, caseIndex).apply { firstArg = value as o? } }
            3.toByte() -> { CoroutineLambda((secondArg as co?), completion, caseIndex).apply { firstArg = value } }
            4.toByte() -> { CoroutineLambda((secondArg as List<*>?), completion, caseIndex).apply { firstArg = value } }
            5.toByte() -> { CoroutineLambda((firstArg as vj0?), (secondArg as tx?), completion, caseIndex) }
            6.toByte() -> { CoroutineLambda((secondArg as jz?), completion, caseIndex).apply { firstArg = value } }
            7.toByte() -> {
                CoroutineLambda((firstArg as mu0?), (secondArg as hj0?), completion, caseIndex)
            }
            8.toByte() -> {
                CoroutineLambda((firstArg as ab1?), (secondArg as vh1?), completion, caseIndex)
            }
            9.toByte() -> {
                CoroutineLambda((secondArg as n62?), completion, caseIndex).apply { firstArg = value }
            }
            10.toByte() -> {
                CoroutineLambda((firstArg as n62?), (secondArg as ui0?), completion, caseIndex)
            }
            else -> { CoroutineLambda((secondArg as bf0?), completion, 11.toByte()).apply { firstArg = value } }
        }
    }

    // p2 is the completion and p1 is the value handed to create. For example, in case 3 a bf0
    // passed as p1 becomes firstArg of the copy, and its invokeSuspend passes it to source.f.
    // Every branch passes v72.a as the initial result.
    override fun invoke(p1: Any?, p2: Any?): Any?
    {
        return when (caseIndex)
        {
            0.toByte() -> {
                ((create(p2 as uu?, (p1 as vh1?)) as CoroutineLambda)).invokeSuspend(v72.a)
            }
            1.toByte() -> {
                // Cases 1, 5, 7, 8 and 10 cast p1, but their create branch discards it, so only
                // the cast's type check has any effect: a non-null p1 of another type throws
                // ClassCastException.
                val _invoke: tv? = (p1 as tv?)
                ((create(p2 as uu?, _invoke) as CoroutineLambda)).invokeSuspend(v72.a)
            }
            2.toByte() -> {
                ((create(p2 as uu?, (p1 as vh1?)) as CoroutineLambda)).invokeSuspend(v72.a)
            }
            3.toByte() -> {
                ((create(p2 as uu?, (p1 as bf0?)) as CoroutineLambda)).invokeSuspend(v72.a)
            }
            4.toByte() -> {
                ((create(p2 as uu?, (p1 as oy?)) as CoroutineLambda)).invokeSuspend(v72.a)
            }
            5.toByte() -> {
                val _invoke: tv? = (p1 as tv?)
                ((create(p2 as uu?, _invoke) as CoroutineLambda)).invokeSuspend(v72.a)
            }
            6.toByte() -> {
                val _invoke: f71? = (p1 as f71?)
                ((create(p2 as uu?, _invoke) as CoroutineLambda)).invokeSuspend(v72.a)
            }
            7.toByte() -> {
                val _invoke: tv? = (p1 as tv?)
                ((create(p2 as uu?, _invoke) as CoroutineLambda)).invokeSuspend(v72.a)
            }
            8.toByte() -> {
                val _invoke: tv? = (p1 as tv?)
                ((create(p2 as uu?, _invoke) as CoroutineLambda)).invokeSuspend(v72.a)
            }
            9.toByte() -> {
                val _invoke: x12? = (p1 as x12?)
                ((create(p2 as uu?, _invoke) as CoroutineLambda)).invokeSuspend(v72.a)
            }
            10.toByte() -> {
                val _invoke: tv? = (p1 as tv?)
                ((create(p2 as uu?, _invoke) as CoroutineLambda)).invokeSuspend(v72.a)
            }
            else -> {
                ((create(p2 as uu?, p1) as CoroutineLambda)).invokeSuspend(v72.a)
            }
        }
    }

    // Each branch has two paths. The first entry (started false) does the case's work. A resume
    // (started true) only passes result to l92.z before the closing steps. started is always set
    // just before the call that may suspend, so a resume after suspension lands on the resume
    // path.
    public override fun invokeSuspend(result: Any?): Any?
    {
        return when(caseIndex)
        {
            0.toByte() -> {
                val suspended = uv.COROUTINE_SUSPENDED
                // Resume path for case 0: the awaited call has already run, so after l92.z the
                // case ends with v72.a.
                if(this.started)
                {
                    if(!this.started)
                    {
                        jk.o("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    l92.z(result)
                }
                else
                {
                    l92.z(result)
                    // firstArg was stored by create from invoke's p1. It is cast through o to vh1
                    // and serves as the scope that receives states.
                    val scope: vh1 = (firstArg as o) as vh1
                    val controller: zh = secondArg as zh
                    val listener = xh(controller, scope)
                    val tracker: st = controller.a
                    // Register the listener; the first one starts tracking, and the current state is sent right away
                    synchronized(tracker.c)
                    {
                        // Listeners are registered while holding the tracker.c lock. The state is
                        // sent only when add reports that the collection changed.
                        if(tracker.d.add(listener))
                        {
                            // A size of 1 means this is the first registered listener. Only then
                            // is tracker.e computed by tracker.a(), logged, and tracker.c()
                            // called. Later listeners reuse the stored tracker.e.
                            if(tracker.d.size == 1)
                            {
                                tracker.e = tracker.a()
                                h21.d().a(tt.a, tracker.javaClass.simpleName + ": initial state = " + tracker.e)
                                tracker.c()
                            }
                            // Sends xt(controller.c()) when controller.d accepts the current
                            // tracker.e, and wt.a otherwise, so a new listener receives a state at
                            // once instead of waiting for a change.
                            val state: yt = if(controller.d(tracker.e)) xt(controller.c()) else wt.a
                            scope.j(state)
                        }
                    }
                    // The wh block receives the same listener that was registered, so the code it
                    // runs for p43.c can refer to that exact instance.
                    val awaitBlock = wh((secondArg as zh), listener, 0.toByte())
                    started = true
                    if(p43.c(scope, awaitBlock, this) === suspended)
                    {
                        return suspended
                    }
                }
                v72.a
            }
            1.toByte() -> {
                // pendingResult is finished on the normal end, and also when l92.z on resume or
                // block.invoke throws; the exception is then rethrown. When block suspends, the
                // method returns before finish, so finish happens on the later resume instead.
                val pendingResult: BroadcastReceiver.PendingResult = secondArg as BroadcastReceiver.PendingResult
                val suspended = uv.COROUTINE_SUSPENDED
                if(this.started)
                {
                    if(!this.started)
                    {
                        jk.o("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    try
                    {
                        l92.z(result)
                    }
                    catch(e: Throwable)
                    {
                        pendingResult.finish()
                        throw e
                    }
                }
                else
                {
                    l92.z(result)
                    try
                    {
                        // firstArg holds the hj0 block stored by the two-value constructor. It is
                        // invoked with this as its continuation.
                        val block: hj0 = firstArg as hj0
                        started = true
                        if(block.invoke(this) === suspended)
                        {
                            return suspended
                        }
                    }
                    catch(e: Throwable)
                    {
                        pendingResult.finish()
                        throw e
                    }
                }
                pendingResult.finish()
                v72.a
            }
            2.toByte() -> {
                val suspended = uv.COROUTINE_SUSPENDED
                if(this.started)
                {
                    if(!this.started)
                    {
                        jk.o("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    l92.z(result)
                }
                else
                {
                    l92.z(result)
                    // Case 2: the bound value may be null here, because the cast is to vh1? and is
                    // passed as is to source.c.
                    val scope: vh1? = (firstArg as o?) as vh1?
                    val source: bo = secondArg as bo
                    started = true
                    if(source.c(scope, this) === suspended)
                    {
                        return suspended
                    }
                }
                v72.a
            }
            3.toByte() -> {
                val suspended = uv.COROUTINE_SUSPENDED
                if(this.started)
                {
                    if(!this.started)
                    {
                        jk.o("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    l92.z(result)
                }
                else
                {
                    l92.z(result)
                    // Case 3 forwards the bound bf0 collector to the stored co source's f and ends
                    // with v72.a once that call completes.
                    val collector: bf0? = firstArg as bf0?
                    val source: co = secondArg as co
                    started = true
                    if(source.f(collector, this) === suspended)
                    {
                        return suspended
                    }
                }
                v72.a
            }
            4.toByte() -> {
                val suspended = uv.COROUTINE_SUSPENDED
                if(this.started)
                {
                    if(!this.started)
                    {
                        jk.o("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    l92.z(result)
                }
                else
                {
                    l92.z(result)
                    // Case 4 passes the stored list and the bound oy value to hy.a's o method. The
                    // list may be null because the cast allows it.
                    val collector: oy? = firstArg as oy?
                    val helper: i14 = hy.a
                    val list: List<*>? = secondArg as List<*>?
                    started = true
                    if(helper.o(list, collector, this) === suspended)
                    {
                        return suspended
                    }
                }
                v72.a
            }
            5.toByte() -> {
                // Cases 5 and 9 never compare with the suspension marker. Whatever the call
                // returns, the marker included, is returned as is, and on resume result itself is
                // returned rather than v72.a.
                if(this.started)
                {
                    if(!this.started)
                    {
                        jk.o("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    l92.z(result)
                    result
                }
                else
                {
                    l92.z(result)
                    val block: vj0 = firstArg as vj0
                    // The value passed to block is the b field of the stored tx, read at the time
                    // of this first entry, not when create ran.
                    val value: Any? = (secondArg as tx).b
                    started = true
                    block.invoke(value, this)
                }
            }
            6.toByte() -> {
                val suspended = uv.COROUTINE_SUSPENDED
                if(this.started)
                {
                    if(!this.started)
                    {
                        jk.o("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    l92.z(result)
                }
                else
                {
                    l92.z(result)
                    // Case 6 hands the bound f71 element, which may be null, to the stored jz's d
                    // method.
                    val element: f71? = firstArg as f71?
                    val target: jz = secondArg as jz
                    started = true
                    if(target.d(element, this) === suspended)
                    {
                        return suspended
                    }
                }
                v72.a
            }
            7.toByte() -> {
                // The editing flag from store.b must be true only while an edit is running. On
                // every exit after it is set, except suspension, it is cleared: on throw in resume
                // or in the data call, on a failed cast, and on normal completion.
                val store: mu0 = firstArg as mu0
                val editing = store.b
                val suspended = uv.COROUTINE_SUSPENDED
                var outcome: Any? = result
                if(this.started)
                {
                    if(!this.started)
                    {
                        jk.o("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    try
                    {
                        l92.z(result)
                    }
                    catch(e: Throwable)
                    {
                        editing.set(false)
                        throw e
                    }
                }
                else
                {
                    l92.z(result)
                    // Nested edit() calls on the same thread are rejected
                    if(ht0.f(editing.get(), true))
                    {
                        // When the nested-call check holds, jk.o is called with this message and
                        // null is returned. The flag is left as it was, because it belongs to the
                        // outer edit.
                        jk.o("Don't call JavaDataStorage.edit() from within an existing edit() callback.\nThis causes deadlocks, and is generally indicative of a code smell.\nInstead, either pass around the initial `MutablePreferences` instance, or don't do everything in a single callback. ")
                        return null
                    }
                    editing.set(true)
                    try
                    {
                        val data: ly = store.c
                        // The hj0 transform is wrapped in hx and then in qf1 with byte 1. The
                        // result goes to store.c's a method, whose return value, or later resume
                        // result, is the outcome.
                        val transform = hx((secondArg as hj0?), null)
                        started = true
                        outcome = data.a(qf1(transform, null, 1.toByte()), this)
                        if(outcome === suspended)
                        {
                            return suspended
                        }
                    }
                    catch(e: Throwable)
                    {
                        editing.set(false)
                        throw e
                    }
                }
                // The cast to k91 sits inside try so that a result of another type also clears the
                // editing flag before the exception leaves.
                val edited: k91? = try
                {
                    outcome as k91?
                }
                catch(e: Throwable)
                {
                    editing.set(false)
                    throw e
                }
                editing.set(false)
                edited
            }
            8.toByte() -> {
                val suspended = uv.COROUTINE_SUSPENDED
                if(this.started)
                {
                    if(!this.started)
                    {
                        jk.o("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    l92.z(result)
                }
                else
                {
                    l92.z(result)
                    // Case 8 first waits through l92.h with 1000L. Only after that call completes,
                    // directly or on resume, does it log and send xt(7) to the stored vh1.
                    started = true
                    if(l92.h(1000L, this) === suspended)
                    {
                        return suspended
                    }
                }
                // This runs on both paths, so the log and the state are sent exactly once per run,
                // after the wait has finished.
                h21.d().a(bf2.a, "NetworkRequestConstraintController didn't receive neither onCapabilitiesChanged/onLost callback, sending `ConstraintsNotMet` after 1000 ms")
                (secondArg as vh1).j(xt(7))
                v72.a
            }
            9.toByte() -> {
                if(this.started)
                {
                    if(!this.started)
                    {
                        jk.o("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    l92.z(result)
                    result
                }
                else
                {
                    l92.z(result)
                    // Case 9 passes the bound x12 element, possibly null, to the stored n62's a
                    // method and returns that call's result directly.
                    val element: x12? = firstArg as x12?
                    val target: n62 = secondArg as n62
                    started = true
                    target.a(element, this)
                }
            }
            10.toByte() -> {
                val suspended = uv.COROUTINE_SUSPENDED
                if(this.started)
                {
                    if(!this.started)
                    {
                        jk.o("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    l92.z(result)
                }
                else
                {
                    l92.z(result)
                    // Case 10 uses the n62 stored in firstArg by the two-value constructor. The
                    // ui0 in secondArg is not read in this body.
                    val target: n62 = firstArg as n62
                    started = true
                    if(target.b(this) === suspended)
                    {
                        return suspended
                    }
                }
                v72.a
            }
            else -> {
                val suspended = uv.COROUTINE_SUSPENDED
                if(this.started)
                {
                    if(!this.started)
                    {
                        jk.o("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    l92.z(result)
                }
                else
                {
                    l92.z(result)
                    // Fallback case: the bound value from invoke is emitted to the stored bf0
                    // collector. A suspending emit leaves v72.a to be returned on resume.
                    val value: Any? = firstArg
                    val collector: bf0 = secondArg as bf0
                    started = true
                    if(collector.emit(value, this) === suspended)
                    {
                        return suspended
                    }
                }
                v72.a
            }
        }
    }
}
