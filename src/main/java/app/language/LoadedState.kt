/*
 * The success result of loadSubtitle, wrapping a track that points at the cached .srt file.
 */
package app.language

import com.example.myapplication.media.source.VetroSubtitleTrack

data class Loaded(val track: VetroSubtitleTrack) : FailureKind
