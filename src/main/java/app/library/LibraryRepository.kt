package app.library

/**
 * The player screens and the Koin definitions name the audiobook library's repository
 * LibraryRepository (favourites, cover overrides, stored books); it is [AudiobookRepository].
 */
typealias LibraryRepository = AudiobookRepository
