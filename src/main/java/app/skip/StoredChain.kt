/*
 * Pairs a SkipKey with an ordered, mutable list of SkipKey values.
 */
package app.skip

data class StoredChain(
    val self: SkipKey,
    val chain: ArrayList<SkipKey>,
)
