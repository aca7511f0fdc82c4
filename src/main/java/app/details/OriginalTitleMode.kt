package app.details

/** Which title track a release date belongs to: the Russian, the English or the original one. */
enum class OriginalTitleMode {
    ORIGINAL,
    RU,
    EN,
}
