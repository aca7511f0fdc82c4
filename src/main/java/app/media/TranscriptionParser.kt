package app.media

import com.example.myapplication.media.subtitles.whisper.SubtitleCue

/**
 * Turns the JNI flat-array result into a [Transcription]: the first entry is
 * the language, every further entry is "start\tend\ttext".
 */
object TranscriptionParser {
    fun parseCues(raw: Array<String>): Transcription {
        // A blank or missing first entry yields a null language; an empty array gives null
        // language and no cues.
        val language = raw.firstOrNull()?.takeIf { it.isNotBlank() }
        val cues = raw.drop(1).mapNotNull { line ->
            val parts = line.split('\t', limit = 3)
            // Lines with fewer fields or non-numeric times are dropped silently rather than
            // failing the whole result.
            if (parts.size < 3) return@mapNotNull null
            val start = parts[0].toLongOrNull() ?: return@mapNotNull null
            val end = parts[1].toLongOrNull() ?: return@mapNotNull null
            SubtitleCue(startMs = start, endMs = end, text = parts[2].trim())
        }
        return Transcription(language = language, cues = cues)
    }
}
