/*
 * Serializable text region: a kind, its text boxes, an optional bubble box, and their combined
 * box.
 */
package com.example.myapplication.manga.translate.pipeline

import imaging.AudioReader
import kotlinx.serialization.Serializable

@Serializable
internal data class TextRegion(
    val kind: AudioReader,
    val textBoxes: List<Box>,
    val bubble: Box? = null
) {
    /**
     * Folds left to right with Box.union; reduce throws on an empty textBoxes list.
     */
    fun union(): Box = textBoxes.reduce { a, b -> a.union(b) }
}
