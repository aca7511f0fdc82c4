/*
 * Builds a SearchFilterState, moves its slider states and checks the LibraryFilter that
 * buildFilter derives from them: untouched sliders give null ranges, and moved ones are rounded.
 */
package app.home

import app.library.model.LibraryFilter
import app.library.model.SortOption
import app.library.model.WatchStatus
import java.util.Calendar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class SearchFilterStateTest {
    private val currentYear = Calendar.getInstance().get(Calendar.YEAR)

    @Test
    fun fullRangesBuildOnlyTheStatusFilter() {
        val state = SearchFilterState(
            SortOption.RATING, false, LibraryFilter(statuses = setOf(WatchStatus.WATCHING)), emptyList(), "", currentYear,
        )
        val filter = state.buildFilter()
        assertEquals(setOf(WatchStatus.WATCHING), filter.statuses)
        // Null means no bound, because the sliders were left at their full extent.
        assertNull(filter.yearRange)
        assertNull(filter.ratingRange)
        assertNull(filter.episodesRange)
    }

    @Test
    fun narrowedSlidersRoundToRatingTenthsAndEpisodeCounts() {
        val state = SearchFilterState(SortOption.TITLE, true, LibraryFilter(), emptyList(), "", currentYear)
        // 2001.4 rounds to 2001 and 2010.6 to 2011, so the year range becomes whole years.
        state.yearRange.value = 2001.4f..2010.6f
        // 7.46 rounds to the nearest tenth, 7.5, and the end of 9 stays 9.
        state.scoreRange.value = 7.46f..9f
        state.episodeSliderRange.value = 0f..0.5f
        val filter = state.buildFilter()
        assertEquals(2001..2011, filter.yearRange)
        assertEquals(7.5f, filter.ratingRange!!.start)
        assertEquals(9f, filter.ratingRange!!.endInclusive)
        // Half of the cube-root slider is 1 + 0.125 * 1999 episodes.
        assertEquals(1..251, filter.episodesRange)
    }
}
