package app.ops

import com.example.myapplication.media.source.VetroVideo

/** A selectable quality of a source video. */
data class SourceQualityOption(val label: String, val resolution: Int?, val video: VetroVideo)
