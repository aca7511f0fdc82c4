package com.example.myapplication.localplayer.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import app.player3.ActivityCallback
import app.player3.LocalPlayerScreen
import app.player3.PlayerSettings
import app.player3.toggleOrientation

/**
 * The offline player's content inside [ActivityContent]'s settings: the title's downloaded
 * episodes on [LocalPlayerScreen] from [index], skipped automatically as [settings] say, with the
 * title's MyAnimeList and AniList ids for its skip segments.
 */
fun downloadedPlayerContent(
    settings: State<PlayerSettings>,
    activity: DownloadedPlayerActivity,
    index: Int,
    malId: Int?,
    anilistId: Int?,
    title: String,
): @Composable () -> Unit = {
    LocalPlayerScreen(
        episodes = activity.episodes,
        startIndex = index,
        seriesId = malId,
        externalId = anilistId,
        autoSkipEnabled = settings.value.autoSkip,
        isForeground = activity.isForeground.value,
        isPip = activity.isPip.value,
        onEnterPip = activity::enterPip,
        onRotate = { toggleOrientation(activity) },
        onBack = { ActivityCallback(activity, 0).invoke() },
        onEpisodeIndexChanged = null,
        seriesTitle = title,
        artworkPath = null,
    )
}
