/*
 * Maps each WatchStatus to its display colour, icon and English or Russian description. Each
 * mapping is an exhaustive when expression, so a status added to the enum stops compilation until
 * every mapping here covers it.
 */
package status

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.CheckCircle
import androidx.compose.material.icons.rounded.Close
import androidx.compose.material.icons.rounded.PlayArrow
import androidx.compose.material.icons.rounded.Refresh
import androidx.compose.material.icons.rounded.Schedule
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import app.library.model.WatchStatus

/** The colour a watch status is shown in; a status without one of its own takes [fallback]. */
fun statusColor(status: WatchStatus, fallback: Color): Color =
    when (status) {
        // These are fixed opaque ARGB literals, so they look the same in both themes.
        WatchStatus.WATCHING -> Color(0xFF3B82F6)
        WatchStatus.COMPLETED -> Color(0xFF22C55E)
        WatchStatus.REWATCHING -> Color(0xFF8B5CF6)
        WatchStatus.DROPPED -> Color(0xFFEF4444)
        // This is the only status that uses the caller's colour, so its look depends on the
        // fallback each call site passes.
        WatchStatus.NOT_STARTED -> fallback
    }

/**
 * Gives the icon a watch status is drawn with, one distinct icon per status.
 */
fun statusIcon(status: WatchStatus): ImageVector =
    when (status) {
        WatchStatus.NOT_STARTED -> Icons.Rounded.Schedule
        WatchStatus.WATCHING -> Icons.Rounded.PlayArrow
        WatchStatus.COMPLETED -> Icons.Rounded.CheckCircle
        WatchStatus.REWATCHING -> Icons.Rounded.Refresh
        WatchStatus.DROPPED -> Icons.Rounded.Close
    }

/**
 * Kept in step with descriptionRu, which covers the same five cases in the same order.
 */
val WatchStatus.descriptionEn: String
    get() = when (this) {
        WatchStatus.NOT_STARTED -> "Planned, not begun yet"
        WatchStatus.WATCHING -> "Watching it now"
        WatchStatus.COMPLETED -> "Watched to the end"
        WatchStatus.REWATCHING -> "Watching it again"
        WatchStatus.DROPPED -> "Stopped watching"
    }

/**
 * Russian counterpart of descriptionEn. Nothing here picks between the two, so the caller chooses
 * the language.
 */
val WatchStatus.descriptionRu: String
    get() = when (this) {
        WatchStatus.NOT_STARTED -> "В планах, ещё не начато"
        WatchStatus.WATCHING -> "Смотрю сейчас"
        WatchStatus.COMPLETED -> "Досмотрено до конца"
        WatchStatus.REWATCHING -> "Смотрю снова"
        WatchStatus.DROPPED -> "Перестал смотреть"
    }
