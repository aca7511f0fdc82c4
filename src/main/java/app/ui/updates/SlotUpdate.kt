/*
 * Holds an update, which may be null, with its slot rectangle and an animatable horizontal offset.
 */
package app.ui.updates

import com.example.myapplication.data.models.AnimeUpdate
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.ui.geometry.Rect

class SlotUpdate(
    val update: AnimeUpdate?,
    val slot: Rect,
    val x: Animatable<Float, AnimationVector1D>,
)
