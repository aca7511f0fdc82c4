package app.restriction

/**
 * Supertype of every [BookSource].
 */
interface AnimeCard
