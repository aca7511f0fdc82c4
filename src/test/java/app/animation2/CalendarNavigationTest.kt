package app.animation2

import androidx.compose.runtime.mutableStateOf
import java.time.LocalDate
import java.time.YearMonth
import org.junit.Assert.assertEquals
import org.junit.Test

/** The release calendar's arrows: folded to a week they move the picked day by a week (the month follows it), open they move the month alone. */
class CalendarNavigationTest {
    @Test
    fun foldedArrowsStepWeeksAndOpenOnesStepMonths() {
        val folded = mutableStateOf(true)
        val day = mutableStateOf(LocalDate.of(2026, 3, 3))
        val month = mutableStateOf(YearMonth.of(2026, 3))
        CalendarNavigation(folded, day, month, 0).invoke()
        assertEquals(LocalDate.of(2026, 2, 24), day.value)
        assertEquals(YearMonth.of(2026, 2), month.value)
        folded.value = false
        CalendarNavigation(folded, day, month, 1).invoke()
        CalendarNavigation(folded, day, month, 1).invoke()
        assertEquals(LocalDate.of(2026, 2, 24), day.value)
        assertEquals(YearMonth.of(2026, 4), month.value)
    }
}
