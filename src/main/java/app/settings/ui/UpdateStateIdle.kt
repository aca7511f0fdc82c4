package app.settings.ui

/** The AI Connect sheet of the settings screen (ToggleSettingLambda's type 9 and other types, DeferredAction). */
data object UpdateStateIdle : SettingsSheet
