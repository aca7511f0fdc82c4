package app.home

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.lifecycle.viewModelScope
import app.data.ConfigDefaults
import app.glass.AnimatedGlassState
import app.glass.LensStyle
import app.glass.SpringSpecs
import app.compose2.GraphicsLayerUpdater
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * The whole sync runs inside runCatching, so any failure ends with the checking indicator cleared
 * instead of propagating to the caller.
 */
internal suspend fun LibraryViewModel.syncAndAnimate(force: Boolean) {
    runCatching {
        val preferred = ConfigDefaults.readLanguage(settingsDataStore)
        episodeUpdateCheckCoordinator.detectThrottled(preferred = preferred, manual = force, urgentOnly = true)

        // detection is done, so the checking indicator can be cleared
        filterState.update { it.copy(isCheckingUpdates = false) }

        // a failure here only leaves the current selection as it is
        val updatedKeys = runCatching {
            collectUpdatedKeys()
        }.getOrNull()

        // on manual sync or first load, replace the selection; otherwise add newly updated keys to it
        val current = selectedKeys.value
        if (force || current.isNullOrEmpty()) {
            // When detection of updated keys failed, the existing selection is kept, or an empty
            // set if there was none.
            selectedKeys.value = updatedKeys ?: selectedKeys.value.orEmpty()
        } else {
            if (updatedKeys != null) addSelectedKeys(updatedKeys)
        }

        // Cleanup is launched on viewModelScope and IO, so it outlives this call and is not
        // awaited before returning.
        viewModelScope.launch(Dispatchers.IO) {
            NotificationCleanup.clearReadNotifications(appContext)
        }
    }.onFailure { cause ->
        // sync failed, so clear the checking indicator
        cause.printStackTrace()
        // Clears the indicator again because a failure before the first clear would otherwise
        // leave it set.
        filterState.update { it.copy(isCheckingUpdates = false) }
    }
}

internal suspend fun runGlassAnimation(
        savedForce: Boolean,
        agl: Animatable<Float, AnimationVector1D>,
        confirmed: Boolean,
        colorAnim: Animatable<Float, AnimationVector1D>,
        glassState: AnimatedGlassState,
        shape: LensStyle
) {
    // A forced run snaps both animatables to 1 or 0 and pushes their values into the glass state
    // directly, skipping all springs.
    if (savedForce) {
        // snap without spring
        val targetGlass = if (confirmed) 1f else 0f
        agl.snapTo(targetGlass)
        colorAnim.snapTo(targetGlass)
        glassState.applyGlass(agl.value)
        glassState.colorProgress.value = colorAnim.value
        return
    }
    if (confirmed) {
        // Only ordinals 0 and 1 are handled; any further LensStyle entry throws here when
        // confirmed.
        when (shape.ordinal) {
            // rise partway first, then settle at the full target
            0 -> {
                agl.animateTo(targetValue = 0.46f, animationSpec = SpringSpecs.rise, block = GraphicsLayerUpdater(state = glassState, mode = 1))
                agl.animateTo(targetValue = 1f, animationSpec = SpringSpecs.settle, block = GraphicsLayerUpdater(state = glassState, mode = 2))
            }
            1 -> agl.animateTo(targetValue = 1f, animationSpec = SpringSpecs.direct, block = GraphicsLayerUpdater(state = glassState, mode = 3))
            else -> throw NoWhenBranchMatchedException()
        }
    } else {
        // Dismissal uses one spring back to 0 regardless of shape.
        agl.animateTo(targetValue = 0f, animationSpec = SpringSpecs.dismiss, block = GraphicsLayerUpdater(state = glassState, mode = 4))
    }
}
