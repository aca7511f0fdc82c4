/*
 * Bundles many small UI and network callbacks into one function object that runs the branch picked
 * by an integer kind. Each instance carries up to three captured values, and invoke casts them to
 * the types that its kind expects before acting. Most branches give haptic feedback, update
 * observable UI state, call a callback, or launch a coroutine on a scope they were given. A few
 * return a value instead: kind 16 returns true, kind 20 returns translated bounds or null, and
 * kinds 22 and 23 return certificate chains for OkHttp pinning. The only state an instance holds
 * is its four immutable constructor values.
 */
package app.ui.actions

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.view.View
import androidx.lifecycle.viewModelScope
import app.activity.ResultLauncher
import app.banner.BannerController
import app.compose.lambdas.ActionGate
import app.compose.lambdas.ActionGateState
import app.compose.lambdas.ExpandableState
import app.compose.lambdas.SheetValue
import app.draw.SyncServiceCardModel
import app.episodes.AnimeDetailViewModel
import app.episodes.DetailsMenuItem
import app.errors.IllegalStateHelper
import app.flow.ops.ChapterTranslationController
import app.graphics.DrawTarget
import app.haptics.HapticFeedback
import app.helpers.AppHelpers
import app.home.LibraryViewModel
import app.home.SearchFilterState
import app.indicator.RefreshIndicatorState
import app.layout.PackedSize
import app.library.model.Anime
import app.log.ListLayoutState
import app.manga.reader.ChapterFilterState
import app.manga.reader.ChapterGroup
import app.manga.reader.ChaptersEmptyError
import app.manga.reader.MangaReaderViewModel
import app.manga.reader.SourcePicker
import app.platform.Navigator
import app.platform.PointerEvent
import app.progress.ReadingDirection
import app.progress.ReadingMode
import app.remote.mapping.ItemRegistryEntry
import app.remote.mapping.ListItemRegistry
import app.remote.mapping.ScrollController
import app.remote.mapping.ScrollDefaults
import app.remote.mapping.SelectionState
import app.render.RenderLayer
import app.scroll.ScrollRequester
import app.settings.ui.AiConnectViewModel
import app.settings.ui.PlaybackSourceEditorState
import app.state.AnimatedFloat
import app.state.Composer
import app.state.DrawOwner
import app.state.GestureContext
import app.streak.StreakManager
import app.sync.AuthRepository
import app.sync.PlaybackSession
import app.text.ThemeMode
import theme.IndicatorMotion
import app.ui.updates.SwipeAnimator
import app.value.ItemValue
import app.value.ItemWithGroup
import app.viewport.ViewportTarget
import com.example.myapplication.domain.recommendations.RecommendationItem
import java.security.cert.Certificate
import java.security.cert.X509Certificate
import java.time.LocalDate
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import okhttp3.Address
import okhttp3.CertificatePinner
import okhttp3.Handshake

/**
 * The meaning and type of first, second and third depend entirely on kind. invoke casts them
 * without checking, so building an instance with a kind whose branch expects other types fails
 * with ClassCastException when it is invoked.
 */
