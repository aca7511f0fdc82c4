/*
 * Gathers unrelated helpers in one object: scraping audiobook pages and lists into SourceBook
 * records, finding scrollable viewports in a semantics tree, copy-on-write array edits for a hash
 * trie, navigation shortcuts, a divider composable, recommendation scoring and a few rounded
 * vector icons. The icons are the only shared state here: each builder fills its nullable field on
 * first call and returns the cached value afterwards. The trie array helpers all return new arrays
 * and never touch their input. The callers must supply indices that fit the layout they assume:
 * key/value pairs first, then child nodes. The other methods are stateless and can be called in
 * any order.
 */
package app.helpers

import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.graphics.Canvas
import android.graphics.NinePatch
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.fonts.Font
import android.os.Build
import android.os.Parcel
import android.os.Process
import app.authors.Author
import app.restriction.SourceBook
import app.restriction.SourceBookDetails
import app.restriction.SourceBookRef
import app.calls.PendingCall
import app.capture.BoundsState
import app.capture.ViewportTarget
import app.common.CommonHelpers
import app.composition.ComposeContext
import app.coords.BoundsHelpers
import app.discovery.Candidate
import app.discovery.DiscoveryFound
import app.anilist.Language
import app.drawing.BackgroundModifiers
import app.recommend.Verdict
import app.genres.GenreRepository
import app.geometry.RectConversions
import app.layout.BoxLayout
import app.layout.SizeModifiers
import app.lazylayout.LayoutInfo
import app.lazylayout.MeasuredItem
import app.library.model.Anime
import app.memo.PlainWrapper
import app.memo.SerializableWrapper
import app.memo.ValueSource
import app.modifier.EmptyModifier
import app.modifier.UiModifier
import app.navigator.AppNavigator
import app.navoptions.buildNavOptions
import app.paint.Colors
import app.paint.ShapeDefaults
import app.paint.SolidFill
import app.palette.ThemeColors
import app.palette.ThemeDimensions
import app.platform.PlatformLocals
import app.semantics.ActionKeys
import app.semantics.AxisRange
import app.semantics.PropertyKeys
import app.semantics.SemanticsQueries
import app.semantics.SemanticsTreeNode
import app.sequences.ItemSequence
import app.source.BookStyle
import app.stats2.MediaKind
import app.stats2.Prompt
import app.stats2.StatsCardSnapshot
import app.storage.StorageUnavailableException
import app.streams.ClosableSource
import app.theme.ThemeLocals
import app.trie.HashTrieNode
import app.units.DensityInfo
import app.units.DpMath
import app.vector.VectorIcon
import app.vector.VectorIconBuilder
import app.vectors.GrowableArray
import app.views.SequenceSlice
import com.example.myapplication.audiobooks.data.remote.web.BookTextParsers
import com.example.myapplication.audiobooks.data.remote.web.PageDataExtractor
import com.example.myapplication.domain.recommendations.FeedbackEntry
import com.example.myapplication.domain.seasons.SeasonInfo
import com.example.myapplication.ui.navigation.AddEditRoute
import com.example.myapplication.ui.navigation.BookDetailsRoute
import com.example.myapplication.ui.navigation.DetailsRoute
import com.example.myapplication.ui.navigation.HomeRoute
import com.example.myapplication.ui.navigation.InspectRoute
import com.example.myapplication.ui.navigation.SettingsRoute
import com.example.myapplication.ui.navigation.WelcomeRoute
import io.ktor.websocket.w_2
import java.io.File
import java.io.FileNotFoundException
import java.io.IOException
import java.io.Serializable
import java.util.Locale
import kotlin.coroutines.CoroutineContext
import kotlin.math.pow
import org.jsoup.parser.Parser

object AppHelpers {
    @JvmStatic
    fun Double.isExponentInRange(): Boolean {
        // Math.getExponent gives the unbiased exponent, for example 0 for 1.0 and 3 for 8.0; NaN
        // and infinities yield 1024 and fail this check, while zero and subnormals yield -1023 and
        // pass.
        val exponent = Math.getExponent(this)
        return exponent <= 1023
    }

    @JvmStatic
    fun Anime.hasUnsetTimestamps(): Boolean {
        // Returns true only when all three not-found timestamps hold this same constant; if any
        // one differs, the result is false.
        if (anilistNotFoundAt == 4000000000000L &&
            malNotFoundAt == 4000000000000L &&
            shikimoriNotFoundAt == 4000000000000L
        ) {
            return true
        }
        return false
    }

    /**
     * The fingerprint, query-stats, search and sync fields are filled by the matching rounded*
     * builder on its first call and returned as-is on every later call.
     */
    @JvmField
    var fingerprintIcon: VectorIcon? = null

    @JvmField
    var cachedHomeIcon: VectorIcon? = null

    @JvmField
    var cachedInfoIcon: VectorIcon? = null

    @JvmField
    var queryStatsIcon: VectorIcon? = null

    @JvmField
    var searchIcon: VectorIcon? = null

    @JvmField
    var syncIcon: VectorIcon? = null

    @JvmField
    var cachedMenuIcon: VectorIcon? = null

