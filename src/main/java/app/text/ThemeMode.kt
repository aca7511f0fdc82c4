package app.text

/** Strength of a haptic pulse that [app.haptics.HapticFeedback.perform] plays. */
enum class ThemeMode {
    Light,
    Tick,
    Heavy,
    Success,
    Warning,
}
