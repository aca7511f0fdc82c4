package app.ui.actions

/**
 * What a Face shows at its centre: a Percent value or a Glyph (icon and tint). Implementations
 * compare by value.
 */
interface SourceComparator

/** The centre while nothing is measured yet: a spinning progress indicator. */
object LoadingVisual : SourceComparator
