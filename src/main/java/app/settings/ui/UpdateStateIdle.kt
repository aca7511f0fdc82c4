package app.settings.ui

/** The app update sheet of the settings screen (ToggleSettingLambda's other types, DeferredAction). */
data object UpdateStateIdle : SettingsSheet
