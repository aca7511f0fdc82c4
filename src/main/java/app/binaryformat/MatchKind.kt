package app.binaryformat

/** Decision of the title matcher about two [TitleIdentity] values. */
enum class MatchKind {
    SAME_ENTITY,
    DIFFERENT_ENTITY,
}
