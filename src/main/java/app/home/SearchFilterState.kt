package app.home

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import app.library.model.LibraryFilter
import app.library.model.SortOption
import app.library.model.WatchStatus
import kotlin.math.pow
import kotlin.math.roundToInt

/**
 * Editable state of the library search filter, built from an existing [LibraryFilter].
 */
internal class SearchFilterState(
    sortOption: SortOption,
    ascending: Boolean,
    filter: LibraryFilter,
    tags: List<String>,
    category: String,
    val currentYear: Int
) {
    /**
     * Holds the sort option together with its ascending flag.
     */
    val sortOption: MutableState<Pair<SortOption, Boolean>> = mutableStateOf(Pair(sortOption, ascending))
    var genres: Set<WatchStatus> by mutableStateOf(filter.statuses)
    val yearRange: MutableState<ClosedFloatingPointRange<Float>>
    val scoreRange: MutableState<ClosedFloatingPointRange<Float>>
    val episodeSliderRange: MutableState<ClosedFloatingPointRange<Float>>

    init {
        // Missing bounds default to 1950 through currentYear.
        val yearStart = filter.yearRange?.first ?: 1950
        val yearEnd = filter.yearRange?.last ?: currentYear
        yearRange = mutableStateOf(yearStart.toFloat()..yearEnd.toFloat())

        // Missing rating bounds default to the full 0 to 10 scale.
        val ratingStart = filter.ratingRange?.start ?: 0.0f
        val ratingEnd = filter.ratingRange?.endInclusive ?: 10.0f
        scoreRange = mutableStateOf(ratingStart..ratingEnd)

        // Episode counts map to slider positions on a cube-root scale.
        val startCount = filter.episodesRange?.first ?: 1
        // Slider position is cbrt((count - 1) / 1999), so 1 episode maps to 0, 2000 to 1, and 250
        // to about 0.5, giving low counts more room.
        val startSlider = ((startCount - 1).coerceAtLeast(0) / 1999.0f).pow((1f / 3f))
        val endCount = filter.episodesRange?.last ?: 2000
        val endSlider = ((endCount - 1).coerceAtLeast(0) / 1999.0f).pow((1f / 3f))
        episodeSliderRange = mutableStateOf(startSlider..endSlider)
    }

    var tags: List<String> by mutableStateOf(tags)

    var category: String by mutableStateOf(category)

    /**
     * Clears every filter (the filter sheet's reset button): no statuses, years 1950 to
     * [currentYear], score 0 to 10, the whole episode slider, no tags, and "" as no category.
     */
    fun reset() {
        genres = emptySet()
        yearRange.value = 1950f..currentYear.toFloat()
        scoreRange.value = 0f..10f
        episodeSliderRange.value = 0f..1f
        tags = emptyList()
        category = ""
    }

    /**
     * Years round to whole numbers, ratings to one decimal and slider positions back to episode
     * counts; normalized() is applied to the result.
     */
    fun buildFilter(): LibraryFilter {
        val selectedGenres = genres
        val years = yearRange.value
        val ratingValue = scoreRange.value
        val episodeSlider = episodeSliderRange.value
        return LibraryFilter(
            selectedGenres,
            years.start.roundToInt()..years.endInclusive.roundToInt(),
            ratingValue.start.roundToTenth()..ratingValue.endInclusive.roundToTenth(),
            episodeSlider.start.sliderToCount()..episodeSlider.endInclusive.sliderToCount()
        ).normalized()
    }
}

/** Rounds to one decimal place: 7.46 gives 7.5. */
private fun Float.roundToTenth(): Float = (this * 10f).roundToInt() / 10f

/** Inverse of the cube-root slider scale: 0 gives 1 episode, 1 gives 2000. */
private fun Float.sliderToCount(): Int = (1 + this.pow(3) * 1999f).roundToInt()
