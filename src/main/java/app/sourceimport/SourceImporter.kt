/*
 * Turns pasted text, https links and lists of sources into installed custom sources, or into
 * previews that must be approved first. Text goes through importText, which tries a signed
 * provider package, then a Vetro manifest, then a Stremio manifest. Manifests are saved at once,
 * while packages only yield a PackagePreview. importLink fetches a body and passes it to
 * importList when parseSourceList recognises a source list, or else to importText with the link
 * kept as the source URL. A preview is saved later through refreshInstalled, and reloadSource
 * fetches again from the stored link.
 */
package app.sourceimport

import com.example.myapplication.media.source.movieseries.custom.InstalledSource
import com.example.myapplication.media.source.movieseries.custom.InstalledSourceDefinition
import com.example.myapplication.media.source.movieseries.custom.StremioManifest
import com.example.myapplication.media.source.movieseries.custom.VetroSourceManifest
import com.example.myapplication.media.source.sdk.ProviderPackage
import app.limits.InvalidResult
import app.limits.PackageValidator
import app.limits.SignedOrigin
import app.limits.SourceKey
import app.limits.ValidResult
import io.ktor.client.HttpClient
import io.ktor.client.request.get
import io.ktor.client.statement.bodyAsText
import io.ktor.http.isSuccess
import java.util.concurrent.CancellationException
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.intOrNull
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull

/**
 * store is read and written for every installed source; installer supplies the Json configuration
 * and the source-list parsing.
 */
