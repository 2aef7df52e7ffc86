/*
 * Holds the suspended state of ActivityMain's country-list loading: the saved activity, the last
 * resumed result and a step label. Resuming through h stores the result and re-enters
 * fetchCountryList with this object.
 */
package app.ui.handlers;

import net.raltatia.hot_trends.ui.ActivityMain;

@y6.e_2(c = "net.raltatia.hot_trends.ui.ActivityMain", f = "ActivityMain.kt", l = {207}, m = "setCountryList")
public final class CountryListContinuation extends y6.c_2 {
    public ActivityMain savedActivity;
    public final ActivityMain owner;
    public Object result;
    public int label;

    public CountryListContinuation(ActivityMain activityMain, w6.d_2<? super CountryListContinuation> completion) {
        super((w6.d_2) completion);
        this.owner = activityMain;
    }

    @Override
    public final Object h(Object obj) {
        this.result = obj;
        // Only the sign bit is added, so the step number in the low bits survives; a label of 1
        // becomes -2147483647.
        this.label |= Integer.MIN_VALUE;
        return ActivityMain.fetchCountryList(this.owner, this);
    }
}
