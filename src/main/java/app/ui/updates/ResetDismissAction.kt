/*
 * Ends a drag with no release velocity by calling SwipeDismissHandler.finishDrag with both
 * velocity components at zero. SwipeDismissHandler passes it to detectDragGestures as the cancel
 * callback, so a cancelled horizontal drag is decided by how far the card was moved rather than by
 * how fast.
 */
package app.ui.updates

import android.view.View
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import com.example.myapplication.data.models.AnimeUpdate
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import list.LazyItemInfoList
import state.MutableState2

internal class ResetDismissAction(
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
        // A zero velocity cannot exceed a non-negative maxOffset, so here only an offset past
        // threshold leads to a fly-out.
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
            0f,
            0f
        )
    }
}
