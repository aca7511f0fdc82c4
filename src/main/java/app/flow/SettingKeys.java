/*
 * Names the DataStore preference keys that store app update state: the latest release tag,
 * download and page links, APK size, checksum, changelog, time of the last successful check, and
 * the tag whose startup sheet was dismissed.
 */
package app.flow;

import androidx.datastore.preferences.core.Preferences;
import androidx.datastore.preferences.core.PreferencesKeys;

/**
 * Preference keys for persisted app update state.
 */
public abstract class SettingKeys {
    public static final Preferences.Key<String> persistedKind = PreferencesKeys.stringKey("app_update_persisted_kind");
    public static final Preferences.Key<String> latestTag = PreferencesKeys.stringKey("app_update_latest_tag");
    public static final Preferences.Key<String> downloadUrl = PreferencesKeys.stringKey("app_update_download_url");
    public static final Preferences.Key<String> htmlUrl = PreferencesKeys.stringKey("app_update_html_url");
    /**
     * Built with the Key constructor instead of a typed factory, so its Long type comes only from
     * the generic parameter.
     */
    public static final Preferences.Key<Long> apkSizeBytes = new Preferences.Key<>("app_update_apk_size_bytes");
    public static final Preferences.Key<String> latestSha256 = PreferencesKeys.stringKey("app_update_latest_sha256");
    public static final Preferences.Key<String> changelogMarkdown = PreferencesKeys.stringKey("app_update_changelog_markdown");
    public static final Preferences.Key<Long> lastSuccessCheckMs = new Preferences.Key<>("app_update_last_success_check_ms");
    public static final Preferences.Key<String> startupSheetDismissedTag = PreferencesKeys.stringKey("app_update_startup_sheet_dismissed_tag");
}