    @JvmStatic
    fun parseBookPage(html: String, key: String): BookStyle? {
        // Parsing stops with null when the extractor finds no browser id, so a page without that
        // embedded data never yields a BookStyle.
        val browserId = PageDataExtractor.extract(html) ?: return null

        // jsoup parses with a base URI so that absUrl below can turn a relative cover src into an
        // absolute one.
        val doc = Parser.parse(html, "https://baza-knig.info")

        // Both the h1 and its title span are required; a page missing either gives null rather
        // than a book without a title.
        val h1 = doc.selectFirst("h1") ?: return null
        val titleEl = h1.selectFirst(".book_title_name") ?: return null

        // The title span text is split into a title and a second part; that second part serves
        // below as the author fallback.
        val (title, type) = BookTextParsers.splitTitleAndAuthor(titleEl.text())

        // Author names come from h1 links whose href starts with the author prefix; blank names
        // are dropped, and if none remain the split-off part is used, or an empty list when that
        // part is null.
        val authorsFromH1 = h1.select("a[href^=/avtor-]")
            .map { it.text() }
            .filter { it.isNotEmpty() }
            .ifEmpty { listOfNotNull(type) }

        val ref = SourceBookRef("baza_knig", key)
        // Narrators come from h1 links with the performer prefix and have no fallback, so they may
        // be an empty list.
        val narratorsFromH1 = h1.select("a[href^=/ispolnitel-]").map { it.text() }.filter { it.isNotEmpty() }

        // A missing image, an empty resolved URL or a blank one all become a null cover.
        val coverUrl = doc.selectFirst(".book_cover img")
            ?.absUrl("src")?.takeIf { it.isNotBlank() }

        // The duration parser receives null when the blue block is absent.
        val totalDuration = BookTextParsers.parseDuration(doc.selectFirst(".book_blue_block")?.text())

        val genres = doc.select(".fullentry_info a[href^=/genre-]").map { it.text() }

        val book = SourceBook(
            ref = ref,
            title = title,
            authors = authorsFromH1,
            narrators = narratorsFromH1,
            coverUrl = coverUrl,
            totalDurationMs = totalDuration,
            genres = genres,
        )

        // A description that is empty after trimming is stored as null.
        val description = doc.selectFirst(".book_description")
            ?.text()?.trim()?.takeIf { it.isNotEmpty() }

        // Tags are always empty here, and releaseStatus carries the first author prefixed with
        // "author:", or null when there are no authors.
        val details = SourceBookDetails(
            book = book,
            description = description,
            tags = emptyList(),
            releaseStatus = authorsFromH1.firstOrNull()?.let { "author:$it" },
        )

        return BookStyle(details, browserId)
    }

    @JvmStatic
    fun parseBookList(html: String): List<SourceBook> {
        val doc = Parser.parse(html, "https://baza-knig.info")
        // Each link inside the top-list block becomes one SourceBook with only ref, title and
        // fallback author set; duplicates by key keep their first occurrence.
        return doc.select(".b-statictop__items a[href]")
            .mapNotNull { link ->
                val href = link.attr("href")
                // The key is the first path segment matching audio-<digits>-<slug>, for example
                // "/audio-12-abc?x=1" gives "audio-12-abc"; links without such a segment are
                // skipped.
                val key = Regex("/(audio-\\d+-[^/?#]+)").find(href)?.groupValues?.get(1)
                    ?: return@mapNotNull null
                val (title, type) = BookTextParsers.splitTitleAndAuthor(link.text())
                val ref = SourceBookRef("baza_knig", key)
                // An empty title drops the link even when a key was found.
                val nonEmptyTitle = title.takeIf { it.isNotEmpty() } ?: return@mapNotNull null
                SourceBook(
                    ref = ref,
                    title = nonEmptyTitle,
                    authors = listOfNotNull(type),
                    narrators = emptyList(),
                    coverUrl = null,
                    totalDurationMs = null,
                )
            }
            .distinctBy { it.ref.key }
    }

    @JvmStatic
    fun parseAuthors(authorsString: String) {
        // Comma-separated entries are split on semicolons, so the first part is the trimmed name
        // and the rest are trimmed extra fields; "A, B;x" gives Author("A", []) and Author("B",
        // ["x"]).
        authorsString.split(",").map { s ->
            val parts = s.split(";")
            val name = parts.first().trim()
            Author(name, parts.drop(1).map { it.trim() })
        }
    }

    /**
     * An existing wrapper is returned unchanged, so wrapping twice does not nest wrappers;
     * otherwise Serializable values get the serializable wrapper and all others the plain one.
     */
    @JvmStatic
    fun wrapSerializable(source: ValueSource): ValueSource = when (source) {
        is PlainWrapper, is SerializableWrapper -> source
        is Serializable -> SerializableWrapper(source)
        else -> PlainWrapper(source)
    }

    /**
     * Builds the slice view with the given bounds passed straight through, without checking them
     * here.
     */
    @JvmStatic
    fun sliceOf(source: ItemSequence, from: Int, to: Int): SequenceSlice = SequenceSlice(source, from, to)

    /**
     * Reads the measured width of item i for the current layout direction; the item must be a
     * MeasuredItem, or the cast throws.
     */
    @JvmStatic
    fun getColumnWidth(
        isLTR: Boolean,
        scrollState: LayoutInfo,
        i: Int,
    ): Int = if (isLTR) {
        (scrollState.items[i] as MeasuredItem).ltrWidth
    } else {
        (scrollState.items[i] as MeasuredItem).rtlWidth
    }

    /**
     * Starts the viewport search at depth 0, so the top scrollable containers are reported with
     * depth 1.
     */
    @JvmStatic
    fun SemanticsTreeNode.traverseSemanticsTree(onNode: BoundsState) {
        traverseSemanticsRecursive(0, onNode)
    }

    /**
     * Walks the subtree depth-first with an explicit stack, reporting each vertically scrollable
     * node to onNode and restarting the search inside it one level deeper.
     */
    @JvmStatic
    fun SemanticsTreeNode.traverseSemanticsRecursive(
        depth: Int,
        onNode: BoundsState,
    ) {
        // The stack starts with room for 16 nodes and grows as children are pushed.
        val toVisit = GrowableArray(arrayOfNulls<SemanticsTreeNode>(16))
        // Pops come from the end of the stack, so the last child is visited first.
        toVisit.addAll(toVisit.size, children(false, false))
        while (toVisit.size != 0) {
            val node = toVisit.removeAt(toVisit.size - 1)

            // Excluded or ignored nodes are dropped together with their whole subtree, because
            // their children are never pushed.
            if (SemanticsQueries.isExcluded(node) || node.config.props.containsKey(PropertyKeys.ignored)) continue

            // Each remaining node must have a coordinator; one without it is treated as a broken
            // tree and aborts the walk with an exception.
            val nodeCoordinator = node.findCoordinator()
                ?: throw CommonHelpers.stateError("Expected semantics node to have a coordinator.")

            // Bounds are taken in window coordinates and rounded to whole pixels; a node whose
            // rounded width or height is zero or negative is skipped along with its subtree.
            val bounds = RectConversions.roundToIntRect(BoundsHelpers.boundsInWindow(nodeCoordinator, true))
            if (bounds.left >= bounds.right || bounds.top >= bounds.bottom) {
                continue
            }

            // A node qualifies as a viewport only with a scrollBy action and a vertical range
            // whose maximum is above zero; a range with max 0 cannot scroll.
            val scrollBy = SemanticsQueries.getOrNull(node.config, ActionKeys.scrollBy) as Function2<*, *, *>?

            val scrollRange = node.config.props.get(PropertyKeys.verticalRange) as AxisRange?

            if (scrollBy != null && scrollRange != null && scrollRange.maxValue().toFloat() > 0.0f) {
                // The depth reported is one more than the current depth, and the nested search
                // below uses the same depth, so a viewport inside a viewport gets the next higher
                // depth.
                onNode.invoke(ViewportTarget(node, depth + 1, bounds, nodeCoordinator))

                // Continue traversing the children.
                node.traverseSemanticsRecursive(depth + 1, onNode)
            } else {
                // Not a scrollable node: visit its children instead.
                toVisit.addAll(toVisit.size, node.children(false, false))
            }
        }
    }

