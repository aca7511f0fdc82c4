package app.cast

/** What kind of device a renderer is, guessed from its description. */
enum class DeviceType {
    RENDERER,
    TV,
    TV_BOX,
    SPEAKER,
}
