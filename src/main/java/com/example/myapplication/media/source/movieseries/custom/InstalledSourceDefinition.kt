/*
 * Serializable record of how an installed source was defined: a manifest, a provider package with
 * its hash and optional signer key, or a Stremio base URL with manifest.
 */
package com.example.myapplication.media.source.movieseries.custom

import com.example.myapplication.media.source.sdk.ProviderPackage
import kotlinx.serialization.Serializable

@Serializable
sealed interface InstalledSourceDefinition {

    @Serializable
    data class Manifest(
        val manifest: VetroSourceManifest,
    ) : InstalledSourceDefinition

    /**
     * Because signerKey defaults to null, serialized Package data lacking that field still
     * decodes.
     */
    @Serializable
    data class Package(
        val pkg: ProviderPackage,
        val sha256: String,
        val signerKey: String? = null,
    ) : InstalledSourceDefinition

    @Serializable
    data class Stremio(
        val baseUrl: String,
        val manifest: StremioManifest,
    ) : InstalledSourceDefinition
}
