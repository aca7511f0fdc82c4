package app.theme

/** The app's theme setting: always light, always dark, or follow the system. */
enum class ThemeMode {
    LIGHT,
    DARK,
    SYSTEM,
}
