package app.media

import androidx.media3.common.MediaItem
import androidx.media3.datasource.DataSource

/**
 * Everything one transcription run needs, from media source to recognizer.
 */
data class WhisperRequest(
    val key: String,
    val mediaItem: MediaItem,
    val sourceFactory: DataSource.Factory,
    val durationMs: Long,
    /** Position from which the transcription starts, in ms. */
    val fromMs: Long,
    /** Language used for the transcription. */
    val language: PlayMode,
    val recognizer: SpeechRecognizer,
)
