/*
 * Installs swipe gestures on an update card and decides, when a drag ends, whether the card flies
 * out or returns. invoke builds fresh shared Ref holders and four callbacks over them and hands
 * them to detectDragGestures; finishDrag then branches on the axis flag the drag steps set. A
 * horizontal release either brings the offset back to zero or hands the card to itemShift2 with a
 * fly-out animation, and a vertical release goes through settleAnimation.
 */
package app.ui.updates

import android.view.View
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope
import app.motion.MotionDelegate
import com.example.myapplication.data.models.AnimeUpdate
import kotlin.jvm.internal.Ref
import kotlin.math.absoluteValue
import kotlin.math.sign
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import list.LazyItemInfoList
import state.MutableState2

internal class SwipeDismissHandler(
    private val update: AnimeUpdate?,
    private val enabled: Boolean,
    private val offsetAnim: Animatable<Float, AnimationVector1D>,
    private val fadeAnim: Animatable<Float, AnimationVector1D>,
    private val maxOffset: Float,
    private val threshold: Float,
    private val startX: Float,
    private val startY: Float,
    private val scope: CoroutineScope,
    private val dismissed: Boolean,
    private val sizeLimit: Float,
    private val rotationAnim: LazyItemInfoList,
    private val view: View,
    private val swipeAnimator: SwipeAnimator,
    private val handler: LazyItemInfoList,
    private val state: MutableState2
) : PointerInputEventHandler {
    override suspend fun PointerInputScope.invoke() {
        // With no update, or with enabled true, the block returns before any gesture detection is
        // installed, so drags are then ignored.
        val update = update ?: return
        if (enabled) return
        val delegate = MotionDelegate(18)
        // These holders are created on each run of this block and shared by all four callbacks, so
        // what the drag steps write is what the end and cancel callbacks read.
        val dismissedFlag = Ref.ObjectRef<Boolean?>()
        val offsetRef = Ref.FloatRef()
        val velocityRef = Ref.FloatRef()
        val thresholdReached = Ref.BooleanRef()
        val resetState =
            ResetStateAction(
                delegate,
                dismissedFlag,
                offsetRef,
                offsetAnim,
                velocityRef,
                fadeAnim,
                thresholdReached,
                maxOffset,
                threshold,
                startX
            )
        val dismiss =
            DismissCallback(
                delegate,
                dismissedFlag,
                update,
                velocityRef,
                offsetAnim,
                startY,
                maxOffset,
                scope,
                dismissed,
                sizeLimit,
                rotationAnim,
                view,
                fadeAnim,
                swipeAnimator,
                handler,
                state,
                threshold,
                startX
            )
        val resetDismiss =
            ResetDismissAction(
                dismissedFlag,
                update,
                velocityRef,
                offsetAnim,
                startY,
                maxOffset,
                scope,
                dismissed,
                sizeLimit,
                rotationAnim,
                view,
                fadeAnim,
                swipeAnimator,
                handler,
                state,
                threshold,
                startX
            )
        val dragChange =
            DragChangeHandler(
                delegate,
                dismissedFlag,
                offsetRef,
                scope,
                maxOffset,
                thresholdReached,
                view,
                velocityRef,
                offsetAnim,
                threshold,
                startX,
                fadeAnim
            )
        // The arguments fill onDragStart, onDragEnd, onDragCancel and onDrag in that order, so a
        // cancelled drag finishes with zero velocity rather than the tracked one.
        detectDragGestures(resetState, dismiss, resetDismiss, dragChange)
    }

    companion object {
        fun finishDrag(
            dismissedFlag: Ref.ObjectRef<Boolean?>,
            update: AnimeUpdate,
            offsetRef: Ref.FloatRef,
            offsetAnim: Animatable<Float, AnimationVector1D>,
            maxOffset: Float,
            threshold: Float,
            scope: CoroutineScope,
            enabled: Boolean,
            sizeLimit: Float,
            rotation: LazyItemInfoList,
            view: View,
            fadeAnim: Animatable<Float, AnimationVector1D>,
            swipeAnimator: SwipeAnimator,
            rotationAnim: LazyItemInfoList,
            handler: MutableState2,
            startX: Float,
            startY: Float,
            velocityX: Float,
            velocityY: Float
        ) {
            // A null flag means no drag step arrived, so neither branch runs and nothing animates.
            if (dismissedFlag.element == true) {
                val current = offsetAnim.value
                // With maxOffset 1000 and threshold 100: a vx of -1500 gives -1 whatever the
                // offset, vx 200 with offset 150 gives +1, and vx 200 with offset 50 gives 0; a
                // speed exactly equal to maxOffset does not count.
                val direction =
                    if (velocityX.absoluteValue > maxOffset) {
                        velocityX.sign
                    } else if (current.absoluteValue > threshold) {
                        current.sign
                    } else {
                        0f
                    }
                if (direction == 0f) {
                    scope.launch {
                        if (enabled) {
                            offsetAnim.snapTo(0f)
                        } else {
                            // The spring starts from the release velocity and uses the default
                            // spec of animateTo.
                            offsetAnim.animateTo(0f, initialVelocity = velocityX)
                        }
                    }
                    return
                }
                // animateOffsetAction drives the pair's offset to direction times sizeLimit with
                // velocityX as the starting velocity, so the fly-out keeps the swipe speed.
                itemShift2(rotation, view, offsetAnim, fadeAnim, swipeAnimator, scope, enabled, rotationAnim, threshold, handler, update, true) { pair ->
                    animateOffsetAction(pair, direction, sizeLimit, velocityX)
                }
            } else if (dismissedFlag.element == false) {
                val offset = offsetRef.element
                // The accumulated value is read before launching, so later writes to the Ref do
                // not change what settleAnimation receives.
                scope.launch { settleAnimation(enabled, fadeAnim, offset, velocityY, startX, startY) }
            }
        }
    }
}
