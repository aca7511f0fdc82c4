package app.skip

import kotlinx.serialization.Serializable

/** Kind of a skippable chapter of an episode. */
@Serializable
enum class ChapterId {
    OPENING,
    ENDING,
    RECAP,
    PREVIEW,
}
