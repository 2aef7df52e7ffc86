/*
 * Turns a QueryResultListener callback into resuming a continuation. A result code of 0 resumes it
 * with the response's items as a List, and any other code resumes it with null. A callback that
 * arrives after the continuation has left IncompleteState is dropped, so this callback cannot
 * resume it a second time.
 */
package net.raltatia.hot_trends.ui;

import java.util.List;

import unnamed.IncompleteState;
import unnamed.QueryResponse;
import unnamed.QueryResultListener;
import unnamed.ResultStatus;
import unnamed.ResumableContinuation;

public final class ListResultCallback implements QueryResultListener {
    public final ResumableContinuation continuation;

    public ListResultCallback(ResumableContinuation continuation) {
        this.continuation = continuation;
    }

    @Override
    public final void onResult(ResultStatus result, QueryResponse list) {
        // result must be non-null; list is read only on success.
        result.getClass();
        ResumableContinuation cont;
        if (result.code == 0) {
            if (this.continuation.getState() instanceof IncompleteState) {

                cont = this.continuation;

                Object value = list.items;
                cont.resumeWith((List) value);

            }
        } else {
            if (this.continuation.getState() instanceof IncompleteState) {

                cont = this.continuation;
                cont.resumeWith(null);

            }
        }
    }
}
