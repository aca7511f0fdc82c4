package app.settings.ui

/**
 * The outcome shown on the playback sources screen, in the order of the sources sheet's status
 * line (SourceSettingsContent's SaveOutcome): the save, removal or test of the open editor, or the
 * import of an outside source.
 */
enum class PlaybackSourceMessage {
    SAVED,
    REMOVED,
    CONNECTION_OK,
    CONNECTION_FAILED,
    SECRET_REQUIRED,
    INVALID_CONFIGURATION,
    CUSTOM_SOURCE_INSTALLED,
    CUSTOM_SOURCE_REMOVED,
    CUSTOM_SOURCE_REJECTED,
}
