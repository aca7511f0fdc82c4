/*
 * Pairs a Stremio add-on's base URL and manifest with its Capability set.
 */
package app.sourceimport

import app.limits.Capability
import com.example.myapplication.media.source.movieseries.custom.StremioManifest

data class StremioAddon(
    val baseUrl: String,
    val manifest: StremioManifest,
    val capabilities: Set<Capability>,
)
