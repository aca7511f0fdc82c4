package app.sourceimport

import app.limits.Capability
import com.example.myapplication.media.source.movieseries.custom.StremioManifest
import com.example.myapplication.media.source.movieseries.custom.VetroSourceManifest
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull

/** Outcome of checking a Vetro source manifest. */
sealed interface ManifestOutcome {
    data class Valid(val manifest: VetroSourceManifest) : ManifestOutcome
    data class Invalid(val reason: String) : ManifestOutcome
}

/** Checks a Vetro source manifest before it is installed. */
object ManifestValidator {
    fun validate(manifest: VetroSourceManifest): ManifestOutcome {
        if (!LookupConstants.identifierPattern.matches(manifest.id)) return ManifestOutcome.Invalid("Invalid source id")
        if (manifest.name.isBlank()) return ManifestOutcome.Invalid("The source has no name")
        if (manifest.capabilities.isEmpty()) return ManifestOutcome.Invalid("The source declares no capabilities")
        return ManifestOutcome.Valid(manifest)
    }
}

/** Outcome of checking a Stremio addon. */
sealed interface StremioOutcome

data class Valid(val addon: StremioAddon) : StremioOutcome

data class Invalid(val reason: String) : StremioOutcome

/**
 * Checks a Stremio addon: it must be served over https, answer "stream" requests for movies or
 * series by IMDb id, and need no setup on its own site.
 */
object StremioValidator {
    fun validate(baseUrl: String, manifest: StremioManifest): StremioOutcome {
        val base = baseUrl.trimEnd('/')
        val url = base.toHttpUrlOrNull() ?: return Invalid("Not a valid addon link")
        if (!url.isHttps) return Invalid("The addon must use https")
        if (url.query != null || url.fragment != null) return Invalid("The addon link must not carry a query")
        if (manifest.id.isBlank() || manifest.name.isBlank()) return Invalid("The addon has no id or name")
        if ("stream" !in manifest.resources) return Invalid("The addon serves no streams")
        if (manifest.types.none { it == "movie" || it == "series" }) return Invalid("The addon serves no movies or series")
        // Addons answering only for their own catalogue ids (torrent indexes and the like) can't
        // be asked by the ids Vetro knows.
        if (manifest.idPrefixes.isNotEmpty() && manifest.idPrefixes.none { it == "tt" }) {
            return Invalid("The addon does not answer for IMDb ids")
        }
        val capabilities = buildSet {
            add(Capability.SEARCH_BY_EXTERNAL_ID)
            if ("subtitles" in manifest.resources) add(Capability.SUBTITLES)
        }
        return Valid(StremioAddon(base, manifest, capabilities))
    }
}
