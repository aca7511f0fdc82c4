package app.manga.reader

import androidx.compose.foundation.pager.PagerState
import theme.IndicatorMotion

/**
 * Runs one of three pager actions chosen by kind; the single-pager constructor picks kind 0 with
 * page index 0.
 */
class ScrollToPageLambda(
    private val kind: Int,
    private val pager: PagerState,
    private val pageIndex: Int,
) {
    constructor(pager: PagerState) : this(0, pager, 0)

            @Suppress("UNCHECKED_CAST")
            suspend fun run(arg: Any?) {
                when (kind) {
                    // Kind 0 takes the page number from the argument, so a non-numeric argument
                    // fails the cast.
                    0 -> pager.scrollToPage((arg as Number).toInt())
                    1 -> pager.animateScrollToPage(pageIndex, animationSpec = IndicatorMotion.mediumSpring() as androidx.compose.animation.core.AnimationSpec<Float>)
                    // Jumps to the page with no animation; the page offset fraction is zero, so
                    // the pager's range check on it never reports.
                    else -> pager.requestScrollToPage(pageIndex)
                }
            }
        }
