/*
 * Renders one recommendation as a swipe card. It folds the change bits for scope, item and
 * selected into flags, checks whether item.id is in savedIds, and builds or reuses an ActionTask
 * for the card's action. It then hands all of these to FeedbackFactory.swipeCard.
 */
package app.recommendations

import android.view.View
import app.anilist.ChaptersContinuation
import app.helpers.FeedbackFactory
import app.flow.DownloadCancelled
import app.saved.AddedKeySet
import app.ui.actions.ActionTask
import com.example.myapplication.domain.recommendations.RecommendationItem
import i0.v_2
import kotlin.jvm.functions.Function0
import kotlin.jvm.functions.Function1
import kotlin.jvm.functions.Function5
import o1.j0_2

class SwipeCardItemRenderer(val savedIds: AddedKeySet, val strings: RecommendationsStrings, val onItemAction: ChaptersContinuation?, val translator: DownloadCancelled?, val anchorView: View, val onSwipe: Function1<*, *>) : Function5<v_2, RecommendationItem, Boolean, j0_2, Int, Unit> {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(scope: v_2, item: RecommendationItem, selected: Boolean, composer: j0_2, changed: Int) {
        // Bits 2 and 4 record scope, 16 and 32 record item, and 128 and 256 record selected; each
        // pair is filled only when changed leaves both of its bits clear, and item uses h instead
        // of f when 0x40 is set.
        var flags = if ((changed and 6) == 0) (if (composer.f(scope)) 4 else 2) or changed else changed
        if ((changed and 0x30) == 0) {
            flags = flags or (if (if ((changed and 0x40) == 0) composer.f(item) else composer.h(item)) 32 else 16)
        }
        if ((changed and 0x180) == 0) {
            flags = flags or (if (composer.g(selected)) 256 else 128)
        }
        // Masked with 0x493, the flags equal 1170 only when bit 1 is clear and scope, item and
        // selected carry their low bits 2, 16 and 128 plus 1024; in that case the body is skipped.
        if (composer.S(flags and 1, (flags and 0x493) != 1170)) {
            val alreadySaved = savedIds.contains(item.id)
            // The click action is rebuilt only when the view, the callback or the card changed
            val invalid = composer.h(anchorView) or composer.f(onSwipe) or
                    ((flags and 0x70) == 32 || (flags and 0x40) != 0 && composer.h(item))
            // A new ActionTask is made either when invalid is true or when P returns the o1.m.a
            // marker.
            var onAction_inlined = composer.P()
            if (invalid || onAction_inlined === o1.m.a) {
                onAction_inlined = ActionTask(anchorView, onSwipe, item, 18)
                composer.l0(onAction_inlined)
            }
            FeedbackFactory.swipeCard(scope, item, alreadySaved, strings, onItemAction, translator, selected,
                    onAction_inlined as Function0<Unit>, composer,
                    (flags and 0x7e) or 0x40000 or ((flags shl 12) and 0x380000))
        } else {
            composer.V()
        }
    }
}
