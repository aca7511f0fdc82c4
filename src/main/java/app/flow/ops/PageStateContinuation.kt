/*
 * Saves the locals of ImageAnnotator.renderPage between suspensions, including the page, its
 * bitmap, name and pixel image. On resume it records the result and calls renderPage again with
 * null arguments and itself as the continuation.
 */
package app.flow.ops

import android.graphics.Bitmap
import app.imaging.PixelImage
import com.example.myapplication.manga.domain.MangaPage
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl
import kotlin.jvm.internal.Ref

class PageStateContinuation(val pipeline: ImageAnnotator, completion: Continuation<Any?>?) : ContinuationImpl(completion) {
    var state = 0; var processor: ChapterTranslationContext? = null; var page: MangaPage? = null; var bitmap: Bitmap? = null; var name: String? = null; var image: PixelImage? = null; var ref: Ref.ObjectRef<*>? = null; var best: Ref.ObjectRef<*>? = null; var value: Any? = null; var result: Any? = null
    /**
     * Sets the top bit of state and keeps its low bits before calling renderPage again.
     */
    override fun invokeSuspend(result: Result<Any?>): Any = run { this.result = result; state = state or Integer.MIN_VALUE; ImageAnnotator.renderPage(pipeline, null, null, null, this) }
}
