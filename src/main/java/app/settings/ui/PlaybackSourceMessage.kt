package app.settings.ui

/**
 * The outcome shown on the playback sources screen: the connection test of the open editor, or the
 * import of an outside source.
 */
enum class PlaybackSourceMessage {
    CONNECTION_OK,
    CONNECTION_FAILED,
    INVALID_CONFIGURATION,
    CUSTOM_SOURCE_INSTALLED,
    CUSTOM_SOURCE_REJECTED,
    CUSTOM_SOURCE_REMOVED,
}
