/*
 * Ends a drag gesture by reading the release velocity from the MotionDelegate and handing it, with
 * every value captured at construction, to SwipeDismissHandler.finishDrag. It keeps no state of
 * its own, so the Ref holders and animatables it receives are what tie it to the drag-start and
 * drag-step handlers that wrote them.
 */
package app.ui.updates

import android.view.View
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.ui.unit.Velocity
import app.motion.MotionDelegate
import com.example.myapplication.data.models.AnimeUpdate
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import list.LazyItemInfoList
import state.MutableState2

internal class DismissCallback(
    private val delegate: MotionDelegate,
    private val dismissedFlag: Ref.ObjectRef<Boolean?>,
    private val update: AnimeUpdate,
    private val offsetRef: Ref.FloatRef,
    private val offsetAnim: Animatable<Float, AnimationVector1D>,
    private val maxOffset: Float,
    private val threshold: Float,
    private val scope: CoroutineScope,
    private val enabled: Boolean,
    private val sizeLimit: Float,
    private val rotation: LazyItemInfoList,
    private val view: View,
    private val fadeAnim: Animatable<Float, AnimationVector1D>,
    private val swipeAnimator: SwipeAnimator,
    private val rotationAnim: LazyItemInfoList,
    private val handler: MutableState2,
    private val startX: Float,
    private val startY: Float
) : () -> Unit {
    override fun invoke() {
        // The x component feeds the horizontal release decision in finishDrag and the y component
        // reaches the vertical settle.
        val velocity = delegate.calculateVelocity(Velocity(Float.MAX_VALUE, Float.MAX_VALUE))
        val vx = velocity.x
        val vy = velocity.y
        SwipeDismissHandler.Companion.finishDrag(
            dismissedFlag,
            update,
            offsetRef,
            offsetAnim,
            maxOffset,
            threshold,
            scope,
            enabled,
            sizeLimit,
            rotation,
            view,
            fadeAnim,
            swipeAnimator,
            rotationAnim,
            handler,
            startX,
            startY,
            vx,
            vy
        )
    }
}
