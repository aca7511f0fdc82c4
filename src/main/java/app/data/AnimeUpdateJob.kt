/*
 * Applies one deferred update chosen by kind. Kinds 0 and 1 store an English or Russian title for
 * the anime whose id is in payload, then notify and sync. Any other kind writes an update-check
 * result into settings. target and payload are untyped and cast per kind, so a mismatched pair
 * throws ClassCastException only when invoke runs.
 */
package app.data

import app.anilist.GithubReleaseInfo
import app.helpers.FeedbackFactory
import app.flow.SettingKeys

class AnimeUpdateJob(
    private val kind: Int, // 0 - titleEn, 1 - titleRu, 2 - update check result
    private val target: Any?,
    private val value: String,
    private val timestamp: Long,
    private val payload: Any?,
) {
    suspend fun invoke() {
        when (kind) {
            0 -> {
                val owner = target as AnimationSpec2
                val animeQueries = owner.dao.animeQueries
                // checkedAt comes from the caller's timestamp, while updatedAt is the time of this
                // write, so the two can differ.
                val checkedAt = timestamp
                val updatedAt = System.currentTimeMillis()
                // The id must be a non-null String here, or the cast throws.
                val id = payload as String
                animeQueries.setTitleEnPending(value, checkedAt, updatedAt, id)
                animeQueries.notifyAnimeUpdated()
                owner.performSync()
            }
            1 -> {
                val owner = target as AnimationSpec2
                val animeQueries = owner.dao.animeQueries
                val checkedAt = timestamp
                val updatedAt = System.currentTimeMillis()
                val id = payload as String
                animeQueries.setTitleRuPending(value, checkedAt, updatedAt, id)
                animeQueries.notifyAnimeUpdated()
                owner.performSync()
            }
            else -> {
                val manager = target as SettingsEditor
                val info = payload as GithubReleaseInfo?
                if (info != null) {
                    val tagName = info.tagName
                    // value goes in as the first argument and the release tag as the second; the
                    // boolean picks between the two status strings.
                    val hasUpdate = FeedbackFactory.isNewerVersion(value, tagName)
                    manager.put(SettingKeys.updateStatus, if (hasUpdate) "UPDATE_AVAILABLE" else "NO_UPDATE")
                    manager.put(SettingKeys.latestVersion, tagName)
                    manager.put(SettingKeys.downloadUrl, info.downloadUrl)
                    manager.put(SettingKeys.releaseUrl, info.htmlUrl)
                    // A missing asset, a missing size, or a size of 0 or less all store 0L, so a
                    // size of -1 is saved as 0.
                    manager.put(SettingKeys.apkSize, info.apkAsset?.size?.takeIf { it > 0 } ?: 0L)
                    val sha256 = info.sha256
                    if (sha256 != null) {
                        manager.put(SettingKeys.apkSha256, sha256)
                    } else {
                        manager.remove(SettingKeys.apkSha256)
                    }
                    val body = info.body
                    if (body != null) {
                        manager.put(SettingKeys.releaseNotes, body)
                    } else {
                        manager.remove(SettingKeys.releaseNotes)
                    }
                    manager.put(SettingKeys.lastCheckedAt, timestamp)
                } else {
                    manager.put(SettingKeys.updateStatus, "NO_UPDATE")
                    manager.remove(SettingKeys.latestVersion)
                    manager.remove(SettingKeys.downloadUrl)
                    manager.remove(SettingKeys.releaseUrl)
                    manager.put(SettingKeys.apkSize, 0L)
                    manager.remove(SettingKeys.apkSha256)
                    manager.remove(SettingKeys.releaseNotes)
                    manager.put(SettingKeys.lastCheckedAt, timestamp)
                }
            }
        }
    }
}
