/*
 * Wraps a provider identifier string that is never blank.
 */
package app.ops

@JvmInline
value class ProviderId(val value: String) {
    init {
        // Empty or whitespace-only values throw IllegalArgumentException during construction.
        require(value.isNotBlank()) { "ProviderId must not be blank" }
    }
}
