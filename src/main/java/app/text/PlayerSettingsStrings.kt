package app.text

/** UI strings for player settings. */
data class PlayerSettingsStrings(
    val autoSkipTitle: String,
    val autoSkipSubtitle: String,
    val autoNextTitle: String,
    val autoNextSubtitle: String,
)
