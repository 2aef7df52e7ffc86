/*
 * Runs one suspending call on thisRef, chosen by the byte in functionID. run casts thisRef to the
 * type that code expects and returns that call's result, or Unit where a branch discards it. The
 * instance holds only its two constructor values, and no branch reads tag. A functionID that does
 * not match the real type of thisRef fails at the cast with a ClassCastException.
 */
package unnamed

import kotlinx.coroutines.flow.firstOrNull
import net.raltatia.hot_trends.service.ServiceMain
import net.raltatia.hot_trends.ui.ActivityCountries

// Runs one of several suspending tasks on thisRef, chosen by functionID.
internal class ResumableTask(
    val thisRef: Any,
    val functionID: Byte
) {

    /**
     * The suppression covers casts to generic types such as DataFlow<List<Country>>, whose type
     * arguments are erased and cannot be checked at runtime.
     */
    @Suppress("UNCHECKED_CAST")
    suspend fun run(tag: Any?): Any? = when(functionID) {

        1.toByte() -> {
            (thisRef as ChannelSyncer).sync()
        }

        3.toByte() -> {
            (thisRef as DataFlow<List<Country>>).collect(Collector)
        }

        4.toByte() -> {
            (thisRef as Loader<*>).load()
        }

        6.toByte() -> {
            (thisRef as ServiceMain).run {
                refreshWidgets(this)
            }
        }

        7.toByte() -> {
            (thisRef as Notifier).send()
        }

        17.toByte() -> {
            (thisRef as ads_mobile_sdk.g11).a.launch()
            // Returning Unit makes the branch result independent of whatever launch returns.
            Unit
        }

        28.toByte() -> {
            (thisRef as Processor<*>).process()
        }

        20.toByte() -> {
            // An i11 response passes through unchanged. Any other response is cast to q11 holding
            // a uh3, and that value's b is then wrapped in a new q11.
            val response = (thisRef as ads_mobile_sdk.pl1).f.b()
            if (response is ads_mobile_sdk.i11) {
                response
            } else {
                val cached = ((response as ads_mobile_sdk.q11).b as ads_mobile_sdk.uh3).b
                // The message ties a null d to missing raw JSON, so an m11 error value is returned
                // in place of the cached result.
                if (cached.d == null) {
                    ads_mobile_sdk.m11("Raw JSON for cache is missing", 1)
                } else {
                    ads_mobile_sdk.q11(cached)
                }
            }
        }

        // Only the first emission is read. An empty flow and a null items both give an empty list.
        5.toByte() -> {
            (thisRef as DataHolder<List<Country>?>).dataStore.data.firstOrNull()?.items ?: emptyList()
        }

        // If the flow is empty or its first value is null, gg3.x() supplies the result.
        14.toByte() -> {
            ((thisRef as ads_mobile_sdk.og3).b.get() as DataSource).data.firstOrNull() as ads_mobile_sdk.gg3?
                ?: ads_mobile_sdk.gg3.x()
        }

        22.toByte() -> {
            (thisRef as ads_mobile_sdk.q2<*>).a(false)
        }

        12.toByte() -> {
            (thisRef as ads_mobile_sdk.gt2).a.a(ads_mobile_sdk.s21.CUI_NAME_CENTRALIZED_MANAGER_RESUME_FOR_AD_CLOSE)
            Unit
        }

        25.toByte() -> {
            (thisRef as ads_mobile_sdk.yg2).f.a.a()
        }

        23.toByte() -> {
            (thisRef as ads_mobile_sdk.g80).let {
                it.a(it.l, it.n, null)
            }
        }

        0.toByte() -> {
            (thisRef as ActivityCountries).run {
                loadCountries()
            }
        }

        9.toByte() -> {
            (thisRef as ads_mobile_sdk.a64).invoke()
        }

        10.toByte() -> {
            (thisRef as ads_mobile_sdk.dw2).a()
        }

        13.toByte() -> {
            (thisRef as ads_mobile_sdk.kl2).a()
        }

        16.toByte() -> {
            (thisRef as ads_mobile_sdk.pr2).a()
        }

        15.toByte() -> {
            (thisRef as ads_mobile_sdk.v53).a()
        }

        19.toByte() -> {
            (thisRef as ads_mobile_sdk.ql0).a()
        }

        18.toByte() -> {
            (thisRef as Session).send(Unit)
        }

        11.toByte() -> {
            (thisRef as ads_mobile_sdk.ic0).a()
        }

        21.toByte() -> {
            (thisRef as ads_mobile_sdk.q24).v()
        }

        26.toByte() -> {
            (thisRef as ads_mobile_sdk.qp2).a()
        }

        8.toByte() -> {
            (thisRef as WindowChecker).onError(
                ErrorInfo(
                    3,
                    "Activity failed to start, platform generated window has no DecorView."
                )
            )
        }

        24.toByte() -> {
            (thisRef as ads_mobile_sdk.tf).a(null)
        }

        27.toByte() -> {
            (thisRef as ads_mobile_sdk.tg3).e.start()
        }

        else -> {
            ((thisRef as Supplier<*>).a.get() as ads_mobile_sdk.se1).t()
            // Code 2 and any value outside 0 to 28 reach this else branch. It discards the result
            // of t() and yields Unit.
            Unit
        }
    }
}