    /**
     * Returns [original] unless the user's credential-encrypted storage is reported unavailable and
     * a test file cannot be created in [directory]; in that case the error is wrapped.
     */
    @JvmStatic
    fun checkUserStorageError(
        directory: String?,
        original: FileNotFoundException,
    ): Exception {
        // Stays false if reading the property fails, so the file probe below decides.
        var isUserMounted = false
        try {
            // The property reader is reached by reflection, and any failure in that lookup is
            // attached to the original exception as suppressed.
            val getProperty = Class.forName("android.os.SystemProperties")
                .getMethod("get", String::class.java, String::class.java)
            // The user id defaults to 0 if reading it from the parcel fails.
            var userId = 0
            try {
                // The user handle is written to a parcel and its first int is read back as the
                // numeric user id.
                val parcel = Parcel.obtain()
                Process.myUserHandle().writeToParcel(parcel, 0)
                parcel.setDataPosition(0)
                userId = parcel.readInt()
            } catch (ignored: Throwable) {
            }
            // The per-user property is compared with "true"; its default "false" covers an unset
            // property.
            isUserMounted = (getProperty.invoke(null, "sys.user.$userId.ce_available", "false") as String) == "true"
        } catch (t: Throwable) {
            original.addSuppressed(t)
        }
        // A mounted user or a null directory keeps the original exception with no file-system
        // probe.
        if (isUserMounted || directory == null) return original

        // The probe file is created beside the file that failed to open, and any leftover copy
        // from an earlier probe is removed first.
        val createdFile = File(directory, "siblingTestFile.txt")
        if (createdFile.exists()) createdFile.delete()
        try {
            // If even this probe cannot be created, the failure is blamed on storage and wrapped;
            // the finally block deletes the probe file on both outcomes.
            createdFile.createNewFile()
        } catch (ignored: IOException) {
            return StorageUnavailableException(original)
        } finally {
            createdFile.delete()
        }
        // A successful probe means storage is writable, so the original error is returned.
        return original
    }

    /**
     * A null id opens the add/edit screen for a new entry, which is all navigateToNewAddEdit does.
     */
    @JvmStatic
    fun AppNavigator.navigateToAddEdit(animeId: String?) = navigate(route = AddEditRoute(animeId))

    @JvmStatic
    fun AppNavigator.navigateToNewAddEdit() = navigateToAddEdit(null)

    /**
     * All four values go into the route unchanged; localPath may be null.
     */
    @JvmStatic
    fun AppNavigator.navigateToBookDetails(
        source: String,
        key: String,
        title: String,
        localPath: String?,
    ) = navigate(route = BookDetailsRoute(source, key, title, localPath))

    /**
     * Opens the details screen for one anime id.
     */
    @JvmStatic
    fun AppNavigator.navigateToDetails(animeId: String) = navigate(route = DetailsRoute(animeId = animeId))

    /**
     * Home is opened with pop-up options to id 0, inclusive, rather than pushed onto the current
     * stack.
     */
    @JvmStatic
    fun AppNavigator.navigateToHome() {
        controller.navigate(HomeRoute, buildNavOptions { popUpTo(0) { inclusive = true } })
    }

    /**
     * Inspect and Settings are plain pushes onto the current stack.
     */
    @JvmStatic
    fun AppNavigator.navigateToInspect() = navigate(route = InspectRoute)

    @JvmStatic
    fun AppNavigator.navigateToSettings() = navigate(route = SettingsRoute)

    @JvmStatic
    fun AppNavigator.navigateToWelcome() {
        // Welcome is opened after popping up to the navigation graph's own id, inclusive.
        controller.navigate(WelcomeRoute, buildNavOptions { popUpTo(controller.graph.id) { inclusive = true } })
    }

