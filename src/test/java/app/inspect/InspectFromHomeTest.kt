package app.inspect

import ai.provider.AnimeEntry
import ai.provider.CredentialsStore
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import androidx.compose.ui.platform.ViewRootForTest
import app.di.ComposeScreen
import app.di.forgetComposeKoin
import app.errors.FetchMode
import app.sync.AuthRepository
import com.example.myapplication.MainActivity
import java.io.File
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import start.ProcessStartRunner
import stubs.StubServer

/**
 * Inspect as the program joins it: home's menu opens inspect ("Frame"), the frame comes back from the system photo
 * picker, and the film tab's Connect sends it to the AI provider stand-in, whose title shows under "Looks like".
 */
@RunWith(ProcessStartRunner::class)
class InspectFromHomeTest : ComposeScreen(15_000) {
    private val server = StubServer().start()

    @After
    fun tearDown() { server.close(); stopKoin() }

    @Test
    fun homeMenuOpensInspectAndShowsTheAiAnswerForThePickedFrame() {
        forgetComposeKoin(); GlobalContext.get().get<AuthRepository>().setGuest(true)
        GlobalContext.get().get<CredentialsStore>().save(AnimeEntry.OPENROUTER, "sk-or-test")
        ShadowChoreographer.setPaused(true); ShadowChoreographer.setFrameDelay(Duration.ofMillis(16))
        ViewRootForTest.onViewCreatedCallback = { roots += it }
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        for (label in listOf("Menu", "Frame", "Show a frame")) { idleUntil { shown(label) }; click(label) }
        val picker = shadowOf(activity).nextStartedActivityForResult
        assertEquals(MediaStore.ACTION_PICK_IMAGES, picker.intent.action)
        val frame = File(activity.cacheDir, "frame.jpg").apply { writeText("frame: Inception (2010), the hallway fight") }
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(frame)))
        // trace.moe knows no anime in this frame; on the film tab, Connect asks the AI provider about it.
        idleUntil { shown("No matches found") }
        click("Movies / TV")
        val inspect = activity.viewModelStore.keys().map { activity.viewModelStore[it] }.filterIsInstance<ImageInspectViewModel>().single()
        idleUntil { inspect.filterType.value == FetchMode.MoviesSeries }
        click("Connect")
        idleUntil { shown("Inception") }
        ViewRootForTest.onViewCreatedCallback = null
    }
}
