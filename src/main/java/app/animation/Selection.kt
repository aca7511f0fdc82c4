/*
 * Pairs start and end selection anchors with a handles-crossed flag.
 */
package app.animation

data class Selection(
    val start: SelectionAnchor,
    val end: SelectionAnchor,
    val handlesCrossed: Boolean,
)
