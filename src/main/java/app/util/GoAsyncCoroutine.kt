/*
 * Lets a BroadcastReceiver run suspend work in a scope and finishes its PendingResult once the
 * work ends or throws.
 */
package app.util

import android.content.BroadcastReceiver

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

fun BroadcastReceiver.goAsync(
        context: CoroutineScope = GlobalScope,
        block: suspend () -> Unit,
) {
    // The member goAsync is called here, not this extension.
    val pendingResult: BroadcastReceiver.PendingResult = goAsync()
    context.launch {
        try {
            block()
        } finally {
            pendingResult.finish()
        }
    }
}
