/*
 * Holds the suspended state of ChapterNavigator.openChapter; when resumed it stores the result in
 * chapterNumber and re-enters openChapter with itself as continuation.
 */
package app.manga.reader

import com.example.myapplication.manga.domain.MangaChapter
import kotlin.coroutines.jvm.internal.ContinuationImpl

class ChapterContinuation(owner: ChapterNavigator, completion: ContinuationImpl) : ContinuationImpl(completion) {
        var item: MangaChapter? = null
        var chapterNumber: Any? = null
        var label: Int = 0
        val owner: ChapterNavigator = owner

        override fun invokeSuspend(result: Any?): Any? {
            chapterNumber = result
            // Sets the sign bit of label while keeping its low bits.
            label = label or Integer.MIN_VALUE
            return ChapterNavigator.openChapter(owner, null, this)
        }
    }
