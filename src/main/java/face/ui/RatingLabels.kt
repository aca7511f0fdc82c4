/*
 * Holds a current label, optional neighbouring labels and optional value text.
 */
package face.ui

data class RatingLabels(
    val previous: String?,
    val current: String,
    val currentValueText: String?,
    val next: String?
)
