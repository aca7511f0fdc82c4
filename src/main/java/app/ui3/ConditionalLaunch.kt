package app.ui3

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Launches the first action (variants 0 and 2) or the second action (any other variant) of
 * [detailsPanelContent] when it may start; returns whether a launch happened.
 */
class ConditionalLaunch(
    val detailsPanelContent: DetailPanelContent,
    val scope: CoroutineScope,
    val variant: Int,
) : () -> Boolean {
    /**
     * The check and the launch are separate steps, so the returned true only means a seek
     * coroutine was started, not that it finished or succeeded.
     */
    override fun invoke(): Boolean =
        if (variant == 0 || variant == 2) {
            if (detailsPanelContent.canStartFirst()) {
                // Variants 0 and 2 seek horizontally; every other variant, including negative
                // values, takes the vertical branch.
                scope.launch { detailsPanelContent.startSeek(DetailPanelContent.Axis.HORIZONTAL) }
                true
            } else {
                false
            }
        } else {
            if (detailsPanelContent.canStartSecond()) {
                scope.launch { detailsPanelContent.startSeek(DetailPanelContent.Axis.VERTICAL) }
                true
            } else {
                false
            }
        }
}
