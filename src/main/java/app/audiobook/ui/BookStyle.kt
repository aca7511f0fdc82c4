package app.audiobook.ui

/** The placeholder styles of a book without a cover (stylePalette gives each one's colours). */
enum class BookStyle { ORANGE, DARK, CREAM }
