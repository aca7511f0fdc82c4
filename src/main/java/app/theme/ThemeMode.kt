package app.theme

/**
 * The app's theme setting: follow the system, always light, or always dark. The settings rows read
 * the ordinal in this order (LanguageItemLambda: 0 system, 1 light, 2 dark); it is stored by name.
 */
enum class ThemeMode {
    SYSTEM,
    LIGHT,
    DARK,
}
