package app.episodes

import r2.ImageVector

/**
 * Key may be null; label and value are required.
 */
data class DetailFact(
    val key: String?,
    val icon: ImageVector,
    val label: String,
    val value: String,
)