class ActionTask(
    val first: Any?,
    val second: Any?,
    val third: Any?,
    val kind: Int
) : Function0<Any?> {

    /**
     * Builds a kind 9 task. The arguments are reordered so that view becomes first, item second
     * and expanded third, which is the slot order that branch 9 reads them in.
     */
    constructor(item: DetailsMenuItem, expanded: GestureContext, view: View) : this(view, item, expanded, 9)

    /**
     * Builds a kind 21 task with node, target and layer in the slots that branch 21 casts them
     * from.
     */
    constructor(node: Composer, target: DrawTarget, layer: RenderLayer, owner: DrawOwner) : this(node, target, layer, 21)

    /**
     * Most branches return Unit. Branch 16 returns true, branch 20 returns the translated bounds
     * or null, branch 22 returns a list of X509 certificates, and branch 23 returns whatever clean
     * produces.
     */
    override operator fun invoke(): Any? = when (kind) {
        0 -> {
            val view = first as View
            val launcher = second as ResultLauncher
            val context = third as Context
            HapticFeedback.perform(view, ThemeMode.Light)
            // The package: URI built from the context's own package name points the settings
            // screen at this app's install-unknown-sources permission.
            val intent = Intent(
                Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
                Uri.parse("package:${context.packageName}")
            )
            launcher.launch(intent)
            Unit
        }
        1 -> {
            val controller = first as ScrollController
            val selectionState = second as SelectionState
            val registry = third as ListItemRegistry
            // Requests are read and removed from the end of the queue, so the loop works from the
            // newest entry back toward the oldest.
            val queue = controller.pendingRequests
            // Resume every pending request whose bounds are already fully visible, newest first
            while (true) {
                val size = queue.items.size
                if (size == 0) {
                    break
                }
                val bounds = (queue.items.content[size - 1] as ItemRegistryEntry).bounds.invoke()
                // A request whose bounds come back null is treated like a visible one and is
                // resumed. The loop stops at the first request that is not fully visible, so older
                // requests behind it stay queued even if they are visible.
                if (bounds != null && !ScrollController.isFullyVisible(controller, bounds, 0L, 0L, 3)) {
                    break
                }
                val items = queue.items
                (items.removeAt(items.size - 1) as ItemRegistryEntry).continuation.resumeWith(Result.success(Unit))
            }
            // Focus tracking is switched off only after the focused bounds are fully visible;
            // until then it stays on for later passes.
            if (controller.trackingFocus) {
                val focused = controller.focusedBounds.invoke()
                if (focused != null && ScrollController.isFullyVisible(controller, focused, 0L, 0L, 3)) {
                    controller.trackingFocus = false
                }
            }
            // This runs after the queue has been drained, so the scroll delta is computed for the
            // requests that are still waiting.
            selectionState.value = ScrollController.scrollDelta(controller, registry, 0L)
            Unit
        }
        2 -> {
            val scope = first as CoroutineScope
            val streak = second as StreakManager
            val context = third as Context
            scope.launch { streak.refresh(context) }
            Unit
        }
        3 -> {
            val view = first as View
            val scope = second as CoroutineScope
            val session = third as PlaybackSession
            HapticFeedback.perform(view, ThemeMode.Light)
            scope.launch { session.togglePlayback() }
            Unit
        }
        4 -> {
            val view = first as View
            val navigator = second as Navigator
            val card = third as SyncServiceCardModel
            HapticFeedback.perform(view, ThemeMode.Light)
            navigator.openUri(card.siteUrl)
            Unit
        }
        5 -> {
            val readerViewModel = first as MangaReaderViewModel
            val dialogVisible = second as GestureContext
            val confirmPending = third as GestureContext
            // The dialog is hidden on every call. The prompt is acted on only when a confirm was
            // pending, and that flag is cleared first so the same prompt is never handled twice.
            dialogVisible.value = false
            if (confirmPending.value as Boolean) {
                confirmPending.value = false
                // Only SourcePicker and ChaptersEmptyError prompts trigger an action; any other
                // prompt value is ignored.
                when (val prompt = readerViewModel.prompt.value) {
                    is SourcePicker -> readerViewModel.selectSource(prompt.source)
                    is ChaptersEmptyError -> readerViewModel.retry()
                    else -> {}
                }
            }
            Unit
        }
        6 -> {
            val group = first as ChapterGroup
            val onDownload = second as (Any?) -> Unit
            val filterState = third as ChapterFilterState
            // A chapter is passed to onDownload only if it is not downloaded, its id is not in
            // queuedIds, and downloads has no entry for it. For example, with chapters 1, 2 and 3,
            // where 1 is downloaded and 2 is queued, only chapter 3 is sent.
            val pending = group.chapters.filter { chapter ->
                !chapter.isDownloaded && chapter.id !in filterState.queuedIds
            }.filter { chapter ->
                filterState.downloads[chapter.id] == null
            }
            pending.forEach { chapter ->
                onDownload(chapter)
            }
            Unit
        }
        7 -> {
            val scale = first as AnimatedFloat
            val offsetX = second as AnimatedFloat
            val offsetY = third as AnimatedFloat
            // This toggles between two states. Any scale above 1 resets to 1 and recentres both
            // offsets; a scale of 1 or less jumps to 2.5 and leaves the offsets as they are.
            if (scale.floatValue > 1f) {
                scale.floatValue = 1f
                offsetX.floatValue = 0f
                offsetY.floatValue = 0f
            } else {
                scale.floatValue = 2.5f
            }
            Unit
        }
        8 -> {
            val mode = first as ReadingMode
            val direction = second as ReadingDirection
            val onChange = third as (ReadingMode, ReadingDirection) -> Unit
            // Cycles Webtoon -> Paged LTR -> Paged RTL -> Webtoon
            val next = if (mode == ReadingMode.Webtoon) {
                Pair(ReadingMode.Paged, ReadingDirection.Ltr)
            } else if (direction == ReadingDirection.Ltr) {
                Pair(ReadingMode.Paged, ReadingDirection.Rtl)
            } else {
                Pair(ReadingMode.Webtoon, direction)
            }
            onChange.invoke(next.first, next.second)
            Unit
        }
        9 -> {
            val onActionClick = second as DetailsMenuItem
            val expanded = third as GestureContext
            val view = first as View
            // The menu is collapsed before the item's own click runs. Haptic feedback is given
            // only when the item defines it.
            expanded.value = false
            onActionClick.haptic?.let { feedback -> HapticFeedback.perform(view, feedback) }
            onActionClick.onClick()
            Unit
        }
        10 -> {
            val view = first as View
            val anime = second as Anime
            val viewModel = third as AnimeDetailViewModel
            // The feedback is chosen from the favorite state before the toggle: Light when
            // removing a favorite and Success when adding one. The toggle runs in the view model's
            // scope, so it is not tied to the view.
            HapticFeedback.perform(
                view,
                if (anime.isFavorite) ThemeMode.Light else ThemeMode.Success
            )
            viewModel.viewModelScope.launch { viewModel.toggleFavorite() }
            Unit
        }
        11 -> {
            val startDate = first as LocalDate?
            val onRangeSelected = second as (LocalDate, LocalDate?) -> Unit
            val endDate = third as LocalDate?
            if (startDate != null) {
                onRangeSelected(startDate, endDate)
            }
            Unit
        }
        12 -> {
            val onClick = first as () -> Unit
            val refreshState = second as RefreshIndicatorState
            val self = third as LibraryViewModel
            onClick()
            // The motion counter goes up on every call, even when no new update check is started.
            refreshState.motion.intValue = refreshState.motion.intValue + 1
            val job = self.updateJob
            // A new update check starts only when there is no job or the previous one has
            // finished, so repeated taps while a check is running do not start checks in parallel.
            if (job == null || !job.isActive) {
                self.updateJob = self.viewModelScope.launch { self.checkForUpdates() }
            }
            Unit
        }
        13 -> {
            val view = first as View
            val scope = second as CoroutineScope
            val listState = third as ListLayoutState
            HapticFeedback.perform(view, ThemeMode.Light)
            scope.launch { listState.scrollToTop() }
            Unit
        }
        14 -> {
            val view = first as View
            val onClick = second as () -> Unit
            val controller = third as BannerController
            HapticFeedback.perform(view, ThemeMode.Light)
            onClick()
            AppHelpers.navigateToInspect(controller)
            Unit
        }
        15 -> {
            val onApply = first as (Any?, Any?, Any?, Any?, String?) -> Unit
            val sheet = second as SearchFilterState
            val onDismiss = third as () -> Unit
            // The sort option must hold a Pair; its two halves become the first two arguments.
            // onDismiss runs only after onApply returns.
            onApply(
                (sheet.sortOption.value as Pair<*, *>).first,
                (sheet.sortOption.value as Pair<*, *>).second,
                sheet.buildFilter(),
                sheet.getTags(),
                sheet.category.value as String?
            )
            onDismiss()
            Unit
        }
        16 -> {
            val sheetState = first as ExpandableState
            val scope = second as CoroutineScope
            val target = third as ExpandableState
            // The sheet expands only if its confirmValueChange accepts Expanded. The branch
            // returns true either way.
            if (sheetState.dragState.confirmValueChange.invoke(SheetValue.Expanded)) {
                scope.launch { target.expand() }
            }
            true
        }
        17 -> {
            val actionGate = first as ActionGate
            val scope = second as CoroutineScope
            val visible = third as GestureContext
            // The gate passed in must actually be an ActionGateState, because it is cast to one
            // here.
            val gateState = actionGate as ActionGateState
            // Hiding runs asynchronously, but the visibility flag is cleared at once. Both happen
            // only while the gate is showing.
            if (gateState.isShowing()) {
                scope.launch { gateState.hide() }
                visible.value = false
            }
            Unit
        }
        18 -> {
            val button = first as View
            val onSelect = second as (RecommendationItem) -> Unit
            val item = third as RecommendationItem
            HapticFeedback.perform(button, ThemeMode.Success)
            onSelect(item)
            Unit
        }
        19 -> {
            val pending = first as BooleanArray
            val animator = second as SwipeAnimator
            val scope = third as CoroutineScope
            // The flag in slot 0 is consumed, so the bounce-back runs once for each time the flag
            // is set and never on repeated calls.
            if (pending[0]) {
                pending[0] = false
                animator.bounceBack(scope, -1f, IndicatorMotion.springSpec(0.72f, 340))
            }
            Unit
        }
        20 -> {
            val requester = first as ScrollRequester
            val bounds = ScrollRequester.localBounds(requester, second as ViewportTarget, third as PointerEvent)
            if (bounds != null) {
                val node = requester.controller
                // A viewport size equal to the unset default means the parent has not been placed
                // yet, so no relocation offset can be computed and the call fails.
                if (PackedSize.isEqual(node.viewportSize, ScrollDefaults.unsetSize)) {
                    IllegalStateHelper.fail("Expected BringIntoViewRequester to not be used before parents are placed.")
                }
                // The xor flips the sign bit of both packed 32-bit halves, negating the offset
                bounds.translate(node.relocationOffset(bounds, node.containerSize(), 0L) xor -0x7fffffff80000000L)
            } else {
                null
            }
        }
        21 -> {
            val node = first as Composer
            val target = second as DrawTarget
            val layer = third as RenderLayer
            val drawState = node.drawState
            val previousTarget = drawState.target
            try {
                drawState.target = target
                val previousLayer = node.layer
                val previousIndices = node.pendingIndices
                val previousSet = node.pendingSet
                // The pending indices and set are cleared for the nested pass and put back in the
                // finally block below, whatever way the pass exits.
                node.pendingIndices = null
                node.pendingSet = null
                try {
                    node.layer = layer
                    val wasDrawing = drawState.drawing
                    try {
                        drawState.drawing = false
                        // This draw pass never completes normally; state is restored on the way out
                        throw NullPointerException()
                    } finally {
                        drawState.drawing = wasDrawing
                    }
                } finally {
                    node.layer = previousLayer
                    node.pendingIndices = previousIndices
                    node.pendingSet = previousSet
                }
            } finally {
                drawState.target = previousTarget
            }
        }
        22 -> {
            val pinner = first as CertificatePinner
            val peerCertificates = second as List<Certificate>
            val hostname = third as String
            val cleaner = pinner.certificateChainCleaner
            // Without a chain cleaner, the peer certificates are used in the order received.
            // Either way, each element must be an X509Certificate or the cast below throws.
            val cleaned = if (cleaner != null) {
                cleaner.clean(peerCertificates, hostname)
            } else peerCertificates
            val certificates = ArrayList<X509Certificate>(cleaned.size)
            for (certificate in cleaned) {
                certificates.add(certificate as X509Certificate)
            }
            certificates
        }
        23 -> {
            val pinner = first as CertificatePinner
            val handshake = second as Handshake
            val address = third as Address
            // Here the hostname comes from the address URL, and the cleaned chain comes straight
            // from the handshake's peer certificates.
            pinner.certificateChainCleaner!!.clean(
                handshake.peerCertificates,
                address.url.host
            )
        }
        24 -> {
            val rowClick = first as View
            val viewModel = second as RefreshViewModel
            val dialogVisible = third as GestureContext
            // The dialog is closed and feedback is given before refreshing is set to true, which
            // is the only trigger this branch gives the view model.
            dialogVisible.value = false
            HapticFeedback.perform(rowClick, ThemeMode.Success)
            viewModel.refreshing.value = true
            Unit
        }
        25 -> {
            val selected = second as ItemValue
            val navigator = third as Navigator
            val item = selected.item
            // Only ItemWithGroup items react. A listener, if present, takes precedence over
            // opening the item's URL.
            if (item is ItemWithGroup) {
                val listener = item.listener
                if (listener != null) {
                    listener.onClick(item)
                } else {
                    try {
                        navigator.openUri(item.url)
                    } catch (ignored: IllegalArgumentException) {
                    }
                }
            }
            Unit
        }
        26 -> {
            val scope = first as CoroutineScope
            val authRepository = second as AuthRepository
            val callback = third as () -> Unit
            // The callback runs in the same coroutine after signOut returns. If signOut throws,
            // the callback is not reached.
            scope.launch {
                authRepository.signOut()
                callback()
            }
            Unit
        }
        27 -> {
            val onSubmit = first as (String) -> Unit
            val query = second as GestureContext
            val secondaryQuery = third as GestureContext
            // The query is read and submitted before both fields are cleared; swapping these steps
            // would submit an empty string.
            onSubmit(query.value as String)
            query.value = ""
            secondaryQuery.value = ""
            Unit
        }
        28 -> {
            val scope = first as CoroutineScope
            val controller = second as ChapterTranslationController
            val callback = third as () -> Unit
            // The callback is reached only once clearTranslations has completed normally inside
            // the launched coroutine.
            scope.launch {
                controller.clearTranslations()
                callback()
            }
            Unit
        }
        else -> {
            val editorState = first as PlaybackSourceEditorState?
            val viewModel = second as AiConnectViewModel
            val selection = third as GestureContext
            if (editorState != null) {
                viewModel.reset()
            } else {
                selection.value = null
            }
            Unit
        }
    }
}
