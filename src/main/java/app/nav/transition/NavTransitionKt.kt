/*
 * Draws the predictive back gesture for navigation pages in Compose: each page animates a value
 * that is 0 when visible and 1 otherwise over 375 ms, and while a swipe is active that value
 * becomes poses applied through graphics layers. canHandleBack, and the matching test in
 * enterExitTransition, use the transition states, the shared BackSwipeState and the back stack top
 * to decide which page draws. drawPredictiveBack fills three remembered PreviewPose objects
 * through updateSwipePose and updateRevealPose, and drawBackPreview maps one of them onto a layer.
 * PredictiveBackScaffold puts a PredictiveBackController's dispatcher owner and preview into
 * composition locals for everything below it.
 */
package app.nav.transition

import androidx.activity.compose.LocalOnBackPressedDispatcherOwner
import androidx.compose.animation.EnterExitState
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.Transition
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.graphics.TransformOrigin
import androidx.compose.ui.graphics.graphicsLayer
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavController
import app.media.util.updateRevealPose
import app.media.util.updateSwipePose
import theme.LoadingDefaults.isDarkTheme
import kotlin.math.max

/**
 * Defaults to false; PredictiveBackScaffold provides true beneath it when a dispatcher owner
 * exists.
 */
val LocalPredictiveBackEnabled = staticCompositionLocalOf { false }

/**
 * Null outside PredictiveBackScaffold, which provides its controller's preview.
 */
val LocalPredictiveBackPreview = staticCompositionLocalOf<PredictiveBackPreview?> { null }

@Composable
fun NavTransitionContent(
    transition: Transition<EnterExitState>,
    navController: NavController,
    isExteraPage: (NavBackStackEntry) -> Boolean,
    modifier: Modifier = Modifier,
    content: @Composable () -> Unit,
) {
    // drawPredictiveBack flips this to 1 - value, so there 1 means fully on screen.
    val progress = transition.animateFloat(
        transitionSpec = { tween(durationMillis = 375, easing = FastOutSlowInEasing) },
    ) { state -> if (state == EnterExitState.Visible) 0.0f else 1.0f }
    val isDark = isDarkTheme()
    val scrimColor = MaterialTheme.colorScheme.background
    // Kept across recompositions so the layer block passes the same objects to drawPredictiveBack
    // on each draw.
    val pose = remember { PreviewPose() }
    val previousPose = remember { PreviewPose() }
    val releasePose = remember { PreviewPose() }
    val scrimAlpha = if (isDark) 0.8f else 0.2f

    Box(
        modifier = modifier
            .fillMaxSize()
            .drawBehind {
                // Dims the page underneath while a back swipe reveals it
                if (canHandleBack(transition, navController, isExteraPage)) {
                    // The scrim fades as the page arrives: in dark theme at progress 0.25, alpha
                    // is 0.8 * 0.75 = 0.6.
                    drawRect(color = scrimColor, alpha = scrimAlpha * (1.0f - progress.value))
                }
            },
    ) {
        Box(
            modifier = Modifier
                .fillMaxSize()
                .graphicsLayer {
                    if (canHandleBack(transition, navController, isExteraPage)) {
                        // All three poses are passed in, but this layer then applies only the
                        // first one.
                        drawPredictiveBack(progress, pose, previousPose, releasePose, size.width, size.height, 0.0f)
                        drawBackPreview(pose, size.width)
                    }
                },
        ) {
            content()
        }
    }
}

/**
 * True only while the transition targets Visible but has not reached it, the swipe is not Idle,
 * and the top entry passed isExteraPage. The top entry is re-checked only while Dragging, so after
 * release the last result is kept.
 */
fun canHandleBack(transition: Transition<EnterExitState>, navController: NavController, isExteraPage: (NavBackStackEntry) -> Boolean): Boolean {
    if (transition.targetState == EnterExitState.Visible && transition.currentState != EnterExitState.Visible) {
        if (BackSwipeState.getState() == SwipeStatus.Dragging) {
            val last = navController.currentBackStack.value.lastOrNull()
            // Stored in BackSwipeState so enterExitTransition can read it for the page underneath.
            BackSwipeState.targetsExteraPage = last != null && isExteraPage(last)
        }
        if (BackSwipeState.getState() != SwipeStatus.Idle && BackSwipeState.targetsExteraPage) {
            return true
        }
    }
    return false
}

/**
 * While Dragging only swipeX and swipeY are passed on; after release swipeX and swipeY each go to
 * a separate update, with startProgress passed to both.
 */
