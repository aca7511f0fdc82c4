/*
 * Carries a match decision with its reason text, an optional probability, a verified flag and a
 * version string.
 */
package app.binaryformat

data class TitleIdentityResult(
    val decision: MatchKind,
    val reason: String,
    val probability: Double?,
    val verified: Boolean,
    val version: String,
)
