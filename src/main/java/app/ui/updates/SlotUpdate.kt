package app.ui.updates

import com.example.myapplication.data.models.AnimeUpdate
import geometry.Cache
import app.ui.Animatable

/**
 * Ties a slot's bounds and horizontal offset to the update it shows; update may be null.
 */
class SlotUpdate(
    val update: AnimeUpdate?,
    val slot: Cache,
    val x: Animatable,
)
