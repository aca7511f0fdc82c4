/*
 * Immutable display state for one anime menu: title, optional image, status text, confirmMode.
 */
package app.home

data class AnimeMenuState(
    val title: String,
    val imageUrl: String?,
    val statusText: String,
    val confirmMode: AudioReader
)
