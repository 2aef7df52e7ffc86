/*
 * Holds the suspended state of ActivityMain's trend-list loading: the saved activity, the last
 * result and a step label. Resuming through h stores the result and calls getTrendList again with
 * this object.
 */
package app.ui.handlers;

import net.raltatia.hot_trends.ui.ActivityMain;

@y6.e_2(c = "net.raltatia.hot_trends.ui.ActivityMain", f = "ActivityMain.kt", l = {303}, m = "getTrendList")
public final class TrendListContinuation extends y6.c_2 {
    public ActivityMain savedActivity;
    public Object result;
    public int label;
    public final ActivityMain owner;

    public TrendListContinuation(ActivityMain activityMain, w6.d_2<? super TrendListContinuation> completion) {
        super((w6.d_2) completion);
        this.owner = activityMain;
    }

    @Override
    public final Object h(Object obj) {
        this.result = obj;
        // Only the sign bit is added, so the step number in the low bits survives; a label of 2
        // becomes -2147483646.
        this.label |= Integer.MIN_VALUE;
        return ActivityMain.getTrendList(this.owner, this);
    }
}
