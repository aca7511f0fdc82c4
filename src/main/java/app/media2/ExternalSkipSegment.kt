package app.media2

import com.example.myapplication.localplayer.domain.SkipKind

/**
 * Skip segment of one episode reported by an external [source]. [startMs]/[endMs] are offsets into
 * the episode; [referenceDurationMs], [confidence] and [votes] are optional.
 */
data class ExternalSkipSegment(
  val kind: SkipKind,
  val startMs: Long,
  val endMs: Long,
  val referenceDurationMs: Long?,
  val confidence: Double?,
  val votes: Int?,
  val source: MetadataSource,
)
