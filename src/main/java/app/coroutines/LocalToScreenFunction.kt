package app.coroutines

import app.graphics.MatrixHolder
import app.layout.LayoutCoordinates

/**
 * Transforms a matrix from local coordinates to screen coordinates,
 * if the current coordinates are attached.
 */
internal class LocalToScreenFunction(
    @JvmField val repository: AnimeRepository2
) : (MatrixHolder) -> Unit {

    override fun invoke(holder: MatrixHolder) {
        val matrix = holder.values
        // Returns without touching the matrix when no coordinates are stored or they are detached.
        var coordinates: LayoutCoordinates? = repository.coordinatesState.value as LayoutCoordinates? ?: return
        if (coordinates?.isAttached() == false) {
            coordinates = null
        }

        if (coordinates != null) {
            coordinates.transformToScreen(matrix)
        }
    }

}
