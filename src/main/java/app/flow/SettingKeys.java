package app.flow;

import app.util2.AppContainer;

import preferences.PreferenceKey;

/**
 * Preference keys for persisted app update state.
 */
public abstract class SettingKeys {
    /**
     * These strings are the stored preference names. Renaming one leaves the values saved under
     * the old name unreachable.
     */
    public static final PreferenceKey persistedKind = AppContainer.createNamedString("app_update_persisted_kind");
    public static final PreferenceKey latestTag = AppContainer.createNamedString("app_update_latest_tag");
    public static final PreferenceKey downloadUrl = AppContainer.createNamedString("app_update_download_url");
    public static final PreferenceKey htmlUrl = AppContainer.createNamedString("app_update_html_url");
    /**
     * Unlike the neighboring keys, this one and lastSuccessCheckMs are built directly rather than
     * through createNamedString.
     */
    public static final PreferenceKey apkSizeBytes = new PreferenceKey("app_update_apk_size_bytes");
    public static final PreferenceKey latestSha256 = AppContainer.createNamedString("app_update_latest_sha256");
    public static final PreferenceKey changelogMarkdown = AppContainer.createNamedString("app_update_changelog_markdown");
    public static final PreferenceKey lastSuccessCheckMs = new PreferenceKey("app_update_last_success_check_ms");
    public static final PreferenceKey startupSheetDismissedTag = AppContainer.createNamedString("app_update_startup_sheet_dismissed_tag");
}
