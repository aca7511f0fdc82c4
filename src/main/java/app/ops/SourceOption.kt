/*
 * Holds a named source together with its list of quality options.
 */
package app.ops

data class SourceOption(val name: String, val qualities: List<SourceQualityOption>)