fun drawPredictiveBack(progress: State<Float>, swipeX: PreviewPose, swipeY: PreviewPose, startProgress: PreviewPose, width: Float, height: Float, cornerRadius: Float) {
    val effectiveProgress = 1f - progress.value
    if (BackSwipeState.getState() == SwipeStatus.Dragging) {
        updateSwipePose(swipeX, swipeY, width, height, cornerRadius, BackSwipeState.commitFlag.value as Boolean, EasingCurves.remapProgress(effectiveProgress), BackSwipeState.progressAnim.floatValue)
        return
    }
    // Capped below 1 so the divisor 1 - value in the reveal fraction below stays positive.
    val predictiveBackProgress2 = BackSwipeState.scaleAnim.floatValue.coerceIn(0.0f, 0.999f)
    updateSwipePose(swipeX, startProgress, width, height, cornerRadius, BackSwipeState.commitFlag.value as Boolean, EasingCurves.remapProgress(predictiveBackProgress2), BackSwipeState.offsetAnim.floatValue)
    // Rescales what remains after the released value to 0..1: effectiveProgress 0.7 with 0.4 gives
    // (0.7 - 0.4) / 0.6 = 0.5; anything below 0.4 clamps to 0.
    updateRevealPose(swipeY, startProgress, width, height, cornerRadius, ((effectiveProgress - predictiveBackProgress2) / (1f - predictiveBackProgress2)).coerceIn(0f, 1f), false)
}

@Composable
fun PredictiveBackScaffold(content: @Composable () -> Unit) {
    val owner = LocalOnBackPressedDispatcherOwner.current
    // Without a dispatcher owner the content shows with no controller and the locals keep their
    // defaults.
    if (owner == null) {
        content()
        return
    }
    // Rebuilt only when the owner changes.
    val controller = remember(owner) { PredictiveBackController(owner) }
    // Runs after every successful composition, so the controller is enabled again each time.
    SideEffect { controller.isEnabled = true }
    // Attached while in composition and detached on dispose or when a new controller replaces it.
    DisposableEffect(controller) {
        controller.attach()
        onDispose { controller.detach() }
    }
    // Descendants get the controller's dispatcher owner in place of the outer one.
    CompositionLocalProvider(
        LocalOnBackPressedDispatcherOwner provides controller.dispatcherOwner,
        LocalPredictiveBackPreview provides controller.preview,
        LocalPredictiveBackEnabled provides true,
    ) {
        content()
    }
}

/**
 * Origin at the top-left makes pose.x and pose.y the drawn top-left corner, and width relative to
 * fullWidth gives one uniform scale; zero width falls back to 1.
 */
fun GraphicsLayerScope.drawBackPreview(pose: PreviewPose, fullWidth: Float) {
    // Scale relative to the full container width
    val scale = if (fullWidth > 0f) pose.width / fullWidth else 1f
    transformOrigin = TransformOrigin(0f, 0f)
    translationX = pose.x
    translationY = pose.y
    scaleX = scale
    scaleY = scale
    alpha = pose.alpha
    clip = true
    // Divides out the scale so the visible corner equals pose.cornerRadius: 20 at scale 0.5
    // becomes 40 before scaling; the 0.01 floor prevents division by zero.
    val radius = pose.cornerRadius / max(scale, 0.01f)
    shape = RoundedCornerShape(radius)
}

/**
 * Modifier for the page underneath: it draws only when this entry is not the back stack top, its
 * transition targets Visible and a non-Idle swipe has targetsExteraPage set.
 */
@Composable
fun enterExitTransition(transition: Transition<EnterExitState>, entry: NavBackStackEntry, navController: NavController): Modifier {
    val progress = transition.animateFloat(
        transitionSpec = { tween(durationMillis = 375, easing = FastOutSlowInEasing) },
    ) { state -> if (state == EnterExitState.Visible) 0.0f else 1.0f }
    val pose = remember { PreviewPose() }
    val previousPose = remember { PreviewPose() }
    val releasePose = remember { PreviewPose() }
    return Modifier.graphicsLayer {
        // Read inside the layer block so each draw compares against the current top.
        val isTop = navController.currentBackStack.value.lastOrNull() == entry
        if (!isTop && transition.targetState == EnterExitState.Visible && BackSwipeState.getState() != SwipeStatus.Idle && BackSwipeState.targetsExteraPage) {
            drawPredictiveBack(progress, pose, previousPose, releasePose, size.width, size.height, 0.0f)
            // Applies the second pose, where NavTransitionContent applies the first.
            drawBackPreview(previousPose, size.width)
        }
    }
}
