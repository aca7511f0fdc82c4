package app.sourceimport

import app.limits.SourceOrigin
import com.example.myapplication.media.source.movieseries.custom.InstalledSource

/**
 * Details of a source package, shown before it is installed.
 */
data class PackagePreview(
    val id: String,
    val name: String,
    val version: String,
    val author: String?,
    val mediaTypes: Set<String>,
    val capabilities: Set<String>,
    val hosts: List<String>,
    val needsKey: Boolean,
    val origin: SourceOrigin,
    val sha256: String,
    val replacesVersion: String?,
    val source: InstalledSource,
)