    /**
     * Draws a full-width horizontal line of the given color and thickness; bits 1, 2 and 4 of
     * defaults mark modifier, color and thickness as not supplied, to be taken from the theme.
     */
    @JvmStatic
    fun ColoredBox(
        thickness: Float,
        changed: Int,
        defaults: Int,
        color: Long,
        modifier: UiModifier,
        composer: ComposeContext,
    ) {
        // Local copies are overwritten with resolved defaults, and the restart block later reuses
        // them.
        var lineThickness = thickness
        var lineColor = color
        var boxModifier = modifier
        // The group key must stay fixed for the composer to match this call with its earlier
        // state.
        composer.startRestartGroup(-1836373000)
        val modifierDefaulted = defaults and 1
        // Per-parameter change state is packed into dirty: values 2/4 for modifier, 16/32 for
        // color, 128/256 for thickness, where the higher value means changed; a defaulted modifier
        // is marked as already known through bits 6.
        var dirty = if (modifierDefaulted != 0) {
            changed or 6
        } else if ((changed and 6) == 0) {
            (if (composer.changed(modifier)) 4 else 2) or changed
        } else {
            changed
        }
        dirty = dirty or (if ((defaults and 2) == 0 && composer.changed(lineColor)) 32 else 16)
        // Thickness is checked only when the caller passed no state for it in bits 0x180.
        if ((changed and 0x180) == 0) {
            dirty = dirty or (if ((defaults and 4) == 0 && composer.changed(lineThickness)) 256 else 128)
        }
        // 0x93 masks bit 0 and the three low flags; equality with 146 means every parameter is
        // known unchanged and no force bit is set, so the body runs only otherwise.
        if (composer.shouldExecute(dirty and 1, (dirty and 0x93) != 146)) {
            composer.startDefaults()
            // With bit 0 of changed set and defaults still valid, the saved defaults are reused
            // and not read again.
            if ((changed and 1) != 0 && !composer.defaultsInvalid()) {
                composer.skipToGroupEnd()
            } else {
                if (modifierDefaulted != 0) {
                    boxModifier = EmptyModifier
                }
                if ((defaults and 2) != 0) {
                    // Defaulted color and thickness come from the theme's divider color and
                    // divider thickness.
                    lineColor = (composer.consume(ThemeLocals.colors) as ThemeColors).divider
                }
                if ((defaults and 4) != 0) {
                    lineThickness = (composer.consume(ThemeLocals.dimensions) as ThemeDimensions).dividerThickness
                }
            }
            composer.endDefaults()
            val lineHeight: Float
            // A zero thickness is drawn as a single device pixel.
            if (DpMath.isSame(lineThickness, 0.0f)) {
                composer.startReplaceGroup(1905616180)
                // With zero thickness the height is 1 divided by density, so density 2.0 gives
                // 0.5, which is one physical pixel.
                lineHeight = 1.0f / (composer.consume(PlatformLocals.density) as DensityInfo).density()
                composer.end(false)
            } else {
                composer.startReplaceGroup(1905674801)
                composer.end(false)
                lineHeight = lineThickness
            }
            // The modifier chain fills the full width first, then fixes the height, then paints a
            // rectangle in the line color.
            BoxLayout.box(
                BackgroundModifiers.background(
                    SizeModifiers.height(SizeModifiers.fillMaxWidth(boxModifier, 1.0f), lineHeight),
                    lineColor,
                    ShapeDefaults.rectangle,
                ),
                composer,
                0,
            )
        } else {
            composer.skipToGroupEnd()
        }
        // A restart scope exists only when the composer can rerun this call; its block passes
        // changed with bit 0 set and the resolved color, thickness and modifier.
        val scope = composer.endRestartGroup()
        if (scope != null) {
            scope.block = { c: ComposeContext, _: Int ->
                ColoredBox(lineThickness, changed or 1, defaults, lineColor, boxModifier, c)
            }
        }
    }

    @JvmStatic
    @Throws(IOException::class)
    fun Candidate?.checkCyrillicRatio(): Candidate? {
        // A null candidate and one whose source contains "Shikimori" both yield null.
        this ?: return null
        if (this.source.contains("Shikimori")) return null
        val text = this.text
        val letters = text.filter { it.isLetter() }
        // Text without letters is kept, because no ratio can be formed.
        if (letters.isEmpty()) return this
        // Letters in U+0400..U+04FF count as Cyrillic; a share of 0.25 or more rejects the
        // candidate, so "Аб Abcdefgh" (2 of 10, 0.2) is kept while "Абв Abcdef" (3 of 9) is
        // dropped.
        val cyrillic = letters.count { it in '\u0400'..'\u04FF' }
        val ratio = cyrillic.toFloat() / letters.length
        return if (ratio >= 0.25f) null else this
    }

    /**
     * A null result skips conversion, and the ratio check then returns null.
     */
    @JvmStatic
    @Throws(IOException::class)
    fun checkCyrillicNullable(result: DiscoveryFound?): Candidate? =
        (result?.let { ApiSearchResult.toCandidate(it) }).checkCyrillicRatio()

    /**
     * Returns a copy two slots longer with key and value written at index and index+1; for [a,b]
     * and index 0 the result is [key,value,a,b].
     */
    @JvmStatic
    fun Array<Any?>.insert(
        index: Int,
        key: Any?,
        value: Any?,
    ): Array<Any?> {
        val newArray = arrayOfNulls<Any?>(size + 2)
        copyInto(newArray, endIndex = index)
        copyInto(newArray, index + 2, index, size)
        newArray[index] = key
        newArray[index + 1] = value
        return newArray
    }

    /**
     * Drops the two slots at index and index+1, for example [k,v,x] with index 0 gives [x];
     * index+2 must not exceed the buffer size.
     */
    @JvmStatic
    fun removePair(index: Int, buffer: Array<Any?>): Array<Any?> {
        val newArray = arrayOfNulls<Any?>(buffer.size - 2)
        buffer.copyInto(newArray, endIndex = index)
        buffer.copyInto(newArray, index, index + 2, buffer.size)
        return newArray
    }

    /**
     * Drops the single slot at index, shifting later slots left by one.
     */
    @JvmStatic
    fun removeAt(index: Int, buffer: Array<Any?>): Array<Any?> {
        val newArray = arrayOfNulls<Any?>(buffer.size - 1)
        buffer.copyInto(newArray, endIndex = index)
        buffer.copyInto(newArray, index, index + 1, buffer.size)
        return newArray
    }

    /**
     * Collapses the key/value pair at fromIndex into one node placed just before the old toIndex;
     * [k0,v0,k1,v1,N0,N1] with from 0 and to 4 gives [k1,v1,new,N0,N1].
     */
    @JvmStatic
    fun Array<Any?>.replaceWithElement(
        fromIndex: Int,
        toIndex: Int,
        newValue: HashTrieNode,
    ): Array<Any?> {
        val newArray = arrayOfNulls<Any?>(size - 1)

        // Copy elements before the indices.
        copyInto(newArray, endIndex = fromIndex)

        // Move elements between the indices to be transferred to the shorter array.
        copyInto(newArray, fromIndex, fromIndex + 2, toIndex)

        // Replace the element by writing the new value at the last "replaced" index.
        newArray[toIndex - 2] = newValue

        // Copy elements after the indices.
        copyInto(newArray, toIndex - 1, toIndex, size)
        return newArray
    }

