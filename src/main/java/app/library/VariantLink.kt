/*
 * Holds one variant's source, key, availability, verification time and pinned flag.
 */
package app.library

data class VariantLink(
    val variantId: String,
    val sourceId: String,
    val key: String,
    val available: Boolean,
    val verifiedAt: Long?,
    val pinned: Boolean
)
