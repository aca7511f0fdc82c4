/*
 * Bundles untyped anchor and cue lists with a match ratio and a resynced flag.
 */
package app.alignment

data class BlockAlignment(
    val anchors: List<Any?>,
    val cues: List<Any?>,
    val matchRatio: Float,
    val resynced: Boolean
)
