/*
 * An EpisodeSource carrying a failure message, printed as Failed(message=...).
 */
package app.episodes

data class FailedState(val message: String) : EpisodeSource {
    override fun toString(): String = "Failed(message=$message)"
}
