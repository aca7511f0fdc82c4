package app.restriction

/** A language a book source serves, listed in its capabilities. */
enum class Language { RU, EN }
