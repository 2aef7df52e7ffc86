package unnamed

import com.google.android.gms.ads.MobileAds
import kotlinx.coroutines.CoroutineScope
import net.raltatia.hot_trends.MyApplication

// MyApplication.initializeAds' background work: initialises the ad SDK, then marks the ads as
// initialised and calls back the caller that started it.
class InitAdsCoroutine(
    private val context: MyApplication,
    // The ad SDK reads the application id from the manifest itself; the caller has checked it is there.
    @Suppress("UNUSED_PARAMETER") adsAppId: String,
    private val onInitialized: AdInitCallback
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        MobileAds.initialize(context) {
            context.adsInitialized = true
            onInitialized.invoke()
        }
    }
}
