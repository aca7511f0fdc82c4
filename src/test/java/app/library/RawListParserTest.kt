package app.library

import android.app.Application
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RawListParserTest {

    @Test
    fun splitsTrimsAndDedupesCaseInsensitively() {
        val parsed = RawListParser.parseList(" Jane  Doe;jane doe,\n, John Smith ;; ")
        assertEquals(listOf("Jane Doe", "John Smith"), parsed)
    }
}
