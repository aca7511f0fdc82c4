/*
 * Holds a start date whose year, month and day may each be null.
 */
package anilist.model

data class StartDate(
    val year: Int?,
    val month: Int?,
    val day: Int?,
)
