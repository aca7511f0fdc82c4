package app.settings.ui

import ai.provider.AiEndpoint
import ai.provider.AnimeEntry
import ai.provider.CredentialsStore
import ai.provider.EntryParser
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.sync.ApiKeySyncer
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Connects a pasted AI-provider credential block and reflects the in-progress / outcome state
 * together with the saved credentials.
 */
class CredentialsViewModel(
    private val credentialsStore: CredentialsStore,
    private val aiEndpoint: AiEndpoint,
    private val apiKeySyncRepository: ApiKeySyncer,
) : ViewModel() {

    /**
     * The field and status the screen edits (the eye toggle updates it directly). The connected
     * field here is never read; state replaces it with the saved credentials.
     */
    val uiState = MutableStateFlow(AiConnectUiState())

    /** The input field, its eye, and the status readout, combined with the saved credentials. */
    val state: StateFlow<AiConnectUiState> = combine(
        uiState, credentialsStore.activeAi,
    ) { ui, saved ->
        ui.copy(connected = saved)
    }.stateIn(viewModelScope, SharingStarted.Eagerly, AiConnectUiState())

    /** Parses the field into credential blocks and connects them, unless a connection is already running. */
    fun connect() {
        val input = uiState.value.input.trim()
        // isStatusFinal is true while detecting or validating, so a second submit during a running
        // connection is ignored.
        if (input.isEmpty() || uiState.value.isStatusFinal) return
        val blocks = EntryParser.parse(input)
        if (blocks.isEmpty()) {
            // Input that yields no blocks sets the status here and is never sent to the endpoint.
            uiState.update { it.copy(status = AiConnectStatus.Unrecognized) }
            return
        }
        uiState.update { it.copy(status = AiConnectStatus.Validating) }
        viewModelScope.launch {
            val provider = resolveCredentials(blocks, input)
            // A key that connects is saved, which lists it among the connected credentials, and
            // the field is cleared; a refused key stays in the field with the failed status.
            if (provider != null) credentialsStore.save(provider, input)
            uiState.update {
                if (provider != null) it.copy(input = "", status = AiConnectStatus.Idle)
                else it.copy(status = AiConnectStatus.Failed)
            }
        }
    }

    /** Returns the block whose credentials connect, or null; several blocks are tried together. */
    private suspend fun resolveCredentials(
        blocks: List<AnimeEntry>,
        input: String,
    ): AnimeEntry? {
        // A single block is resolved directly, without the async fan-out.
        if (blocks.size == 1) {
            val block = blocks.first()
            return block.takeIf { aiEndpoint.resolve(it, input).isSuccess }
        }
        // coroutineScope waits for every attempt; if one throws, the others are cancelled. The
        // first connecting block in input order is returned, whichever finished first.
        return coroutineScope {
            blocks.map { block ->
                async { block.takeIf { aiEndpoint.resolve(it, input).isSuccess } }
            }.awaitAll().firstOrNull { it != null }
        }
    }
}
