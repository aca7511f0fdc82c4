/*
 * Packs two deferred callbacks into one class, and the kind set by the constructor picks what
 * invoke does. The pager constructor gives kind 0, a check that returns a Boolean. It is true only
 * when the pager rests at page 0 with zero offset and every listed flag, the reveal animation and
 * the overlay are off. The view constructor gives kind 1: it switches the system bars to the light
 * style, hides the details screen through shownCell and launches a LaunchTask on the given scope.
 * The untyped fields owner, context, payload and extra hold different types for each kind, so
 * invoke casts them back according to kind.
 */
package app.compose2

import android.view.View
import data.DataSource
import details.DetailsModel
import details.DetailsScreens
import jobs.LaunchTask
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import pager.PagerModelImpl
import reveal.RevealStatus
import runtime.MutableCell
import system.SystemBars
import theme.BarStyle

// kind 0: whether the pager rests on its first page with nothing else open; kind 1: closes details and starts loading
class DeferredAction2 : Function0<Any?> {
    val kind: Int
    val owner: Any?
    val context: Any?
    val shownCell: MutableCell
    val payload: Any?
    val extra: Any?
    val flagCell: MutableCell
    val modeCell: MutableCell

    constructor(
        view: View,
        scope: CoroutineScope,
        shownCell: MutableCell,
        source: DataSource,
        model: DetailsModel,
        flagCell: MutableCell,
        modeCell: MutableCell
    ) {
        kind = 1
        owner = view
        context = scope
        this.shownCell = shownCell
        payload = source
        extra = model
        this.flagCell = flagCell
        this.modeCell = modeCell
    }

    @Suppress("UNCHECKED_CAST")
    override fun invoke(): Any? {
        // Kind 0 comes only from the pager constructor and kind 1 only from the view constructor,
        // so the casts in each branch match what that constructor stored.
        when (kind) {
            0 -> {
                val pagerModel = owner as PagerModelImpl
                val firstCell = context as MutableCell
                val secondCell = payload as MutableCell
                val thirdCell = extra as MutableCell
                val page = pagerModel.position.page.intValue
                // Stops at the first failing term; each cell must hold a Boolean or its cast
                // throws.
                return page == 0 && pagerModel.position.offset.floatValue == 0.0f &&
                    !(shownCell.value as Boolean) && !RevealStatus.isRunning() &&
                    !(flagCell.value as Boolean) && !OverlayStates.isOpen(modeCell) &&
                    !(firstCell.value as Boolean) && !(secondCell.value as Boolean) &&
                    !(thirdCell.value as Boolean)
            }
            else -> {
                val view = owner as View
                val scope = context as CoroutineScope
                val source = payload as DataSource
                val model = extra as DetailsModel
                SystemBars.apply(view, BarStyle.Light)
                DetailsScreens.setVisible(shownCell, false)
                scope.launch(
                    block = LaunchTask(source, model, flagCell, modeCell, null, 19) as suspend CoroutineScope.() -> Unit
                )
                return Unit
            }
        }
    }

    constructor(
        pagerModel: PagerModelImpl,
        shownCell: MutableCell,
        flagCell: MutableCell,
        modeCell: MutableCell,
        firstCell: MutableCell,
        secondCell: MutableCell,
        thirdCell: MutableCell
    ) {
        kind = 0
        owner = pagerModel
        this.shownCell = shownCell
        this.flagCell = flagCell
        this.modeCell = modeCell
        context = firstCell
        payload = secondCell
        extra = thirdCell
    }
}
