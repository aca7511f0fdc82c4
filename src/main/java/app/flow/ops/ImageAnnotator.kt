package app.flow.ops

import ai.provider.ApiResponse
import ai.provider.FailoverRouter
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.text.StaticLayout
import android.text.TextPaint
import app.imaging.LoadedModels
import app.imaging.PixelImage
import com.example.myapplication.manga.domain.MangaPage
import com.example.myapplication.manga.translate.pipeline.AnalyzedPage
import java.io.File
import java.io.IOException
import kotlin.coroutines.cancellation.CancellationException
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.sync.withPermit
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * Finds the text regions of manga pages with the on-device models and has them translated; the
 * translated images of the chapter's pages are published by page index.
 */
class ImageAnnotator(
    private val context: Context,
    private val httpClient: OkHttpClient,
    internal val repository: ModelRepository,
    internal val router: FailoverRouter,
    internal val scope: CoroutineScope,
) {

    internal val mutablePageTranslations = MutableStateFlow<Map<Int, File>>(emptyMap())

    /** Translated page images by page index of the chapter being read. */
    val pageTranslations: StateFlow<Map<Int, File>> = mutablePageTranslations.asStateFlow()

    internal val modelLock = Mutex()
    internal var models: LoadedModels? = null
    internal var warmUpJob: Job? = null
    private val semaphore = Semaphore(1)
    private var chapter: ChapterTranslationContext? = null

    /** Frees the loaded models once no page has been analysed for a while. */
    internal suspend fun warmCleaner() {
        delay(MODELS_IDLE_MS)
        modelLock.withLock {
            models?.close()
            models = null
        }
    }

    internal suspend fun runWithPermit(callback: suspend () -> Outcome): Outcome = semaphore.withPermit { callback() }

    /**
     * Translates one page into [context]'s language: its image is analysed for text, the text is
     * translated through the AI providers and drawn over the regions it came from. A page done
     * before is taken from the cache.
     */
    suspend fun translatePage(context: ChapterTranslationContext, page: MangaPage, work: WorkContext): Outcome {
        context.work(page.index)
        // Another chapter (or language) starts from no translated pages.
        if (chapter?.let { it.sourceId == context.sourceId && it.chapterKey == context.chapterKey && it.target == context.target } != true) {
            chapter = context
            mutablePageTranslations.value = emptyMap()
        }
        val file = File(this.context.cacheDir, "manga_translate/${context.sourceId.hashCode()}_${context.chapterKey.hashCode()}/${page.index}_${context.target}.webp")
        if (!file.isFile) {
            val outcome = runWithPermit { renderPage(context, page, work, file) }
            if (outcome is FailedOutcome) return outcome
        }
        mutablePageTranslations.value = mutablePageTranslations.value + (page.index to file)
        return ReadyOutcome(file)
    }

    private suspend fun renderPage(context: ChapterTranslationContext, page: MangaPage, work: WorkContext, file: File): Outcome {
        val bitmap = try {
            val bytes = withContext(Dispatchers.IO) {
                val request = Request.Builder().url(page.imageUrl).apply { page.headers.forEach { (k, v) -> header(k, v) } }.build()
                httpClient.newCall(request).execute().use { response ->
                    if (!response.isSuccessful) throw IOException("HTTP ${response.code}")
                    response.body!!.bytes()
                }
            }
            BitmapFactory.decodeByteArray(bytes, 0, bytes.size) ?: throw IOException("not an image")
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            return FailedOutcome(FailureReason.PAGE_LOAD, e.message)
        }
        val pixels = IntArray(bitmap.width * bitmap.height)
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        val analyzed = try {
            analyzePage(fast = false, PixelImage(pixels, bitmap.width, bitmap.height), cancelInFlight = false)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            return FailedOutcome(FailureReason.ANALYSIS, e.message)
        }
        val translations = try {
            translateAnalyzedPage(context, analyzed, work)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            return FailedOutcome(FailureReason.TRANSLATION, e.message)
        }
        val canvas = bitmap.copy(Bitmap.Config.ARGB_8888, true)
        val paint = TextPaint(Paint.ANTI_ALIAS_FLAG)
        analyzed.regions.forEachIndexed { index, box ->
            val text = translations[index + 1] ?: return@forEachIndexed
            val width = (box.right - box.left).toInt().coerceAtLeast(1)
            paint.color = Color.WHITE
            Canvas(canvas).drawRect(box.left, box.top, box.right, box.bottom, paint)
            paint.color = Color.BLACK
            // The text is made smaller until it fits the region's height.
            var size = (box.bottom - box.top) / 2
            var layout: StaticLayout
            do {
                paint.textSize = size.coerceAtLeast(6f)
                layout = StaticLayout.Builder.obtain(text, 0, text.length, paint, width).build()
                size *= 0.9f
            } while (layout.height > box.bottom - box.top && size > 6f)
            Canvas(canvas).apply { translate(box.left, box.top); layout.draw(this) }
        }
        file.parentFile?.mkdirs()
        file.outputStream().use { canvas.compress(Bitmap.CompressFormat.WEBP_LOSSY, 90, it) }
        return ReadyOutcome(file)
    }

    /** Sends the page's recognised texts, numbered from 1, and returns the translations by number. */
    internal suspend fun translateAnalyzedPage(context: ChapterTranslationContext, page: AnalyzedPage, work: WorkContext): Map<Int, String> {
        val fragments = page.texts.mapIndexed { index, text -> index + 1 to text }.filter { it.second.isNotBlank() }
        if (fragments.isEmpty()) return emptyMap()
        val reply = buildPrompt(work, context, Ref.ObjectRef<List<Pair<Int, String>>>().apply { element = fragments }).getOrThrow() as ApiResponse
        // The reply keeps the request's form: one "[number] text" line a fragment.
        return reply.text.lines().mapNotNull { line ->
            val key = line.trim().substringAfter('[', "").substringBefore(']').toIntOrNull() ?: return@mapNotNull null
            key to line.substringAfter(']').trim()
        }.toMap()
    }

    private companion object {
        const val MODELS_IDLE_MS = 60_000L
    }
}
