package app.media

import com.example.myapplication.media.subtitles.whisper.SubtitleCue

/**
 * Output of one whisper.cpp run.
 * @param language Language reported by whisper, or null when it was blank.
 * @param cues Parsed subtitle cues.
 */
data class Transcription(
    val language: String?,
    val cues: List<SubtitleCue>,
)
