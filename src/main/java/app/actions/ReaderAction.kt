/*
 * Packs a mode number and five untyped slots into one no-argument function object, with invoke
 * casting the slots back per mode. The branches load an extension by package name, check a text
 * field before passing it on, open the reader at the first unread chapter, resolve a video into a
 * ProxyUpstream, pick an episode once, navigate to anime details, close search, and store or
 * animate bottom-sheet state. Further branches look up skip segments and start a manga import.
 * Modes 3 and 10 return a value or null, and all other modes return Unit.
 */
package app.actions

import android.content.Context
import android.view.View
import android.widget.Toast
import app.animation.CounterLabel
import app.animation.IndexedLambda
import app.dbresults.AppTaskCoroutine
import app.draw.AnimationSequence
import app.episodes.SeasonEntry
import app.extension.LoadedExtension
import app.feedback.Haptics
import app.helpers.AppHelpers
import app.helpers.ColorConverter
import app.home.LibraryViewModel
import app.library.AppMangaImports
import app.library.ImportEntry
import app.library.model.Anime
import app.manga.reader.ChapterFilterState
import app.manga.reader.MangaReaderLauncher
import app.navigation.AppNavigation
import app.player.VideoResolver
import app.proxy.ProxyUpstream
import app.skip.AlreadyEnough
import app.skip.SkipMediaKey
import app.skip.SkipSegmentCache
import app.text.AuthBundle
import app.text.ThemeMode
import app.ui.SuspendStep
import com.example.myapplication.manga.data.ChapterReadingProgress
import com.example.myapplication.manga.domain.MangaChapter
import com.example.myapplication.manga.extensions.ExtensionManager
import com.example.myapplication.media.source.VetroVideo
import com.example.myapplication.media.ui.StreamPlayerActivity
import f3.v2_2
import f3.w1_2
import app.compose.lambdas.a4_2
import app.compose.lambdas.z3_2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import o1.e1
import o1.k1_2