    @JvmStatic
    fun insertPair(
        nodeIndex: Int,
        keyIndex: Int,
        key: Any?,
        value: Any?,
        originalArray: Array<Any?>,
    ): Array<Any?> {
        // copyOf pads the new last slot with null, and both shifts then run inside this one array,
        // moving later parts first so that no value is overwritten before it is copied.
        val newArray = originalArray.copyOf(originalArray.size + 1)
        // The node at nodeIndex is overwritten rather than shifted, so the net growth is one slot:
        // a pair is added and one node is removed.
        newArray.copyInto(newArray, nodeIndex + 2, nodeIndex + 1, originalArray.size)
        newArray.copyInto(newArray, keyIndex + 2, keyIndex, nodeIndex)
        // With [k0,v0,N0,N1,N2], keyIndex 2 and nodeIndex 3, the result is
        // [k0,v0,key,value,N0,N2].
        newArray[keyIndex] = key
        newArray[keyIndex + 1] = value
        return newArray
    }

    /**
     * A null receiver does nothing; only IOException is swallowed, and any other exception from
     * close still propagates.
     */
    @JvmStatic
    fun ClosableSource?.closeQuietly() {
        try {
            this?.close()
        } catch (ignored: IOException) {}
    }

    /**
     * Forwards the flags with a null permission and a null handler, so the overload with flags is
     * used.
     */
    @JvmStatic
    fun registerReceiverCompat(
        context: Context,
        receiver: BroadcastReceiver,
        filter: IntentFilter,
        flags: Int,
    ): Intent? = context.registerReceiver(receiver, filter, null, null, flags)

    /**
     * Scores each title as (approved − discarded) / (approved + discarded + 2), so 3 approvals and
     * 1 discard give 2/6 ≈ 0.33 and scores stay strictly between −1 and 1.
     */
    @JvmStatic
    fun computeFeedbackScores(entries: List<FeedbackEntry>): Map<String, Float> {
        val approved = HashMap<String, Int>()
        val discarded = HashMap<String, Int>()
        for (e in entries) {
            // Entries without a title key are ignored.
            val key = e.titleKey ?: continue
            // Every verdict other than APPROVED counts as a discard.
            val bucket = if (e.verdict == Verdict.APPROVED) approved else discarded
            bucket[key] = (bucket[key] ?: 0) + 1
        }
        // Keys found in either map get a score, and a missing count reads as 0.
        return (approved.keys + discarded.keys).associateWith { key ->
            val a = approved[key] ?: 0
            val d = discarded[key] ?: 0
            ((a - d) / (a + d + 2f))
        }
    }

    /**
     * Regular seasons are shown as "S<number>", while specials use the longer localized name.
     */
    @JvmStatic
    fun SeasonInfo.seasonDisplayName(ru: Boolean): String = if (!isSpecial) {
        "S$seasonNumber"
    } else {
        getSeasonName(ru)
    }

    /**
     * ru picks Russian labels; specials are named by format, and an unknown non-null format is
     * returned verbatim.
     */
    @JvmStatic
    fun SeasonInfo.getSeasonName(ru: Boolean): String = when {
        !isSpecial -> if (ru) "Сезон $seasonNumber" else "Season $seasonNumber"
        format == "MOVIE" -> if (ru) "Фильм" else "Movie"
        format == "SPECIAL" -> if (ru) "Спецвыпуск" else "Special"
        // The null case falls to the final branch, which gives the generic special label.
        format != null -> format!!
        else -> if (ru) "Спецвыпуск" else "Special"
    }

    /**
     * Forwards all arguments unchanged to Canvas.drawGlyphs.
     */
    @JvmStatic
    fun drawGlyphs(
        canvas: Canvas,
        glyphIds: IntArray,
        glyphIdOffset: Int,
        positions: FloatArray,
        positionOffset: Int,
        glyphCount: Int,
        font: Font,
        paint: Paint,
    ) {
        canvas.drawGlyphs(glyphIds, glyphIdOffset, positions, positionOffset, glyphCount, font, paint)
    }

    /**
     * Both nine-patch helpers forward to Canvas.drawPatch, one for integer bounds and one for
     * float bounds.
     */
    @JvmStatic
    fun drawPatchRect(canvas: Canvas, patch: NinePatch, rect: Rect, paint: Paint) {
        canvas.drawPatch(patch, rect, paint)
    }

    @JvmStatic
    fun drawPatchRectF(canvas: Canvas, patch: NinePatch, rect: RectF, paint: Paint) {
        canvas.drawPatch(patch, rect, paint)
    }

    /**
     * Null-safe comparison: two nulls are equal, and null never equals a string.
     */
    @JvmStatic
    fun stringsEqual(first: String?, second: String?): Boolean = first == second

    /**
     * Specials are copied with season number 1; regular seasons are returned as the same instance.
     */
    @JvmStatic
    fun SeasonInfo.normalizeSeason(): SeasonInfo = if (isSpecial) copy(seasonNumber = 1) else this

    /**
     * Sums per-tag scores in which each entry adds ±1.5 scaled by an age decay; approvals add and
     * every other verdict subtracts.
     */
    @JvmStatic
    fun computeDecayedGenreScores(
        nowMillis: Long,
        entries: ArrayList<FeedbackEntry>,
        genreToTagId: (String) -> String?,
    ): Map<String, Float> {
        if (entries.isEmpty()) return emptyMap()
        // Feedback weight halves with every year of age.
        val halfLife = 365L * 24 * 60 * 60 * 1000
        val scores = HashMap<String, Float>()
        for (entry in entries) {
            val sign = if (entry.verdict == Verdict.APPROVED) 1f else -1f
            // Timestamps later than nowMillis are clamped to age 0, so they get the full weight of
            // 1.
            val age = (nowMillis - entry.atMillis).coerceAtLeast(0L)
            // An entry one year old decays to 0.5 and adds ±0.75; at two years it adds ±0.375.
            val decay = 0.5.pow(age.toDouble() / halfLife).toFloat()
            // Genres with no tag id are dropped, and several genres mapping to the same tag count
            // once per entry.
            for (tagId in entry.genres.mapNotNull { genreToTagId(it) }.distinct()) {
                scores[tagId] = (scores[tagId] ?: 0f) + 1.5f * sign * decay
            }
        }
        return scores
    }

    @JvmStatic
    fun coroutineContextOf(call: PendingCall): CoroutineContext {
        throw IllegalStateException("Call is not initialized")
    }

