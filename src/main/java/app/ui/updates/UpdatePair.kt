/*
 * Pairs an update with separate animatable float values for its horizontal and vertical positions.
 */
package app.ui.updates

import com.example.myapplication.data.models.AnimeUpdate
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D

class UpdatePair(
    val update: AnimeUpdate,
    val x: Animatable<Float, AnimationVector1D>,
    val y: Animatable<Float, AnimationVector1D>,
)
