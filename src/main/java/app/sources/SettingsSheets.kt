package app.sources

import app.settings.ui.SettingsSheet

/** The sheet of the settings screen's account row (ToggleSettingLambda type 3). */
data object LoadingState : SettingsSheet

/** The sheet of the settings screen's contact row (ToggleSettingLambda type 8). */
data object LoadingState2 : SettingsSheet

/** The additional sources sheet (WebDAV, Jellyfin, Emby) of the settings screen (ToggleSettingLambda type 5). */
data object AnimeApi : SettingsSheet
