/*
 * Routes each lifecycle event, chosen by its ordinal, to a callback on the f_2 observer or to a
 * ui.backpress handler, then forwards the same event to the optional chained observer h.
 */
package androidx.lifecycle

import kotlin.NoWhenBranchMatchedException

class h_2(
    defaultLifecycleObserver: f_2,
    nextObserver: w_2?
) : w_2 {

    @JvmField
    val e: f_2 = defaultLifecycleObserver

    @JvmField
    val h: w_2? = nextObserver

    override fun n(source: y_2, event: p_2) {
        when (event.ordinal) {
            // ordinals 0 and 3 have no callback on f_2
            0 -> {}

            1 -> ui.backpress.H(source)

            2 -> e.g(source)

            3 -> {}

            4 -> e.w(source)

            5 -> ui.backpress.C(source)

            6 -> {
                // Because this throws, ordinal 6 never reaches the chained observer below.
                throw IllegalArgumentException(
                    "ON_ANY must not been send by anybody"
                )
            }

            else -> throw NoWhenBranchMatchedException()
        }
        // The chained observer runs after the local callback, so it sees every event the switch
        // accepted, in the same order.
        h?.n(source, event)
    }
}
