package app.restriction

/** A language a book source serves, listed in its capabilities: the app's content language. */
typealias Language = app.anilist.Language
