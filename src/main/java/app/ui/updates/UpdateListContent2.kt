/*
 * Composes a stack of update cards inside a box scope: the first four updates are laid out back to
 * front, followed by any cards still listed in dismissingItems. The box gets a
 * StackGestureHandler, and each card gets an ItemOffsetCalculator, an ItemLayerTransform, an
 * ItemTapAction and an ItemDismissAction. All of these share the same Animatable, SwipeAnimator
 * and snapshot list objects passed in here, so a gesture on the box and the per-card offsets read
 * one common state. Each object is rebuilt only when one of the composer checks on its inputs
 * returns true; otherwise the value from composer.P() is reused.
 */
package app.ui.updates

import android.view.View
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.dp
import app.glass.FrostedMaterial
import app.style.FadeSpring
import com.example.myapplication.data.models.AnimeUpdate
import kotlinx.coroutines.CoroutineScope

class UpdateListContent2(
    private val density: Density,
    private val updates: ArrayList<AnimeUpdate>,
    private val key: String,
    private val expanded: Boolean,
    private val dragState: Animatable<Float, AnimationVector1D>,
    private val scope: CoroutineScope,
    private val dismissed: Boolean,
    private val anchorView: View,
    private val offsetState: Animatable<Float, AnimationVector1D>,
    private val swipeOffset: SwipeAnimator,
    private val rawOffset: MutableState<*>,
    private val dismissedUpdates: SnapshotStateList<*>,
    private val dismissingItems: SnapshotStateList<AnimeUpdateItem>,
    private val anchorProvider: () -> Offset?,
    private val stackProgress: Animatable<Float, AnimationVector1D>,
    private val settleAnimator: SwipeAnimator,
    private val layerProgress: Animatable<Float, AnimationVector1D>,
    private val layerFade: Animatable<Float, AnimationVector1D>,
    private val spacing: Float,
    private val anchorOffset: MutableState<Offset>,
    private val subtitleProvider: (AnimeUpdate) -> String,
    private val isReorderable: Boolean,
    private val leadAction: FadeSpring,
    private val trailAction: FadeSpring,
    private val leadIcon: FrostedMaterial,
    private val trailIcon: FrostedMaterial,
    private val leftBounds: Long,
    private val rightBounds: Long,
    private val trailColor: MutableState<*>,
    private val titleForId: (String) -> String,
) : (i0.z_2, o1.j0_2, Int) -> Unit {
    override fun invoke(boxScope: i0.z_2, composer: o1.j0_2, changed: Int) {
        // dirty starts from changed; when both bits under mask 6 are clear, it gains 4 or 2
        // depending on composer.f(boxScope). The whole body then runs only if composer.S returns
        // true, and otherwise the else branch calls composer.V().
        var dirty = changed
        if ((dirty and 6) == 0) {
            dirty = dirty or if (composer.f(boxScope)) 4 else 2
        }
        if (composer.S(dirty and 1, (dirty and 0x13) != 18)) {
            val widthPx = with(density) { boxScope.c().toPx() }
            val stackStepPx = with(density) { StackStep.toPx() }
            val cardHeightPx = with(density) { CardHeight.toPx() }
            // The same 0.32 width factor is used by SwipeSettleAnimation and SwipeTickEffect. With
            // a 400 px wide box, the dismiss threshold is 128 px and the fling distance is 500 px.
            val dismissThreshold = 0.32f * widthPx
            val flingDistance = 1.25f * widthPx
            val dismissOffsetPx = with(density) { DismissOffset.toPx() }
            // This matches the density times 1000 fling limit used in SwipeSettleAnimation.
            val velocityThreshold = with(density) { 1000.dp.toPx() }
            val dragStartPx = with(density) { DragStartThreshold.toPx() }
            val dragCommitPx = with(density) { DragCommitThreshold.toPx() }
            val layerDistancePx = with(density) { 2400.dp.toPx() }
            val visible = updates.take(4)
            // At most three cards peek out below the front card.
            val stackHeight = StackStep * (updates.size - 1).coerceIn(0, 2) + CardHeight
            val topUpdate = visible.firstOrNull()
            val stackModifier = i0.q2_2.g(i0.q2_2.e(Modifier, 1.0f), stackHeight)
            // key, widthPx and expanded are passed together with the handler to y2.k0_2.b.
            val pointerKeys = arrayOf<Any?>(key, widthPx, expanded)

            // Every value the handler is built from is or-ed in here, so changing any one of them
            // builds a new handler.
            val handlerChanged = composer.h(topUpdate) or composer.g(expanded) or composer.h(dragState) or
                composer.c(velocityThreshold) or composer.c(dismissThreshold) or composer.h(scope) or
                composer.g(dismissed) or composer.h(anchorView) or composer.h(offsetState) or
                composer.h(swipeOffset) or composer.f(rawOffset) or composer.c(flingDistance) or
                composer.c(dragStartPx) or composer.c(dragCommitPx)
            val cachedHandler = composer.P()
            // The cached handler is reused only if no check returned true and it is not o1.m.a; a
            // new handler is passed to composer.l0.
            val handler = if (!handlerChanged && cachedHandler !== o1.m.a) {
                cachedHandler
            } else {
                StackGestureHandler(
                    topUpdate, expanded, dragState, offsetState, dismissThreshold, dragStartPx, dragCommitPx,
                    velocityThreshold, scope, dismissed, flingDistance, dismissedUpdates, anchorView, swipeOffset,
                    dismissingItems, rawOffset,
                ).also { composer.l0(it) }
            }
            val boxModifier = y2.k0_2.b(stackModifier, pointerKeys, handler as PointerInputEventHandler)

            val measurePolicy = i0.q_2.d(e2.b_2.b, false)
            val keyHash = composer.T.hashCode()
            val localMap = composer.l()
            val materialized = ko.c_2.H(boxModifier, composer)
            val factory = e3.h_2.b
            // Each card repeats this same sequence with its own policy and modifier, and each
            // card's sequence is closed by composer.p(true) and composer.p(false) before the next
            // card starts.
            composer.e0()
            if (composer.S) {
                composer.k(factory)
            } else {
                composer.o0()
            }
            o1.h_2.z(measurePolicy, e3.h_2.f, composer)
            o1.h_2.z(localMap, e3.h_2.e, composer)
            o1.h_2.z(keyHash, e3.h_2.g, composer)
            o1.h_2.w(composer, e3.h_2.h)
            o1.h_2.z(materialized, e3.h_2.d, composer)

            // Index -1 means a dismissing card never counts as top or tappable. Its non-null item
            // sets its layer value to 200, which is above every stacked card.
            val dismissingEntries = dismissingItems.map {
                Triple<AnimeUpdate, Int, AnimeUpdateItem?>(it.update, -1, it)
            }
            // Back cards first so the front card is composed last.
            val stackedEntries = visible.withIndex().reversed().map { (index, value) ->
                Triple<AnimeUpdate, Int, AnimeUpdateItem?>(value, index, null)
            }
            // Dismissing cards come after the stacked ones, so they are composed after the front
            // card.
            val entries = stackedEntries + dismissingEntries
            composer.b0(1023415610)
            for ((update, index, item) in entries) {
                val isTop = index == 0
                val id = update.id
                composer.Z(1629254375, id)
                // Four stacked cards get 100, 99, 98 and 97 from front to back.
                val layered = oa.f_2.k0(Modifier, if (item != null) 200.0f else (100 - index).toFloat())

                val offsetChanged = composer.h(item) or composer.d(index) or composer.h(stackProgress) or
                    composer.f(anchorProvider) or composer.c(widthPx) or composer.g(isTop) or
                    composer.c(stackStepPx) or composer.h(swipeOffset) or composer.h(settleAnimator) or
                    composer.h(dragState) or composer.c(dismissThreshold) or composer.h(offsetState) or
                    composer.c(cardHeightPx)
                val cachedOffset = composer.P()
                val offsetBlock = if (!offsetChanged && cachedOffset !== o1.m.a) {
                    cachedOffset
                } else {
                    // Arguments are matched by position, so stackProgress becomes offsetState,
                    // anchorOffset becomes rawOffset, isTop becomes isRevealed, stackStepPx
                    // becomes baseOffset, offsetState becomes dragOffset, dragState becomes
                    // settleOffset and dismissThreshold becomes spacing.
                    ItemOffsetCalculator(
                        anchorProvider, widthPx, cardHeightPx, item, index, stackProgress, anchorOffset, isTop,
                        stackStepPx, offsetState, swipeOffset, settleAnimator, dragState, dismissThreshold,
                    ).also { composer.l0(it) }
                }
                @Suppress("UNCHECKED_CAST")
                val offsetModifier = i0.k_2.q(layered, offsetBlock as Function1<Any?, Any?>)

                // The layer transform depends on more state than the offset, including
                // layerProgress, layerFade, spacing and the dismiss and layer distances.
                val layerChanged = composer.h(item) or composer.d(index) or composer.h(swipeOffset) or
                    composer.g(isTop) or composer.h(settleAnimator) or composer.h(dragState) or
                    composer.c(dismissThreshold) or composer.h(stackProgress) or composer.h(layerProgress) or
                    composer.h(layerFade) or composer.c(dismissOffsetPx) or composer.h(offsetState) or
                    composer.c(spacing) or composer.c(layerDistancePx) or composer.c(widthPx)
                val cachedLayer = composer.P()
                val layerBlock = if (!layerChanged && cachedLayer !== o1.m.a) {
                    cachedLayer
                } else {
                    ItemLayerTransform(
                        isTop, offsetState, layerProgress, spacing, layerDistancePx, item, widthPx, index,
                        swipeOffset, settleAnimator, stackProgress, layerFade, dismissOffsetPx, dragState,
                        dismissThreshold,
                    ).also { composer.l0(it) }
                }
                @Suppress("UNCHECKED_CAST")
                val itemModifier = i0.q2_2.e(l2.d0_2.u(offsetModifier, layerBlock as Function1<Any?, Any?>), 1.0f)

                val itemPolicy = i0.q_2.d(e2.b_2.a, false)
                val itemKeyHash = composer.T.hashCode()
                val itemLocalMap = composer.l()
                val itemMaterialized = ko.c_2.H(itemModifier, composer)
                val itemFactory = e3.h_2.b
                composer.e0()
                if (composer.S) {
                    composer.k(itemFactory)
                } else {
                    composer.o0()
                }
                o1.h_2.z(itemPolicy, e3.h_2.f, composer)
                o1.h_2.z(itemLocalMap, e3.h_2.e, composer)
                o1.h_2.z(itemKeyHash, e3.h_2.g, composer)
                o1.h_2.w(composer, e3.h_2.h)
                o1.h_2.z(itemMaterialized, e3.h_2.d, composer)

                // titleForId runs only on the first pass or when composer.f(id) returns true, but
                // subtitleProvider is called on every pass.
                val idChanged = composer.f(id)
                var cachedTitle = composer.P()
                if (idChanged || cachedTitle === o1.m.a) {
                    cachedTitle = titleForId(id)
                    composer.l0(cachedTitle)
                }
                val title = cachedTitle as String
                val subtitle = subtitleProvider(update)
                // The front card and dismissing cards use the lead fade and icon. A stacked card
                // with index 2 and no item uses the trail pair.
                val fade = if (!isTop && item == null) trailAction else leadAction
                val material = if (!isTop && item == null) trailIcon else leadIcon

                val tapChanged = composer.h(item) or composer.d(index) or composer.h(swipeOffset) or
                    composer.g(isTop) or composer.h(settleAnimator) or composer.h(dragState) or
                    composer.c(dismissThreshold)
                val cachedTap = composer.P()
                val tapAction = if (!tapChanged && cachedTap !== o1.m.a) {
                    cachedTap
                } else {
                    ItemTapAction(item, index, swipeOffset, isTop, settleAnimator, dragState, dismissThreshold)
                        .also { composer.l0(it) }
                }
                @Suppress("UNCHECKED_CAST")
                val onTap = tapAction as () -> Unit
                // Only the front card accepts taps, and only while the stack is not expanded.
                val tapEnabled = isTop && !expanded

                // The dismiss action is rebuilt whenever this card's update changes, in addition
                // to any change in the shared swipe state.
                val dismissChanged = composer.f(trailColor) or composer.h(anchorView) or composer.h(dragState) or
                    composer.h(offsetState) or composer.h(swipeOffset) or composer.h(scope) or
                    composer.c(dismissThreshold) or composer.g(dismissed) or composer.f(rawOffset) or
                    composer.c(dismissOffsetPx) or composer.h(update)
                val cachedDismiss = composer.P()
                val dismissAction = if (!dismissChanged && cachedDismiss !== o1.m.a) {
                    cachedDismiss
                } else {
                    ItemDismissAction(
                        update, dismissedUpdates, trailColor, dismissOffsetPx, anchorView, dragState, offsetState,
                        swipeOffset, scope, dismissed, dismissingItems, dismissThreshold, rawOffset,
                    ).also { composer.l0(it) }
                }
                @Suppress("UNCHECKED_CAST")
                val onDismiss = dismissAction as () -> Unit

                UpdateCard(
                    update, title, subtitle, isReorderable, fade, material, leftBounds, rightBounds, onTap,
                    tapEnabled, onDismiss, null, composer, 0, 0, 2048,
                )
                composer.p(true)
                composer.p(false)
            }
            // This closes the group opened by composer.b0 before the loop, together with the box
            // opened by composer.e0.
            composer.p(false)
            composer.p(true)
        } else {
            composer.V()
        }
    }
}
