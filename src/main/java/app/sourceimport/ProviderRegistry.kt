package app.sourceimport

import app.ops.MediaSourceProvider
import com.example.myapplication.media.source.movieseries.custom.InstalledSourceDefinition
import io.ktor.client.HttpClient

/**
 * The video sources of the installed custom sources, which the media repository races beside the
 * built-in ones: each enabled Stremio addon asks [httpClient] for its streams. Provider packages and
 * Vetro manifests give none yet (a package needs its operation runtime, a manifest names no requests).
 */
class ProviderRegistry(
    private val sourceRegistry: ImportedSourceRegistry,
    private val httpClient: HttpClient,
) {
    /** Read again on every call, so a source installed, removed or switched off counts from the next race. */
    suspend fun load(): List<MediaSourceProvider> = sourceRegistry.getSources().filter { it.enabled }.mapNotNull { source ->
        when (val definition = source.definition) {
            is InstalledSourceDefinition.Stremio -> StremioSource(source.key, source.displayName, definition, httpClient)
            else -> null
        }
    }
}
