/*
 * Flattens an installed custom source into the fields the settings list reads, with a label
 * derived from which kind of definition the source carries.
 */
package app.sourceimport

import com.example.myapplication.media.source.movieseries.custom.InstalledSource
import com.example.myapplication.media.source.movieseries.custom.InstalledSourceDefinition

/** One installed custom source as the settings list shows it (fields read from Java). */
data class CustomSourceSummary(
    @JvmField val key: String,
    @JvmField val displayName: String,
    @JvmField val kindLabel: String,
    @JvmField val enabled: Boolean,
    @JvmField val sourceUrl: String?,
) {
    companion object {
        /**
         * Only a provider package's label carries detail from the source, its version: a package
         * at version 2.0 is labelled "Provider package 2.0".
         */
        fun of(source: InstalledSource): CustomSourceSummary = CustomSourceSummary(
            key = source.key,
            displayName = source.displayName,
            kindLabel = when (val definition = source.definition) {
                is InstalledSourceDefinition.Manifest -> "Vetro manifest"
                is InstalledSourceDefinition.Package -> "Provider package ${definition.pkg.version}"
                is InstalledSourceDefinition.Stremio -> "Stremio addon"
            },
            enabled = source.enabled,
            sourceUrl = source.sourceUrl,
        )
    }
}
