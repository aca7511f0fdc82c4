package app.settings.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.episodes2.ServerRepository
import app.episodes2.SourceKind
import app.sourceimport.Bundle2
import app.sourceimport.InstallState
import app.sourceimport.Installed
import app.sourceimport.Rejected
import app.sourceimport.ReviewRequired
import app.sourceimport.SourceImporter
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import java.util.concurrent.CancellationException

/**
 * Central logic for the playback source settings: edits and tests the configured connection,
 * imports external sources and presents the outcome messages.
 */
class AiConnectViewModel(
    private val settingsRepository: ServerRepository,
    val sourceEndpoint: SourceImporter?,
) : ViewModel() {

    var idleJob: Job? = null
    var generation: Long = 0

    private val _state = MutableStateFlow(PlaybackSourcesSettingsUiState(settingsRepository.getKindStatuses()))

    val state: StateFlow<PlaybackSourcesSettingsUiState> = _state.asStateFlow()
    val mutableState: MutableStateFlow<PlaybackSourcesSettingsUiState> get() = _state

    /** Strips a leading byte order mark and surrounding whitespace, then imports what remains. */
    fun submitInput(input: String) {
        val endpoint = sourceEndpoint ?: return
        val trimmed: String = input.removePrefix("\uFEFF").trim()
        if (trimmed.isEmpty()) return
        // Runs in viewModelScope, so the import is cancelled when the view model is cleared; a
        // blank or BOM-only input never reaches it.
        viewModelScope.launch { loadSource(endpoint, trimmed) }
    }

    /** Tests the edited settings and reports the result while [probe] is still the current request. */
    suspend fun testConnection(probe: EditorProbe) {
        try {
            val result = settingsRepository.checkConnection(
                probe.editor.toSettings(),
                probe.editor.secret,
                probe.editor.apiKey,
            )
            // A cancelPending, a new editor or an edit in between changes the generation or the
            // shown editor, so a late result is dropped instead of overwriting the newer status.
            if (isCurrentRequest(probe)) {
                _state.update {
                    it.copy(
                        message = when (result) {
                            true -> PlaybackSourceMessage.CONNECTION_OK
                            false -> PlaybackSourceMessage.CONNECTION_FAILED
                            // A null result from checkConnection is reported as an invalid
                            // configuration, not as a failed connection.
                            null -> PlaybackSourceMessage.INVALID_CONFIGURATION
                        },
                    )
                }
            }
        } catch (e: CancellationException) {
            // Rethrown so cancellation still propagates; the finally block runs either way.
            throw e
        } finally {
            // The testing flag is cleared only for the current request, because cancelPending has
            // already cleared it for a superseded one.
            if (isCurrentRequest(probe)) {
                _state.update { it.copy(isTesting = false) }
            }
        }
    }

    /** Applies an import outcome, reloading the installed sources where something may have been installed. */
    suspend fun applySourceResult(endpoint: SourceImporter, result: InstallState) {
        when (result) {
            is Installed -> {
                // The installed list is reloaded before the status is set, so the success message
                // never shows next to a stale list.
                refreshInstalled(endpoint)
                _state.update {
                    it.copy(
                        message = PlaybackSourceMessage.CUSTOM_SOURCE_INSTALLED,
                        isInstalling = false,
                        installError = null,
                    )
                }
            }

            is Rejected -> _state.update {
                it.copy(
                    message = PlaybackSourceMessage.CUSTOM_SOURCE_REJECTED,
                    isInstalling = false,
                    installError = result.message,
                )
            }

            is ReviewRequired -> _state.update {
                it.copy(
                    isInstalling = false,
                    installError = null,
                    packagePreviews = listOf(result.source),
                )
            }

            is Bundle2 -> {
                refreshInstalled(endpoint)
                _state.update {
                    // An empty issue list becomes null, so installError is cleared rather than
                    // set to an empty string.
                    val issues = result.issues.takeIf { list -> list.isNotEmpty() }
                    it.copy(
                        message = when {
                            result.installedCount > 0 -> PlaybackSourceMessage.CUSTOM_SOURCE_INSTALLED
                            result.needsReview.isEmpty() -> PlaybackSourceMessage.CUSTOM_SOURCE_REJECTED
                            else -> null
                        },
                        isInstalling = false,
                        installError = issues?.joinToString("\n") { issue -> issue.message },
                        packagePreviews = result.needsReview,
                    )
                }
            }
        }
    }

    /** Invalidates any running connection test and clears its testing flag. */
    fun cancelPending() {
        // Bumping the generation makes every probe taken earlier fail isCurrentRequest.
        generation += 1
        idleJob?.cancel()
        idleJob = null
        _state.update { it.copy(isTesting = false) }
    }

    /** Closes the settings editor and clears its status. */
    fun dismissEditor() {
        cancelPending()
        _state.update { it.copy(editor = null, message = null) }
    }

    /**
     * Loads an outside source from a link, a packaged list or a single source text.
     */
    suspend fun loadSource(endpoint: SourceImporter, source: String) {
        // An earlier source message is cleared as soon as a new import starts.
        _state.update { it.copy(isInstalling = true, installError = null) }

        val result = if (source.startsWith("http://") || source.startsWith("https://")) {
            // Direct HTTP/HTTPS link import
            endpoint.importLink(source)
        } else {
            // Try parsing as a direct packaged list first
            val list = endpoint.installer.parseSourceList(source)
            // A null from parse means the text is not a packaged list, so it falls back to a
            // single source.
            if (list != null) {
                endpoint.importList(list)
            } else {
                // Otherwise import it as a single source text
                endpoint.importText(source, null)
            }
        }

        applySourceResult(endpoint, result)
    }

    /** Opens the settings editor for [kind] with its saved settings. */
    fun openEditor(kind: SourceKind) {
        cancelPending()
        // Cancels before swapping editors so that a test from the previous editor cannot report
        // into this one.
        _state.update { it.copy(editor = settingsRepository.buildAccount(kind).toEditor(), message = null) }
    }

    /** The editor's fields as typed (the edit callback of the server fields). */
    fun updateEditor(editor: PlaybackSourceEditorState) {
        cancelPending()
        _state.update { it.copy(editor = editor, message = null) }
    }

    /**
     * Tests the open editor's connection (ViewModelActionRef kind 0): it needs a stored secret or a
     * typed one, else only SECRET_REQUIRED is reported.
     */
    fun testEditor() {
        cancelPending()
        val editor = _state.value.editor ?: return
        if (!editor.hasStoredSecret && editor.secret.isBlank()) {
            _state.update { it.copy(message = PlaybackSourceMessage.SECRET_REQUIRED) }
            return
        }
        val probe = EditorProbe(++generation, editor)
        _state.update { it.copy(isTesting = true, message = null) }
        idleJob = viewModelScope.launch { testConnection(probe) }
    }

    /**
     * Saves the open editor (ViewModelActionRef kind 1): WebDAV as the default config, the
     * credential kinds as an account, Jellyfin and Emby as a media server. On success the sources are
     * reloaded and the editor closes; returns whether it was saved.
     */
    fun saveEditor(): Boolean {
        cancelPending()
        val editor = _state.value.editor ?: return false
        val key = editor.kind.credentialKey()
        if ((!editor.hasStoredSecret && editor.secret.isBlank()) ||
            (key != null && key.requiresApiKey && !editor.hasStoredApiKey && editor.apiKey.isBlank())) {
            _state.update { it.copy(message = PlaybackSourceMessage.SECRET_REQUIRED) }
            return false
        }
        val settings = editor.toSettings()
        val store = settingsRepository.store as app.episodes2.CacheDirectory
        val saved = runCatching {
            val type = editor.kind.serverType()
            when {
                editor.kind == SourceKind.WEBDAV -> store.saveDefault(requireNotNull(settingsRepository.buildWebDavConfig(settings, editor.secret)))
                key != null -> store.saveAccount(key, requireNotNull(settingsRepository.buildCredentials(settings, editor.secret, key, editor.apiKey)))
                else -> store.saveServer(requireNotNull(type), requireNotNull(settingsRepository.buildServerConfig(settings, editor.secret, type)))
            }
        }.isSuccess
        if (saved) {
            _state.value = _state.value.copy(sources = settingsRepository.getKindStatuses(), editor = null, message = PlaybackSourceMessage.SAVED)
        } else {
            _state.update { it.copy(message = PlaybackSourceMessage.INVALID_CONFIGURATION) }
        }
        return saved
    }

    /** True while [probe] belongs to the latest request and its editor is still the one shown. */
    fun isCurrentRequest(probe: EditorProbe): Boolean =
        probe.generation == generation && _state.value.editor == probe.editor

    /** Reloads the installed sources and ends the installing state. */
    suspend fun refreshInstalled(endpoint: SourceImporter) {
        val installed = endpoint.listInstalled()
        _state.update { it.copy(customSources = installed, isInstalling = false) }
    }
}