    /**
     * The fingerprint icon is built once from fixed path data, filled black and cached in
     * fingerprintIcon.
     */
    @JvmStatic
    fun roundedFingerprint(): VectorIcon {
        fingerprintIcon?.let { return it }
        val builder = VectorIconBuilder("Rounded.Fingerprint", 24.0f, 24.0f, 24.0f, 24.0f, autoMirror = false)
        val fill = SolidFill(Colors.black)
        val path = CommonHelpers.pathFrom(17.81f, 4.47f)
        path.f(-0.08f, 0.0f, -0.16f, -0.02f, -0.23f, -0.06f)
        path.e(15.66f, 3.42f, 14.0f, 3.0f, 12.01f, 3.0f)
        path.f(-1.98f, 0.0f, -3.86f, 0.47f, -5.57f, 1.41f)
        path.f(-0.24f, 0.13f, -0.54f, 0.04f, -0.68f, -0.2f)
        path.f(-0.13f, -0.24f, -0.04f, -0.55f, 0.2f, -0.68f)
        path.e(7.82f, 2.52f, 9.86f, 2.0f, 12.01f, 2.0f)
        path.f(2.13f, 0.0f, 3.99f, 0.47f, 6.03f, 1.52f)
        path.f(0.25f, 0.13f, 0.34f, 0.43f, 0.21f, 0.67f)
        path.f(-0.09f, 0.18f, -0.26f, 0.28f, -0.44f, 0.28f)
        path.d()
        path.k(3.5f, 9.72f)
        path.f(-0.1f, 0.0f, -0.2f, -0.03f, -0.29f, -0.09f)
        path.f(-0.23f, -0.16f, -0.28f, -0.47f, -0.12f, -0.7f)
        path.f(0.99f, -1.4f, 2.25f, -2.5f, 3.75f, -3.27f)
        path.e(9.98f, 4.04f, 14.0f, 4.03f, 17.15f, 5.65f)
        path.f(1.5f, 0.77f, 2.76f, 1.86f, 3.75f, 3.25f)
        path.f(0.16f, 0.22f, 0.11f, 0.54f, -0.12f, 0.7f)
        path.f(-0.23f, 0.16f, -0.54f, 0.11f, -0.7f, -0.12f)
        path.f(-0.9f, -1.26f, -2.04f, -2.25f, -3.39f, -2.94f)
        path.f(-2.87f, -1.47f, -6.54f, -1.47f, -9.4f, 0.01f)
        path.f(-1.36f, 0.7f, -2.5f, 1.7f, -3.4f, 2.96f)
        path.f(-0.08f, 0.14f, -0.23f, 0.21f, -0.39f, 0.21f)
        path.d()
        path.k(9.75f, 21.79f)
        path.f(-0.13f, 0.0f, -0.26f, -0.05f, -0.35f, -0.15f)
        path.f(-0.87f, -0.87f, -1.34f, -1.43f, -2.01f, -2.64f)
        path.f(-0.69f, -1.23f, -1.05f, -2.73f, -1.05f, -4.34f)
        path.f(0.0f, -2.97f, 2.54f, -5.39f, 5.66f, -5.39f)
        path.n(5.66f, 2.42f, 5.66f, 5.39f)
        path.f(0.0f, 0.28f, -0.22f, 0.5f, -0.5f, 0.5f)
        path.n(-0.5f, -0.22f, -0.5f, -0.5f)
        path.f(0.0f, -2.42f, -2.09f, -4.39f, -4.66f, -4.39f)
        path.n(-4.66f, 1.97f, -4.66f, 4.39f)
        path.f(0.0f, 1.44f, 0.32f, 2.77f, 0.93f, 3.85f)
        path.f(0.64f, 1.15f, 1.08f, 1.64f, 1.85f, 2.42f)
        path.f(0.19f, 0.2f, 0.19f, 0.51f, 0.0f, 0.71f)
        path.f(-0.11f, 0.1f, -0.24f, 0.15f, -0.37f, 0.15f)
        path.d()
        path.k(16.92f, 19.94f)
        path.f(-1.19f, 0.0f, -2.24f, -0.3f, -3.1f, -0.89f)
        path.f(-1.49f, -1.01f, -2.38f, -2.65f, -2.38f, -4.39f)
        path.f(0.0f, -0.28f, 0.22f, -0.5f, 0.5f, -0.5f)
        path.n(0.5f, 0.22f, 0.5f, 0.5f)
        path.f(0.0f, 1.41f, 0.72f, 2.74f, 1.94f, 3.56f)
        path.f(0.71f, 0.48f, 1.54f, 0.71f, 2.54f, 0.71f)
        path.f(0.24f, 0.0f, 0.64f, -0.03f, 1.04f, -0.1f)
        path.f(0.27f, -0.05f, 0.53f, 0.13f, 0.58f, 0.41f)
        path.f(0.05f, 0.27f, -0.13f, 0.53f, -0.41f, 0.58f)
        path.f(-0.57f, 0.11f, -1.07f, 0.12f, -1.21f, 0.12f)
        path.d()
        path.k(14.91f, 22.0f)
        path.f(-0.04f, 0.0f, -0.09f, -0.01f, -0.13f, -0.02f)
        path.f(-1.59f, -0.44f, -2.63f, -1.03f, -3.72f, -2.1f)
        path.f(-1.4f, -1.39f, -2.17f, -3.24f, -2.17f, -5.22f)
        path.f(0.0f, -1.62f, 1.38f, -2.94f, 3.08f, -2.94f)
        path.n(3.08f, 1.32f, 3.08f, 2.94f)
        path.f(0.0f, 1.07f, 0.93f, 1.94f, 2.08f, 1.94f)
        path.n(2.08f, -0.87f, 2.08f, -1.94f)
        path.f(0.0f, -3.77f, -3.25f, -6.83f, -7.25f, -6.83f)
        path.f(-2.84f, 0.0f, -5.44f, 1.58f, -6.61f, 4.03f)
        path.f(-0.39f, 0.81f, -0.59f, 1.76f, -0.59f, 2.8f)
        path.f(0.0f, 0.78f, 0.07f, 2.01f, 0.67f, 3.61f)
        path.f(0.1f, 0.26f, -0.03f, 0.55f, -0.29f, 0.64f)
        path.f(-0.26f, 0.1f, -0.55f, -0.04f, -0.64f, -0.29f)
        path.f(-0.49f, -1.31f, -0.73f, -2.61f, -0.73f, -3.96f)
        path.f(0.0f, -1.2f, 0.23f, -2.29f, 0.68f, -3.24f)
        path.f(1.33f, -2.79f, 4.28f, -4.6f, 7.51f, -4.6f)
        path.f(4.55f, 0.0f, 8.25f, 3.51f, 8.25f, 7.83f)
        path.f(0.0f, 1.62f, -1.38f, 2.94f, -3.08f, 2.94f)
        path.n(-3.08f, -1.32f, -3.08f, -2.94f)
        path.f(0.0f, -1.07f, -0.93f, -1.94f, -2.08f, -1.94f)
        path.n(-2.08f, 0.87f, -2.08f, 1.94f)
        path.f(0.0f, 1.71f, 0.66f, 3.31f, 1.87f, 4.51f)
        path.f(0.95f, 0.94f, 1.86f, 1.46f, 3.27f, 1.85f)
        path.f(0.27f, 0.07f, 0.42f, 0.35f, 0.35f, 0.61f)
        path.f(-0.05f, 0.23f, -0.26f, 0.38f, -0.47f, 0.38f)
        path.d()
        // The whole path goes in as one filled shape with full alpha and no stroke.
        VectorIconBuilder.addFilledPath(builder, path.a, fill, null, 1.0f, 0, 2, 1.0f)
        return builder.build().also { fingerprintIcon = it }
    }

