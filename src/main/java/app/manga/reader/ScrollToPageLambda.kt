package app.manga.reader

import h0.b_2
import app.ui3.e0_2
import theme.IndicatorMotion

/**
 * Runs one of three pager actions chosen by kind; the single-pager constructor picks kind 0 with
 * page index 0.
 */
class ScrollToPageLambda(
    private val kind: Int,
    private val pager: e0_2,
    private val pageIndex: Int,
) {
    constructor(pager: e0_2) : this(0, pager, 0)

            suspend fun run(arg: Any?) {
                when (kind) {
                    // Kind 0 takes the page number from the argument, so a non-numeric argument
                    // fails the cast.
                    0 -> pager.s((arg as Number).toInt())
                    1 -> pager.g(pageIndex, animationSpec = IndicatorMotion.mediumSpring())
                    else -> {
                        pager.i()
                        val offsetFraction = 0.0
                        // Range check on the page offset fraction before snapping.
                        if (!(-0.5 <= offsetFraction) || !(offsetFraction <= 0.5)) {
                            b_2.a("pageOffsetFraction 0.0 is not within the range -0.5 to 0.5")
                        }
                        // The offset fraction is fixed at zero, so the range check never reports.
                        pager.t(0.0f, pager.j(pageIndex), true)
                    }
                }
            }
        }
