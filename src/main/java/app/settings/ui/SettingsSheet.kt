package app.settings.ui

/**
 * A sheet the settings screen can open; PickerKey names a picker sheet ("theme", "lang").
 */
interface SettingsSheet