    @JvmStatic
    @Throws(PackageManager.NameNotFoundException::class)
    fun parentActivityIntent(context: Context, name: ComponentName): Intent? {
        // A missing parent gives null; the parent is looked up in the same package as name.
        val parentName = parentActivityName(context, name) ?: return null
        val target = ComponentName(name.packageName, parentName)
        // A parent that has no parent of its own is treated as the root, and
        // Intent.makeMainActivity builds a main-activity intent for it; otherwise a plain
        // component intent is returned.
        if (parentActivityName(context, target) == null) {
            return Intent.makeMainActivity(target)
        }
        return Intent().setComponent(target)
    }

    @JvmStatic
    @Throws(PackageManager.NameNotFoundException::class)
    fun parentActivityName(context: Context, name: ComponentName): String? {
        // The PackageManager flag value depends on the SDK level, with one constant from API 29 on
        // and another below it.
        val activityInfo = context.packageManager
            .getActivityInfo(name, if (Build.VERSION.SDK_INT >= 29) 269222528 else 787072)
        // The manifest's parentActivityName attribute takes priority, and the support meta-data
        // entry is only the fallback.
        activityInfo.parentActivityName?.let { return it }
        val metaData = activityInfo.metaData ?: return null
        val parent = metaData.getString("android.support.PARENT_ACTIVITY") ?: return null
        // A name beginning with '.' is relative to the app, so ".ui.Main" becomes the package name
        // followed by ".ui.Main".
        if (parent[0] == '.') {
            return context.packageName + parent
        }
        return parent
    }

    /**
     * Builds the query-stats icon on the first call and returns the cached field after that.
     */
    @JvmStatic
    fun roundedQueryStats(): VectorIcon {
        queryStatsIcon?.let { return it }
        val builder = VectorIconBuilder("Rounded.QueryStats", 24.0f, 24.0f, 24.0f, 24.0f, autoMirror = false)
        val fill = SolidFill(Colors.black)
        val path = CommonHelpers.pathFrom(19.88f, 18.47f)
        path.f(0.48f, -0.77f, 0.75f, -1.67f, 0.69f, -2.66f)
        path.f(-0.13f, -2.15f, -1.84f, -3.97f, -3.97f, -4.2f)
        path.f(-2.72f, -0.3f, -5.02f, 1.81f, -5.02f, 4.47f)
        path.f(0.0f, 2.49f, 2.01f, 4.5f, 4.49f, 4.5f)
        path.f(0.88f, 0.0f, 1.7f, -0.26f, 2.39f, -0.7f)
        path.j(2.41f, 2.41f)
        path.f(0.39f, 0.39f, 1.03f, 0.39f, 1.42f, 0.0f)
        path.p(0.0f)
        path.f(0.39f, -0.39f, 0.39f, -1.03f, 0.0f, -1.42f)
        path.i(19.88f, 18.47f)
        path.d()
        path.k(16.08f, 18.58f)
        path.f(-1.38f, 0.0f, -2.5f, -1.12f, -2.5f, -2.5f)
        path.f(0.0f, -1.38f, 1.12f, -2.5f, 2.5f, -2.5f)
        path.n(2.5f, 1.12f, 2.5f, 2.5f)
        path.e(18.58f, 17.46f, 17.46f, 18.58f, 16.08f, 18.58f)
        path.d()
        path.k(15.72f, 10.08f)
        path.f(-0.74f, 0.02f, -1.45f, 0.18f, -2.1f, 0.45f)
        path.j(-0.55f, -0.83f)
        path.j(-3.08f, 5.01f)
        path.f(-0.36f, 0.58f, -1.17f, 0.64f, -1.61f, 0.13f)
        path.j(-2.12f, -2.47f)
        path.j(-3.06f, 4.9f)
        path.f(-0.31f, 0.49f, -0.97f, 0.62f, -1.44f, 0.28f)
        path.j(0.0f, 0.0f)
        path.f(-0.42f, -0.31f, -0.54f, -0.89f, -0.26f, -1.34f)
        path.j(3.78f, -6.05f)
        path.f(0.36f, -0.57f, 1.17f, -0.63f, 1.61f, -0.12f)
        path.i(9.0f, 12.5f)
        path.j(3.18f, -5.17f)
        path.f(0.38f, -0.62f, 1.28f, -0.64f, 1.68f, -0.03f)
        path.i(15.72f, 10.08f)
        path.d()
        path.k(18.31f, 10.58f)
        path.f(-0.64f, -0.28f, -1.33f, -0.45f, -2.05f, -0.49f)
        path.i(20.8f, 2.9f)
        path.f(0.31f, -0.49f, 0.97f, -0.61f, 1.43f, -0.27f)
        path.j(0.0f, 0.0f)
        path.f(0.43f, 0.31f, 0.54f, 0.9f, 0.26f, 1.34f)
        path.i(18.31f, 10.58f)
        path.d()
        VectorIconBuilder.addFilledPath(builder, path.a, fill, null, 1.0f, 0, 2, 1.0f)
        return builder.build().also { queryStatsIcon = it }
    }