// Click handler shared by several screens; [mode] selects which one runs.
class ReaderAction(
    val mode: Int,
    val subject: Any?,
    val owner: Any?,
    val extra: Any?,
    val result: Any?,
) : () -> Any? {

    /**
     * The secondary constructors fix the mode to 5, 11 or 9 and reorder their arguments into the
     * slots that branch reads.
     */
    constructor(subject: View, result: () -> Unit, owner: y8.n, extra: Anime) :
        this(5, subject, owner, extra, result)

    constructor(owner: CoroutineScope, subject: AppMangaImports, extra: ImportEntry, result: e1<*>) :
        this(11, subject, owner, extra, result)

    constructor(subject: CounterLabel?, extra: e1<*>, owner: CoroutineScope, result: a0.d_2) :
        this(9, subject, owner, extra, result)

    override fun invoke(): Any? = when (mode) {
        0 -> {
            val ext = subject as LoadedExtension
            val mgr = owner as CoroutineScope
            val sources = extra as ExtensionManager
            val done = result as () -> Unit
            // Only the package name, the manager and the callback reach ExtensionLoad; launch
            // returns at once without waiting for loading.
            val pkg = ext.info.packageName
            mgr.launch(block = ExtensionLoad(sources, pkg, done, null, 0) as suspend CoroutineScope.() -> Unit)
            Unit
        }
        1 -> {
            val host = subject as Context
            val strings = owner as AuthBundle
            val sink = extra as (String) -> Any?
            val field = result as e1<String>
            // A blank value, including one of only whitespace, shows the empty message and never
            // reaches sink; otherwise the untrimmed value is passed on.
            if (field.value.isBlank()) Toast.makeText(host, strings.emptyMessage, Toast.LENGTH_SHORT).show()
            else sink(field.value)
            Unit
        }
        2 -> {
            val list = subject as ArrayList<MangaChapter>
            val host = owner as Context
            val title = extra as String
            val filter = result as ChapterFilterState
            // First chapter not read yet, else the first one.
            val chapter = (
                list.firstOrNull { !(filter.readProgress[it.key]?.read ?: false) }
                    ?: list.first()
                )
            MangaReaderLauncher.launch(host, title, chapter, list)
            Unit
        }
        3 -> {
            val host = subject as StreamPlayerActivity
            val resolver = owner as VideoResolver
            val input = extra as VetroVideo
            val parkDelegate = result as k1_2
            // runBlocking holds the calling thread until the step finishes; a null VetroVideo
            // gives a null result instead of a ProxyUpstream.
            val player = runBlocking(
                block = SuspendStep(host, resolver, input, parkDelegate, null, 7)
                    as suspend CoroutineScope.() -> VetroVideo?
            )
            player?.let { ProxyUpstream(it.url, ColorConverter.convert(it.headers), null) }
        }
        4 -> {
            val episode = subject as SeasonEntry
            val holder = owner as a0.y0_2
            val done = extra as e1<Boolean>
            val state = result as e1<Int?>
            val n = episode.number
            // The done flag makes selection one-shot: later clicks leave the stored number
            // unchanged until something else resets the flag.
            if (!done.value) {
                state.value = n
                done.value = true
                holder.H(false)
            }
            Unit
        }
        5 -> {
            val view = subject as View
            val onDone = result as () -> Unit
            val nav = owner as y8.n
            val anime = extra as Anime
            Haptics.perform(view, ThemeMode.Light)
            onDone()
            AppNavigation.navigateToDetails(nav, anime.id)
            Unit
        }
        6 -> {
            val state = subject as j2.n
            val repo = owner as LibraryViewModel
            val dimiss = extra as v2_2?
            val flag = result as e1<Boolean>
            j2.n.a(state)
            // The query is cleared only if the flag was set, then the flag is forced false, so a
            // second run leaves the query alone.
            if (flag.value) repo.setQuery("")
            flag.value = false
            if (dimiss != null) (dimiss as w1_2).a()
            Unit
        }
        7 -> {
            val state = subject as z3_2
            val previous = owner as a0.t1_2
            val active = extra as a0.t1_2
            val tracker = result as a0.t1_2
            // Only stores the three references on the state object; nothing is launched or
            // animated here.
            state.e = previous
            state.f = active
            state.c = tracker
            Unit
        }
        8 -> {
            val state = subject as z3_2
            val driver = owner as CoroutineScope
            val motion = extra as a0.d_2
            val done = result as () -> Unit
            // When the sheet is expanded and a partially expanded anchor exists, two coroutines
            // start side by side and done is never called; otherwise one coroutine runs and done
            // is tied to its end.
            if (state.d.g.value as a4_2 == a4_2.Expanded &&
                state.d.d().a.containsKey(a4_2.PartiallyExpanded)
            ) {
                driver.launch(block = AnimationSequence(1, motion, null) as suspend CoroutineScope.() -> Unit)
                driver.launch(block = k1.t1_2(state, null, 0) as suspend CoroutineScope.() -> Unit)
            } else {
                // The callback runs once the sheet animation has finished.
                driver.launch(block = k1.t1_2(state, null, 1) as suspend CoroutineScope.() -> Unit)
                    .invokeOnCompletion(IndexedLambda(8, done))
            }
            Unit
        }
        9 -> {
            val snapshot = subject as CounterLabel?
            val ok = extra as e1<*>
            val driver = owner as CoroutineScope
            val motion = result as a0.d_2
            // The animation starts when there is no snapshot or the flag is not set according to
            // AppHelpers.isSet; with both present and set, nothing happens.
            if (snapshot == null || !AppHelpers.isSet(ok)) {
                driver.launch(block = AnimationSequence(9, motion, null) as suspend CoroutineScope.() -> Unit)
            }
            Unit
        }
        10 -> {
            val value = subject as AlreadyEnough?
            val loader = owner as SkipSegmentCache
            val key = extra as SkipMediaKey
            val resume = result as () -> Any?
            if (value != null) {
                loader.find(key, (resume() as Number).toLong())
            } else null
        }
        else -> {
            // Every mode not matched above, including 11 from the constructor, lands here; the
            // import job is launched and not returned.
            val scope = owner as CoroutineScope
            val imports = subject as AppMangaImports
            val page = extra as ImportEntry
            val data = result as e1<*>
            scope.launch(block = AppTaskCoroutine(imports, page, data, null, 23) as suspend CoroutineScope.() -> Unit)
            Unit
        }
    }
}
