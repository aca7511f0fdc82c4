/*
 * Exercises CredentialsViewModel on its own, taking it and CredentialsStore from the Koin graph
 * that is already running when the test starts. Each step sets the input by updating uiState,
 * calls connect(), and then pumps the main looper through waitFor until the status or the
 * collected state changes. The refused key goes first, so the store can be shown empty before the
 * working key fills it. Both keys are checked against the same store instance.
 */
package app.settings.ui

import ai.provider.AnimeEntry
import ai.provider.CredentialsStore
import android.os.Looper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.StubServer

/**
 * A pasted AI key is tested through the settings view model (the program's Koin builds it) against the provider stand-in (stubs/ai); a
 * refused key fails and is not saved, a working one is saved and shows among the connected credentials.
 */
@RunWith(RobolectricTestRunner::class)
class CredentialsViewModelTest {
    private val server = StubServer().start()

    @After
    fun stop() {
        server.close()
        stopKoin()
    }

    @Test
    fun aWorkingKeyIsSavedAndARefusedOneIsNot() {
        val store = GlobalContext.get().get<CredentialsStore>()
        val vm = GlobalContext.get().get<CredentialsViewModel>()
        var seen: AiConnectUiState? = null
        // An Unconfined collector writes each emission of vm.state into seen at once. The
        // connected list is read from this state, while status and input come from uiState.
        CoroutineScope(Dispatchers.Unconfined).launch { vm.state.collect { seen = it } }

        vm.uiState.update { it.copy(input = "sk-or-refused") }
        vm.connect()
        waitFor { vm.uiState.value.status == AiConnectStatus.Failed }
        assertNull(store.keyFor(AnimeEntry.OPENROUTER))
        assertEquals("sk-or-refused", vm.uiState.value.input)

        vm.uiState.update { it.copy(input = "sk-or-test") }
        vm.connect()
        waitFor { seen?.connected?.isNotEmpty() == true }
        assertEquals("sk-or-test", store.keyFor(AnimeEntry.OPENROUTER))
        assertEquals(AiConnectStatus.Idle, vm.uiState.value.status)
        assertTrue(vm.uiState.value.input.isEmpty())
    }

    /**
     * Polls for up to 10 seconds, idling the main looper and sleeping 20 ms each round. The final
     * assertTrue makes a timeout fail the test instead of passing silently.
     */
    private fun waitFor(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertTrue(condition())
    }
}
