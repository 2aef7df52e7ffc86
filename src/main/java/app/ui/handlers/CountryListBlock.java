package app.ui.handlers;

import app.trends.AppPreferences;
import app.trends.TrendRepository;

import net.raltatia.hot_trends.ui.ActivityMain;

@y6.e_2(c = "net.raltatia.hot_trends.ui.ActivityMain$setCountryList$2", f = "ActivityMain.kt", l = {}, m = "invokeSuspend")
public final class CountryListBlock extends y6.g_2 implements c7.p_2 {
    public final ActivityMain activity;

    public CountryListBlock(ActivityMain activityMain, w6.d_2<? super CountryListBlock> completion) {
        super(2, (w6.d_2) completion);
        this.activity = activityMain;
    }

    @Override
    public final w6.d_2<t6.f_2> b(Object obj, w6.d_2<?> completion) {
        // Each invocation gets a fresh instance, so no state carries over between runs.
        return (w6.d_2<t6.f_2>) (w6.d_2) new CountryListBlock(this.activity, (w6.d_2) completion);
    }

    @Override
    public final Object e(Object obj, Object obj2) {
        return ((CountryListBlock) (Object) b((k7.s_2) obj, (w6.d_2) obj2)).h(t6.f_2.a);
    }

    @Override
    public final Object h(Object obj) {
        androidx.lifecycle.l_2.h(obj);
        ActivityMain activityMain = this.activity;
        AppPreferences appPreferences = activityMain.prefs;
        if (appPreferences != null) {
            return TrendRepository.fetchCountryList(activityMain, appPreferences);
        }
        // prefs must be set before this block runs; otherwise this call reports it and the method
        // throws.
        d7.f_2.g("mPrefs");
        throw null;
    }
}
