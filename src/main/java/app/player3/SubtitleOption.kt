package app.player3

/**
 * A subtitle-picker entry: an embedded track at group/track indices, an
 * external one identified by [externalKey], or the off entry. [action] marks
 * entries with their own tap action; [keepsMenuOpen] leaves the menu open
 * after the tap.
 */
data class SubtitleOption(
    val id: String,
    val label: String,
    val isSelected: Boolean,
    val groupIndex: Int = -1,
    val trackIndex: Int = -1,
    val externalKey: String? = null,
    val isOff: Boolean = false,
    val keepsMenuOpen: Boolean = false,
    val action: String? = null,
)
