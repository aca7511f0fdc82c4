package app.ui.updates

import com.example.myapplication.data.models.AnimeUpdate
import app.ui.Animatable

/**
 * Holds an update together with the x and y animations that move it.
 */
class UpdatePair(
    val update: AnimeUpdate,
    val x: Animatable,
    val y: Animatable,
)
