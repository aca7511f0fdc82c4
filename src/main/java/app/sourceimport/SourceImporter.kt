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
import mapping.ColorMath
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import signing.SignatureVerifier

class SourceImporter(
    val store: SourceRegistryEntry,
    val installer: SourceListParser,
    val client: HttpClient
) {
    suspend fun listInstalled(): List<CustomSourceSummary> =
        store.getSources().map { ColorMath.toSummary(it) }

    suspend fun importText(text: String, sourceUrl: String?): InstallState {
        // Provider packages are told apart from manifests by an integer "format" field
        val isPackage = runCatching {
            val format = (installer.json.parseToJsonElement(text) as? JsonObject)
                ?.get("format")
                ?.let { (it as? JsonPrimitive)?.intOrNull }
            format != null
        }.getOrDefault(false)
        if (isPackage) {
            // The installed entry is looked up before validation so the update check can compare
            // the incoming version and signer against what is already stored.
            val key = findInstalledId(text)
            val bytes = text.toByteArray(Charsets.UTF_8)
            // The size limit is 262144 bytes (256 KB) of UTF-8 encoding, not characters, so
            // multi-byte text reaches it sooner.
            if (bytes.size > 262144) return InstallState.Rejected("The package is larger than 256 KB")
            val obj = runCatching {
                installer.json.parseToJsonElement(text) as JsonObject
            }.getOrNull() ?: return InstallState.Rejected("Not a JSON object")
            val decoded = runCatching {
                installer.json.decodeFromJsonElement(ProviderPackage.serializer(), obj)
            }.getOrNull() ?: return InstallState.Rejected("Not a valid Vetro provider package")
            when (val outcome = PackageValidator.validate(decoded)) {
                is InvalidResult -> return InstallState.Rejected(outcome.reason)
                is ValidResult -> {
                    val pkg = outcome.`package`
                    // The raw JSON object is passed rather than the decoded package, so the
                    // signature is checked against the fields exactly as received.
                    val (origin, error) = SignatureVerifier.verify(obj, pkg.signature)
                    // A null origin means verification failed; the verifier's message is used when
                    // it gives one.
                    if (origin == null) return InstallState.Rejected(error ?: "Invalid signature")
                    SignatureVerifier.checkUpdate(installed = key, incomingVersion = pkg.version, incomingOrigin = origin)
                        ?.let { return InstallState.Rejected(it) }
                    val hash = SignatureVerifier.sha256(bytes)
                    // Packages are never saved here; they return a preview that must be confirmed
                    // through refreshInstalled.
                    return InstallState.ReviewRequired(
                        PackagePreview(
                            id = pkg.id,
                            name = pkg.name,
                            version = pkg.version,
                            implements = pkg.implements,
                            requires = pkg.requires,
                            domains = pkg.domains,
                            catalogs = pkg.catalogs,
                            hasSettings = pkg.settings != null,
                            origin = origin,
                            hash = hash,
                            freshness = key?.value,
                            source = InstalledSource(
                                id = SourceListParser.toPackageKey(pkg.id),
                                name = pkg.name,
                                kind = InstalledSourceDefinition.Package(
                                    pkg = pkg,
                                    sha256 = hash,
                                    signedByLabel = (origin as? SignedOrigin)?.label
                                ),
                                subscriptionUrl = sourceUrl
                            )
                        )
                    )
                }
            }
        }

        val vetroManifest = runCatching {
            installer.json.decodeFromString<VetroSourceManifest>(text)
        }.getOrNull()
        var result: ManifestResult = vetroManifest?.let { manifest ->
            when (val validation = DragController.validate(manifest)) {
                is ManifestOutcome.Invalid -> ManifestResult.Failed(validation.reason)
                is ManifestOutcome.Valid -> {
                    val kind = InstalledSourceDefinition.Manifest(manifest = validation.manifest)
                    ManifestResult.Ready(
                        InstalledSource(
                            id = "manifest:${manifest.id}",
                            name = manifest.name,
                            kind = kind,
                            subscriptionUrl = sourceUrl
                        )
                    )
                }
            }
        } ?: ManifestResult.Failed("Not a valid Vetro manifest")
        // Only reached when the Vetro manifest path did not produce a source and the text came
        // from a link, because a Stremio addon needs a base URL to resolve against. Text pasted
        // without a link never tries Stremio.
        if (result !is ManifestResult.Ready && sourceUrl != null) {
            val base = sourceUrl.removeSuffix("/manifest.json")
            val stremio = runCatching {
                installer.json.decodeFromString<StremioManifest>(text)
            }.getOrNull()
            val stremioResult = stremio?.let { manifest ->
                when (val models = StremioValidator.validate(base, manifest)) {
                    is Invalid -> ManifestResult.Failed(models.reason)
                    is Valid -> {
                        val id = "stremio:${manifest.id}"
                        val name = manifest.name
                        val addonUrl = models.addon.url
                        val importResult = InstalledSourceDefinition.Stremio(addon = addonUrl, manifest = manifest)
                        // The saved subscription link is rebuilt from the base, so reloads always
                        // fetch ".../manifest.json" even if the original link lacked the suffix.
                        val manifestUrl = "${base.trimEnd('/')}/manifest.json"
                        ManifestResult.Ready(
                            InstalledSource(
                                id = id,
                                name = name,
                                kind = importResult,
                                subscriptionUrl = manifestUrl
                            )
                        )
                    }
                }
            } ?: ManifestResult.Failed("Not a valid Stremio manifest")
            // A failed Stremio parse never replaces the earlier result, so the user sees the Vetro
            // failure reason rather than the Stremio one.
            if (stremioResult is ManifestResult.Ready) {
                result = stremioResult
            }
        }
        return when (val outcome = result) {
            is ManifestResult.Failed -> InstallState.Rejected(outcome.reason)
            is ManifestResult.Ready -> {
                val installed = store.saveSource(outcome.source)
                InstallState.Installed(ColorMath.toSummary(installed))
            }
        }
    }

    suspend fun importLink(url: String): InstallState {
        val trimmed = url.trim()
        val parsed = trimmed.toHttpUrlOrNull() ?: return InstallState.Rejected("Not a valid link")
        if (!parsed.isHttps) return InstallState.Rejected("The link must use https")
        // Cancellation is rethrown so coroutine cancellation is not turned into a "Could not reach
        // the link" rejection.
        val body = try {
            val response = client.get(trimmed)
            if (!response.status.isSuccess()) {
                return InstallState.Rejected("Source replied HTTP ${response.status.value}")
            }
            response.bodyAsText(Charsets.UTF_8)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            return InstallState.Rejected("Could not reach the link")
        }
        // A body that parses as a source list is handled as a bundle; anything else is imported as
        // a single source with this link as its subscription.
        val subscription = installer.parseSourceList(body)
        if (subscription != null) return importList(subscription)
        return importText(body, trimmed)
    }

    /**
     * Entries are imported one after another; a failure in one entry does not stop the rest.
     */
    suspend fun importList(entries: ArrayList<String>): InstallState {
        if (entries.isEmpty()) return InstallState.Rejected("The file lists no sources")
        // At most 50 entries per file, which also bounds the number of links fetched.
        if (entries.size > 50) return InstallState.Rejected("Too many sources in one file (max 50)")
        var installedCount = 0
        val review = mutableListOf<PackagePreview>()
        val rejected = mutableListOf<String>()
        entries.forEachIndexed { index, entry ->
            val label = runCatching {
                (installer.json.parseToJsonElement(entry) as JsonObject)["id"]
                    ?.let { (it as JsonPrimitive).content }
            }.getOrNull()
                ?: entry.takeIf { it.startsWith("https://") }
                ?: "#${index + 1}"
            // Entries that are https links are fetched; all others are treated as inline source
            // text with no subscription link.
            val outcome = if (entry.startsWith("https://")) importLink(entry) else importText(entry, null)
            when (outcome) {
                is InstallState.Installed -> installedCount++
                is InstallState.ReviewRequired ->
                    review += outcome.preview
                is InstallState.Rejected ->
                    rejected += "$label: ${outcome.reason}"
                is InstallState.Bundle ->
                    rejected += "$label: a bundle inside a bundle is not supported"
            }
        }
        // Previews are deduplicated by source id, keeping the first, so the same package listed
        // twice is reviewed once.
        return InstallState.Bundle(installedCount, review.distinctBy { it.source.id }, rejected)
    }

    suspend fun reloadSource(key: String): InstallState {
        // Sources are matched by their stored id, e.g. "manifest:..." or "stremio:...".
        val current = store.getSources().firstOrNull { it.id == key }
            ?: return InstallState.Rejected("Source is no longer installed")
        val url = current.subscriptionUrl
            ?: return InstallState.Rejected("This source was added manually and has no link")
        return importLink(url)
    }

    /**
     * The update check is repeated at confirm time because the installed source may have changed
     * since the preview was built.
     */
    suspend fun refreshInstalled(preview: PackagePreview): InstallState {
        val existing = store.getSources().firstOrNull { it.id == preview.source.id }
        val reason = SignatureVerifier.checkUpdate(
            installed = existing?.let { ColorMath.toSourceKey(it) },
            incomingVersion = preview.version,
            incomingOrigin = preview.origin
        )
        if (reason != null) return InstallState.Rejected(reason)
        val entry = store.saveSource(preview.source)
        return InstallState.Installed(ColorMath.toSummary(entry))
    }

    /**
     * Returns null when the text is not a JSON object with an "id", or when no installed source
     * has the matching package key.
     */
    suspend fun findInstalledId(text: String): SourceKey? {
        val id = runCatching {
            (Json.parseToJsonElement(text) as JsonObject)["id"]
                ?.let { (it as JsonPrimitive).content }
        }.getOrNull() ?: return null
        return store.getSources()
            .firstOrNull { it.id == SourceListParser.toPackageKey(id) }
            ?.let { ColorMath.toSourceKey(it) }
    }

}
