package app.settings.ui

import ai.provider.AiEndpoint
import ai.provider.AnimeEntry
import ai.provider.CredentialsStore
import android.app.Application
import android.os.Looper
import app.net.StubRoute
import app.sync.ApiKeySyncer
import io.github.jan.supabase.createSupabaseClient
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.StubServer

/**
 * Job 52: a pasted AI key is tested through the settings view model against the provider stand-in (stubs/ai); a
 * refused key fails and is not saved, a working one is saved and shows among the connected credentials.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CredentialsViewModelTest {
    private val server = StubServer().start()

    @After
    fun stop() = server.close()

    @Test
    fun aWorkingKeyIsSavedAndARefusedOneIsNot() {
        val store = CredentialsStore(RuntimeEnvironment.getApplication())
        val endpoint = AiEndpoint(OkHttpClient.Builder().addInterceptor(StubRoute).build())
        val vm = CredentialsViewModel(store, endpoint, ApiKeySyncer(createSupabaseClient("https://stub.supabase.co", "anon-key") {}))
        var seen: AiConnectUiState? = null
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

    private fun waitFor(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertTrue(condition())
    }
}
