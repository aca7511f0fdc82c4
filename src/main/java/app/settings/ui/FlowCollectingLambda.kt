package app.settings.ui

import images.ImageRequestOptions
import kotlinx.coroutines.CoroutineScope

class FlowCollectingLambda(
    val owner: PlaybackSourceViewModel,
    val kind: Int,
) {
    /**
     * Kinds 0 to 2 suspend collecting their event stream until cancelled; every other kind makes
     * one call with fixed image options and returns.
     */
    suspend operator fun invoke(scope: CoroutineScope) {
        when (kind) {
            0 -> {
                owner.installer.events.collect(StateUpdater(owner, 0))
            }
            1 -> {
                owner.catalog.events.collect(StateUpdater(owner, 1))
            }
            2 -> {
                owner.preferences.events.collect(StateUpdater(owner, 2))
            }
            else -> {
                val c = owner.store
                val e = ImageRequestOptions(2, null, 3)
                oa.f_2.A(c, e)
                return
            }
        }
        return
    }
}
