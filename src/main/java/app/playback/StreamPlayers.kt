/*
 * Builds a configured ExoPlayer for a VetroVideo. createMediaItem turns the video URL and its
 * subtitle entries into a MediaItem, and createMediaSourceFactory wraps the video's headers and
 * interceptor in an OkHttp-backed data source factory. createPlayer assembles track selection,
 * buffering and the merged media sources around these. One ProviderFactory instance is shared as
 * the HTTP transfer listener, the adaptive track selection input, the chunk load listener input
 * and part of the returned PlaybackHolder, so they all work from the same transfer data.
 * createPlayer sets the media sources but does not call prepare.
 */
package app.playback

import android.app.ActivityManager
import android.content.Context
import android.net.Uri

import androidx.annotation.OptIn
import androidx.core.net.toUri
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.util.UnstableApi
import androidx.media3.datasource.DefaultDataSource
import androidx.media3.datasource.okhttp.OkHttpDataSource
import androidx.media3.exoplayer.DefaultLoadControl
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory
import androidx.media3.exoplayer.source.MediaSource
import androidx.media3.exoplayer.source.MergingMediaSource
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector
import androidx.media3.exoplayer.upstream.DefaultAllocator

import com.example.myapplication.media.source.VetroVideo
import com.example.myapplication.media.ui.StreamPlayerActivity

import okhttp3.OkHttpClient

import app.episodes2.withVideoInterceptor

object StreamPlayers {

    @OptIn(UnstableApi::class)
    @JvmStatic
    fun createMediaItem(video: VetroVideo): MediaItem {
        val url = video.url
        val uri = Uri.parse(url)
        // The type is guessed from a case-insensitive substring anywhere in the URL, so
        // "…/a.M3U8?t=1" is treated as HLS, and .m3u8 wins if both appear; null leaves type
        // detection to ExoPlayer.
        val mime: String? = when {
            url.contains(".m3u8", ignoreCase = true) -> "application/x-mpegURL"
            url.contains(".mpd", ignoreCase = true) -> "application/dash+xml"
            else -> null
        }
        val subtitles = video.subtitles.map { s ->
            val sm = when {
                // These are substring checks in order, so a type mentioning both "ssa" and "vtt"
                // becomes SSA; any unrecognized type falls back to WebVTT.
                s.mimeType.contains("ssa", ignoreCase = true) || s.mimeType.contains("ass", ignoreCase = true) -> "text/x-ssa"
                s.mimeType.contains("vtt", ignoreCase = true) -> "text/vtt"
                s.mimeType.contains("subrip", ignoreCase = true) || s.mimeType.contains("srt", ignoreCase = true) -> "application/x-subrip"
                else -> "text/vtt"
            }
            MediaItem.SubtitleConfiguration.Builder(Uri.parse(s.url))
                .setMimeType(sm)
                .setLanguage(s.lang)
                .setId(s.id)
                .setLabel(s.label)
                // Tracks from opensubtitles are not selected by default.
                .setSelectionFlags(if (s.id?.startsWith("opensubtitles:") == true) 0 else C.SELECTION_FLAG_DEFAULT)
                .build()
        }
        return MediaItem.Builder()
            .setUri(uri)
            .setMimeType(mime)
            .setSubtitleConfigurations(subtitles)
            .build()
    }

    @OptIn(UnstableApi::class)
    @JvmStatic
    internal fun createMediaSourceFactory(
        context: Context,
        httpClient: OkHttpClient,
        video: VetroVideo,
        providerFactory: ProviderFactory
    ): DefaultMediaSourceFactory {
        // These pairs become default request properties on every HTTP request made through this
        // factory, including the external audio tracks in createPlayer.
        val stripped = video.headers.toMap()
        val httpBuilder = OkHttpDataSource.Factory(httpClient.withVideoInterceptor(video))
        httpBuilder.setDefaultRequestProperties(stripped)
        // The shared providerFactory receives transfer events for every HTTP load.
        httpBuilder.setTransferListener(providerFactory)
        // DefaultDataSource.Factory sends http(s) URIs to the OkHttp factory and handles other
        // schemes itself.
        return DefaultMediaSourceFactory(DefaultDataSource.Factory(context, httpBuilder))
    }

    @OptIn(UnstableApi::class)
    @JvmStatic
    fun createPlayer(
        activity: StreamPlayerActivity,
        httpClient: OkHttpClient,
        video: VetroVideo
    ): PlaybackHolder {
        val tuning = StreamingPlayerTuning.DEFAULT
        val providerFactory = ProviderFactory(ElapsedRealtimeGetter)
        // The same allocator instance is given to both the default and adaptive load controls
        // below, so they account against one memory pool.
        val allocator = DefaultAllocator(true, C.DEFAULT_BUFFER_SEGMENT_SIZE)
        val mediaSourceFactory = createMediaSourceFactory(activity, httpClient, video, providerFactory)
        val trackSelector = DefaultTrackSelector(
            activity,
            AdaptiveTrackSelectionFactory(tuning, providerFactory)
        )

        val builder = ExoPlayer.Builder(activity).apply {
            setMediaSourceFactory(mediaSourceFactory)
            setTrackSelector(trackSelector)
        }
        // Keep 60–90 s buffered, start after 2 s and resume after 6 s following a rebuffer; the
        // byte target is 137.5 × 1,048,576 = 144,179,200, and time thresholds take priority over
        // it.
        val loadControl = DefaultLoadControl.Builder()
            .setAllocator(allocator)
            .setBufferDurationsMs(60_000, 90_000, 2_000, 6_000)
            .setTargetBufferBytes(144_179_200)
            .setPrioritizeTimeOverSizeThresholds(true)
            .build()
        // This is true only if the ActivityManager service is returned and reports a low-RAM
        // device; any other outcome yields false.
        val memorySnapshot = MemorySnapshotProvider(
            (activity.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager)?.isLowRamDevice == true
        )
        val aggressiveLoadControl = AdaptiveLoadControl(
            loadControl,
            allocator,
            memorySnapshot
        )
        builder.setLoadControl(aggressiveLoadControl)
        val player = builder.build()

        // Video as first source, external audio tracks merged alongside it.
        val mainSource: MediaSource = mediaSourceFactory.createMediaSource(createMediaItem(video))
        // Each external audio track gets its own source from the same factory, with a media id
        // carrying its language.
        val audioSources = video.audioTracks.map { track ->
            val m3u8 = track.url.contains(".m3u8", ignoreCase = true)
            val mpd = track.url.contains(".mpd", ignoreCase = true)
            val mime = when {
                m3u8 -> "application/x-mpegURL"
                mpd -> "application/dash+xml"
                else -> null
            }
            mediaSourceFactory.createMediaSource(
                MediaItem.Builder()
                    .setMediaId("external-audio:${track.lang}")
                    .setUri(track.url.toUri())
                    .setMimeType(mime)
                    .build()
            )
        }
        // Merging happens only when external audio exists, so a video with no audio tracks plays
        // its main source unwrapped.
        val finalSource: MediaSource = if (audioSources.isNotEmpty())
            MergingMediaSource(mainSource, *audioSources.toTypedArray())
        else mainSource

        player.setMediaSources(listOf(finalSource))
        // This listener receives the same providerFactory as the track selector and data source.
        val autoEnrichToggle = ChunkLoadListener(providerFactory)
        player.addAnalyticsListener(autoEnrichToggle)
        return PlaybackHolder(player, providerFactory)
    }
}
