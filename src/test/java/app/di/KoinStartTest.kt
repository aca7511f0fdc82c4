package app.di

import app.draw.AppCoroutineScope
import app.streak.StreakManager
import com.example.myapplication.VetroApplication
import org.junit.After
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The manifest's application (VetroApplication) starts Koin; its start asks for StreakManager and AppCoroutineScope. */
@RunWith(RobolectricTestRunner::class)
class KoinStartTest {
    @After
    fun tearDown() = stopKoin()

    @Test
    fun startedKoinResolvesStreakManagerAndAppScope() {
        assertTrue(RuntimeEnvironment.getApplication() is VetroApplication)
        val koin = GlobalContext.get()
        // Singles: the start's instances are the ones handed out afterwards.
        assertSame(koin.get<StreakManager>(), koin.get<StreakManager>())
        assertSame(koin.get<AppCoroutineScope>(), koin.get<AppCoroutineScope>())
    }
}