    /**
     * Builds the search icon on the first call from a fresh path object and caches it in
     * searchIcon.
     */
    @JvmStatic
    fun roundedSearch(): VectorIcon {
        searchIcon?.let { return it }
        val builder = VectorIconBuilder("Rounded.Search", 24.0f, 24.0f, 24.0f, 24.0f, autoMirror = false)
        val fill = SolidFill(Colors.black)
        val path = w_2(2)
        path.k(15.5f, 14.0f)
        path.h(-0.79f)
        path.j(-0.28f, -0.27f)
        path.f(1.2f, -1.4f, 1.82f, -3.31f, 1.48f, -5.34f)
        path.f(-0.47f, -2.78f, -2.79f, -5.0f, -5.59f, -5.34f)
        path.f(-4.23f, -0.52f, -7.79f, 3.04f, -7.27f, 7.27f)
        path.f(0.34f, 2.8f, 2.56f, 5.12f, 5.34f, 5.59f)
        path.f(2.03f, 0.34f, 3.94f, -0.28f, 5.34f, -1.48f)
        path.j(0.27f, 0.28f)
        path.p(0.79f)
        path.j(4.25f, 4.25f)
        path.f(0.41f, 0.41f, 1.08f, 0.41f, 1.49f, 0.0f)
        path.f(0.41f, -0.41f, 0.41f, -1.08f, 0.0f, -1.49f)
        path.i(15.5f, 14.0f)
        path.d()
        path.k(9.5f, 14.0f)
        path.e(7.01f, 14.0f, 5.0f, 11.99f, 5.0f, 9.5f)
        path.m(7.01f, 5.0f, 9.5f, 5.0f)
        path.m(14.0f, 7.01f, 14.0f, 9.5f)
        path.m(11.99f, 14.0f, 9.5f, 14.0f)
        path.d()
        VectorIconBuilder.addFilledPath(builder, path.a, fill, null, 1.0f, 0, 2, 1.0f)
        return builder.build().also { searchIcon = it }
    }

    /**
     * Returns the 53-bit integer significand, so 1.5 gives 0x18000000000000, which is 1.5 × 2^52.
     */
    @JvmStatic
    fun significand(d: Double): Long {
        Checks.checkArgument("not a normal value", d.isExponentInRange())
        val exponent = Math.getExponent(d)
        // Keeps only the 52 fraction bits and drops the sign and exponent.
        val bits = d.toRawBits() and 0xfffffffffffffL
        // Exponent -1023 covers zero and subnormals, which have no implicit leading bit; their
        // fraction is shifted left once instead.
        if (exponent == -1023) {
            return bits shl 1
        }
        // Normal values get the implicit 2^52 bit added.
        return bits or 0x10000000000000L
    }

    /**
     * Builds the sync icon on the first call and caches it in syncIcon.
     */
    @JvmStatic
    fun roundedSync(): VectorIcon {
        syncIcon?.let { return it }
        val builder = VectorIconBuilder("Rounded.Sync", 24.0f, 24.0f, 24.0f, 24.0f, autoMirror = false)
        val fill = SolidFill(Colors.black)
        val path = CommonHelpers.pathFromWithLine(12.0f, 4.0f, 12.0f, 2.21f)
        path.f(0.0f, -0.45f, -0.54f, -0.67f, -0.85f, -0.35f)
        path.j(-2.8f, 2.79f)
        path.f(-0.2f, 0.2f, -0.2f, 0.51f, 0.0f, 0.71f)
        path.j(2.79f, 2.79f)
        path.f(0.32f, 0.31f, 0.86f, 0.09f, 0.86f, -0.36f)
        path.i(12.0f, 6.0f)
        path.f(3.31f, 0.0f, 6.0f, 2.69f, 6.0f, 6.0f)
        path.f(0.0f, 0.79f, -0.15f, 1.56f, -0.44f, 2.25f)
        path.f(-0.15f, 0.36f, -0.04f, 0.77f, 0.23f, 1.04f)
        path.f(0.51f, 0.51f, 1.37f, 0.33f, 1.64f, -0.34f)
        path.f(0.37f, -0.91f, 0.57f, -1.91f, 0.57f, -2.95f)
        path.f(0.0f, -4.42f, -3.58f, -8.0f, -8.0f, -8.0f)
        path.d()
        path.k(12.0f, 18.0f)
        path.f(-3.31f, 0.0f, -6.0f, -2.69f, -6.0f, -6.0f)
        path.f(0.0f, -0.79f, 0.15f, -1.56f, 0.44f, -2.25f)
        path.f(0.15f, -0.36f, 0.04f, -0.77f, -0.23f, -1.04f)
        path.f(-0.51f, -0.51f, -1.37f, -0.33f, -1.64f, 0.34f)
        path.e(4.2f, 9.96f, 4.0f, 10.96f, 4.0f, 12.0f)
        path.f(0.0f, 4.42f, 3.58f, 8.0f, 8.0f, 8.0f)
        path.p(1.79f)
        path.f(0.0f, 0.45f, 0.54f, 0.67f, 0.85f, 0.35f)
        path.j(2.79f, -2.79f)
        path.f(0.2f, -0.2f, 0.2f, -0.51f, 0.0f, -0.71f)
        path.j(-2.79f, -2.79f)
        path.f(-0.31f, -0.31f, -0.85f, -0.09f, -0.85f, 0.36f)
        path.i(12.0f, 18.0f)
        path.d()
        VectorIconBuilder.addFilledPath(builder, path.a, fill, null, 1.0f, 0, 2, 1.0f)
        return builder.build().also { syncIcon = it }
    }

    /**
     * Takes the 5 bits of hash starting at shift, giving 0..31; hash 101 with shift 5 gives 3.
     */
    @JvmStatic
    fun indexAtShift(hash: Int, shift: Int): Int = (hash shr shift) and 0x1f
}
