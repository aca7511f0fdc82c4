/*
 * Suspend block that plays the book through the owner's launcher, passing autoPlay as
 * updateCounter, and returns that call's result.
 */
package app.audiobook.ui

import com.example.myapplication.audiobooks.data.CachedBook

class PlayBookCoroutine(
    val owner: ShelfViewModel,
    val book: CachedBook,
    val autoPlay: Boolean,
) : suspend () -> Any? {
    override suspend fun invoke(): Any? =
        owner.launcher.playItem(book.toSourceBook(), updateCounter = autoPlay)
}
