package scroll

/** The details pages' shared scroll offset, in pixels, kept across page switches. */
class ScrollOffsetHolder(var offset: Float)
