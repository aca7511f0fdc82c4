package app.streak

/** The links the support reminder can offer, in the order [StreakRules.linksFor] lists them. */
enum class AppPreferences {
    DONATE,
    GITHUB,
}
