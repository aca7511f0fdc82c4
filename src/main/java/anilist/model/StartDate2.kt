/*
 * Year, month and day are each nullable, so a partial date can be held.
 */
package anilist.model

public data class StartDate2(
    public val year: Int?,
    public val month: Int?,
    public val day: Int?
) {
    public override fun toString(): String = "StartDate(year=$year, month=$month, day=$day)"
}