class SourceImporter(
    val store: SourceRegistryEntry,
    val installer: SourceListParser,
    val client: HttpClient
) {
    suspend fun listInstalled(): List<CustomSourceSummary> =
        store.getSources().map { CustomSourceSummary.of(it) }

    /**
     * Returns Installed for a saved manifest, ReviewRequired for a package that passed every
     * check, or Rejected; nothing is written to store on the package path.
     */
    suspend fun importText(text: String, sourceUrl: String?): InstallState {
        // Provider packages are told apart from manifests by an integer "format" field
        val isPackage = runCatching {
            val format = (installer.json.parseToJsonElement(text) as? JsonObject)
                ?.get("format")
                ?.let { (it as? JsonPrimitive)?.intOrNull }
            format != null
        }.getOrDefault(false)
        if (isPackage) {
            // Looked up before validation so checkUpdate can compare against the entry already
            // installed; null when nothing with this id is installed.
            val key = findInstalledId(text)
            val bytes = text.toByteArray(Charsets.UTF_8)
            // The limit counts UTF-8 bytes, not characters: 262144 is 256 × 1024, so 100,000
            // three-byte characters (300,000 bytes) are rejected.
            if (bytes.size > 262144) return Rejected("The package is larger than 256 KB")
            val obj = runCatching {
                installer.json.parseToJsonElement(text) as JsonObject
            }.getOrNull() ?: return Rejected("Not a JSON object")
            val decoded = runCatching {
                installer.json.decodeFromJsonElement(ProviderPackage.serializer(), obj)
            }.getOrNull() ?: return Rejected("Not a valid Vetro provider package")
            when (val outcome = PackageValidator.validate(decoded)) {
                is InvalidResult -> return Rejected(outcome.reason)
                is ValidResult -> {
                    val pkg = outcome.pkg
                    // A null origin means verification failed; the verifier's own message is used
                    // when it supplies one.
                    val (origin, error) = SignatureVerifier.verify(obj, pkg.signature)
                    if (origin == null) return Rejected(error ?: "Invalid signature")
                    // A non-null result is a refusal reason and is returned unchanged.
                    SignatureVerifier.checkUpdate(installed = key, incomingVersion = pkg.version, incomingOrigin = origin)
                        ?.let { return Rejected(it) }
                    // The hash covers the exact bytes that were size-checked; it is stored in the
                    // definition and shown in the preview.
                    val hash = SignatureVerifier.sha256(bytes)
                    return ReviewRequired(
                        PackagePreview(
                            id = pkg.id,
                            name = pkg.name,
                            version = pkg.version,
                            author = pkg.author,
                            mediaTypes = pkg.mediaTypes,
                            capabilities = pkg.capabilities,
                            hosts = pkg.allowedHosts,
                            needsKey = pkg.auth != null,
                            origin = origin,
                            sha256 = hash,
                            replacesVersion = key?.value,
                            source = InstalledSource(
                                key = SourceListParser.toPackageKey(pkg.id),
                                displayName = pkg.name,
                                definition = InstalledSourceDefinition.Package(
                                    pkg = pkg,
                                    sha256 = hash,
                                    signerKey = (origin as? SignedOrigin)?.label
                                ),
                                sourceUrl = sourceUrl
                            )
                        )
                    )
                }
            }
        }

        // Reached only when the text has no integer "format" field.
        val vetroManifest = runCatching {
            installer.json.decodeFromString<VetroSourceManifest>(text)
        }.getOrNull()
        var result: ValidationState = vetroManifest?.let { manifest ->
            when (val validation = ManifestValidator.validate(manifest)) {
                is ManifestOutcome.Invalid -> RejectedResult(validation.reason)
                is ManifestOutcome.Valid -> {
                    val kind = InstalledSourceDefinition.Manifest(manifest = validation.manifest)
                    InstalledResult(
                        InstalledSource(
                            key = "manifest:${manifest.id}",
                            displayName = manifest.name,
                            definition = kind,
                            sourceUrl = sourceUrl
                        )
                    )
                }
            }
        } ?: RejectedResult("Not a valid Vetro manifest")
        // Stremio is tried only when the Vetro path did not install and a link is known, because
        // the addon base comes from that link; pasted text without a link cannot become a Stremio
        // source.
        if (result !is InstalledResult && sourceUrl != null) {
            // A link ending "/addon/manifest.json" gives a base ending "/addon"; a link without
            // that suffix is used unchanged.
            val base = sourceUrl.removeSuffix("/manifest.json")
            val stremio = runCatching {
                installer.json.decodeFromString<StremioManifest>(text)
            }.getOrNull()
            val stremioResult = stremio?.let { manifest ->
                when (val models = StremioValidator.validate(base, manifest)) {
                    is Invalid -> RejectedResult(models.reason)
                    is Valid -> {
                        val id = "stremio:${manifest.id}"
                        val name = manifest.name
                        val addonUrl = models.addon.baseUrl
                        val importResult = InstalledSourceDefinition.Stremio(baseUrl = addonUrl, manifest = manifest)
                        // The manifest link is rebuilt from base, so links ending
                        // "/addon/manifest.json" and "/addon/" both store one ending
                        // "/addon/manifest.json".
                        val manifestUrl = "${base.trimEnd('/')}/manifest.json"
                        InstalledResult(
                            InstalledSource(
                                key = id,
                                displayName = name,
                                definition = importResult,
                                sourceUrl = manifestUrl
                            )
                        )
                    }
                }
            } ?: RejectedResult("Not a valid Stremio manifest")
            // When Stremio also fails, the Vetro rejection is kept, so the message shown is the
            // Vetro reason rather than the Stremio one.
            if (stremioResult is InstalledResult) {
                result = stremioResult
            }
        }
        return when (val outcome = result) {
            !is InstalledResult -> Rejected((outcome as RejectedResult).reason)
            else -> {
                // The entry returned by saveSource, not outcome.source, is what gets summarised.
                val installed = store.saveSource(outcome.source)
                Installed(CustomSourceSummary.of(installed))
            }
        }
    }

    /**
     * The public entry accepts a fetched source list; the private overload turns that off for
     * links found inside a list, so lists cannot nest.
     */
    suspend fun importLink(url: String): InstallState = importLink(url, allowList = true)

    private suspend fun importLink(url: String, allowList: Boolean): InstallState {
        val trimmed = url.trim()
        val parsed = trimmed.toHttpUrlOrNull() ?: return Rejected("Not a valid link")
        if (!parsed.isHttps) return Rejected("The link must use https")
        val body = try {
            val response = client.get(trimmed)
            if (!response.status.isSuccess()) {
                return Rejected("Source replied HTTP ${response.status.value}")
            }
            response.bodyAsText(Charsets.UTF_8)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            return Rejected("Could not reach the link")
        }
        // A body that the parser recognises as a source list takes priority over treating it as a
        // single source.
        val subscription = installer.parseSourceList(body)
        if (subscription != null) {
            return if (allowList) importList(subscription) else Rejected("a bundle inside a bundle is not supported")
        }
        return importText(body, trimmed)
    }

    /**
     * Imports each entry on its own and gathers the outcomes into one Bundle2; a failing entry
     * does not stop the ones after it.
     */
    suspend fun importList(entries: ArrayList<String>): InstallState {
        if (entries.isEmpty()) return Rejected("The file lists no sources")
        if (entries.size > 50) return Rejected("Too many sources in one file (max 50)")
        var installedCount = 0
        val review = mutableListOf<PackagePreview>()
        val rejected = mutableListOf<Rejected>()
        // The label used in rejection messages is the JSON "id" if present, else the https link,
        // else the 1-based position, e.g. "#3" for the third entry.
        entries.forEachIndexed { index, entry ->
            val label = runCatching {
                (installer.json.parseToJsonElement(entry) as JsonObject)["id"]
                    ?.let { (it as JsonPrimitive).content }
            }.getOrNull()
                ?: entry.takeIf { it.startsWith("https://") }
                ?: "#${index + 1}"
            val outcome = if (entry.startsWith("https://")) importLink(entry, allowList = false) else importText(entry, null)
            when (outcome) {
                is Installed -> installedCount++
                is ReviewRequired ->
                    review += outcome.source
                is Rejected ->
                    rejected += Rejected("$label: ${outcome.message}")
                is Bundle2 ->
                    rejected += Rejected("$label: a bundle inside a bundle is not supported")
            }
        }
        // Previews sharing a source key keep only the first, so a package listed twice is reviewed
        // once; installedCount and rejected are not deduplicated.
        return Bundle2(installedCount, review.distinctBy { it.source.key }, rejected)
    }

    /**
     * Runs importLink again on the stored link, so a package yields a fresh preview rather than an
     * update, while a manifest is saved again directly.
     */
    suspend fun reloadSource(key: String): InstallState {
        val current = store.getSources().firstOrNull { it.key == key }
            ?: return Rejected("Source is no longer installed")
        val url = current.sourceUrl
            ?: return Rejected("This source was added manually and has no link")
        return importLink(url)
    }

    /**
     * Commits a reviewed preview; checkUpdate runs again against what is installed now, since
     * another import may have changed the store after the preview was built.
     */
    suspend fun refreshInstalled(preview: PackagePreview): InstallState {
        val existing = store.getSources().firstOrNull { it.key == preview.source.key }
        val reason = SignatureVerifier.checkUpdate(
            installed = existing?.let { SourceKey.of(it) },
            incomingVersion = preview.version,
            incomingOrigin = preview.origin
        )
        if (reason != null) return Rejected(reason)
        val entry = store.saveSource(preview.source)
        return Installed(CustomSourceSummary.of(entry))
    }

    /**
     * Reads "id" with the default Json rather than installer.json, maps it through toPackageKey
     * and returns the matching entry's key; a parse failure, a missing id or no match gives null.
     */
    suspend fun findInstalledId(text: String): SourceKey? {
        val id = runCatching {
            (Json.parseToJsonElement(text) as JsonObject)["id"]
                ?.let { (it as JsonPrimitive).content }
        }.getOrNull() ?: return null
        return store.getSources()
            .firstOrNull { it.key == SourceListParser.toPackageKey(id) }
            ?.let { SourceKey.of(it) }
    }

}
