package app.anilist

/**
 * Content language of the app: RU first (ordinal 0 picks the Russian labels), then EN.
 */
enum class Language {
    RU,
    EN,
}
