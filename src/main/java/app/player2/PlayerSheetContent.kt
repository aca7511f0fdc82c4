/*
 * Emits one panel, chosen by the PanelType held in sleepTimerState. Each branch opens a
 * composer.b0 group with its own key and closes it with composer.p(false). Callbacks are cached in
 * the composer. A branch reads the stored slot with P(). It builds a new action object and stores
 * it with l0 only when composer.h or composer.f returns true for one of its keys, or when the slot
 * still holds o1.m.a. The other holders supply values to the panels: queueState, lyricsState,
 * tracksState, shuffleState and isPlayingState. Some holders, not just their values, are passed
 * into the actions.
 */
package app.player2

import android.content.Context
import android.view.View
import app.actions.CatalogExtensionAction
import app.animation2.ActionLambda
import app.library.AudiobookRepository
import app.library.BookQueryFlow
import app.library.CoverStore
import app.menu.OpenMenuAction
import kotlin.Unit
import kotlin.jvm.functions.Function3
import kotlinx.coroutines.CoroutineScope
import media.VariantId
import o1.c3_2
import playback.PlaybackLoader

class PlayerSheetContent(
    val viewModel: PlayerViewModel,
    val sheetState: PlayerStrings,
    val onAction: a0.y0_2,
    val scope: CoroutineScope,
    val playbackController: PlaybackLoader,
    val trackState: PlayingBook,
    val anchorView: View,
    val isPlayingState: c3_2,
    val settingsController: AudiobookRepository,
    val heading: String?,
    val context: Context,
    val preferences: CoverStore,
    val menuState: f.m,
    val labels: SubtitleStrings,
    val downloadState: BookQueryFlow,
    val sleepTimerState: o1.e1,
    val queueState: c3_2,
    val lyricsState: o1.e1,
    val tracksState: c3_2,
    val shuffleState: o1.e1,
) : Function3<i0.d0_2, o1.j0_2, Int, Unit> {

    override fun invoke(composableScope: i0.d0_2, composer: o1.j0_2, changed: Int) {
        var changed = changed
        // When the low bits under mask 6 are clear, they are filled with 4 or 2 from
        // composer.f(composableScope). The branches below forward exactly these bits via changed
        // and 0xe.
        if (changed and 6 == 0) {
            changed = changed or (if (composer.f(composableScope)) 4 else 2)
        }
        // Every branch must pair its b0 with one p(false). CHAPTER_HINT nests a second group, so
        // it closes twice.
        if (composer.S(changed and 1, changed and 0x13 != 18)) {
            val panelState = sleepTimerState
            val panel = panelState.value as PanelType?
            val heading = this.heading
            // Each slot read with P() is compared by identity against o1.m.a, so a slot that still
            // holds it always gets a fresh callback.
            val empty = o1.m.a
            when (panel) {
                // No panel still emits an empty group with its own key.
                null -> {
                    composer.b0(1484336114)
                    composer.p(false)
                }

                PanelType.CHOOSER -> {
                    composer.b0(1484235241)
                    // ChooserDismiss depends only on onAction, so onAction is its only key.
                    val actionChanged = composer.h(onAction)
                    var onClose = composer.P()
                    if (actionChanged || onClose === empty) {
                        onClose = ChooserDismiss(onAction)
                        composer.l0(onClose)
                    }
                    // The same queueState list feeds the chooser, the MENU count and the LIST
                    // panel.
                    PanelTypeChooser(
                        composableScope,
                        viewModel,
                        sheetState,
                        onClose as () -> Unit,
                        queueState.value as List<*>,
                        composer,
                        changed and 0xe or 0x200,
                    )
                    composer.p(false)
                }

                PanelType.CONTENT -> {
                    composer.b0(1484238575)
                    // CONTENT takes no callback, so it has no cached slot. Like most panels, it
                    // passes the 0xe bits with 0x200. TIMER uses 0x240 instead, and CHAPTER_HINT
                    // adds nothing.
                    PanelTypeContent(
                        composableScope,
                        viewModel,
                        sheetState,
                        composer,
                        changed and 0xe or 0x200,
                    )
                    composer.p(false)
                }

                PanelType.SLEEP -> {
                    composer.b0(1484241122)
                    val actionChanged = composer.h(onAction)
                    var onClose = composer.P()
                    if (actionChanged || onClose === empty) {
                        onClose = SleepDismiss(onAction)
                        composer.l0(onClose)
                    }
                    PanelTypeSleep(
                        composableScope,
                        viewModel,
                        sheetState,
                        onClose as () -> Unit,
                        composer,
                        changed and 0xe or 0x200,
                    )
                    composer.p(false)
                }

                PanelType.TIMER -> {
                    composer.b0(1484245099)
                    // lyricsState holds the TimerState here. The holder itself goes into
                    // ActionLambda and is not among the keys below, so a new timer value alone
                    // does not rebuild the action.
                    val timerState = lyricsState
                    val timerValue = timerState.value as TimerState?
                    val keysChanged = composer.f(viewModel) or composer.h(scope) or
                        composer.h(playbackController) or composer.h(onAction) or composer.h(sheetState)
                    // This local shadows the onAction property. ActionLambda therefore receives
                    // this.onAction explicitly, and the local holds the cached callback.
                    var onAction = composer.P()
                    if (keysChanged || onAction === empty) {
                        val action = ActionLambda(
                            viewModel,
                            scope,
                            timerState,
                            playbackController,
                            sheetState,
                            this.onAction,
                        )
                        composer.l0(action)
                        onAction = action
                    }
                    PanelTypeTimer(
                        composableScope,
                        timerValue,
                        sheetState,
                        onAction as (Any?) -> Unit,
                        composer,
                        changed and 0xe or 0x240,
                    )
                    composer.p(false)
                }

                PanelType.MENU -> {
                    composer.b0(1484271556)
                    // isBookPlaying is read from this holder. The holder itself goes into
                    // SwitchAction and is keyed with composer.f, not h.
                    val playing = isPlayingState
                    val isBookPlaying = playing.value as Boolean
                    val toggleChanged = composer.h(trackState) or composer.h(anchorView) or
                        composer.f(playing) or composer.h(scope) or composer.h(settingsController)
                    var onToggleBookmark = composer.P()
                    if (toggleChanged || onToggleBookmark === empty) {
                        onToggleBookmark = SwitchAction(
                            trackState,
                            anchorView,
                            scope,
                            playing,
                            settingsController,
                        )
                        composer.l0(onToggleBookmark)
                    }
                    // Only the queue list's size reaches the menu.
                    val queueCount = (queueState.value as List<*>).size
                    val queueActionChanged = composer.h(onAction)
                    var onShowQueue = composer.P()
                    if (queueActionChanged || onShowQueue === empty) {
                        // MenuAction receives the panel holder itself and an index: 0 here and 1
                        // for onShowSleepTimerOptions. Both callbacks key only on onAction.
                        onShowQueue = MenuAction(onAction, panelState, 0)
                        composer.l0(onShowQueue)
                    }
                    val queueLabel: String?
                    if (heading != null) {
                        val title = labels.title
                        val bookText = labels.bookText
                        val mode = (tracksState.value as Map<*, *>)[VariantId(heading)] as PlaybackMode?
                        queueLabel = title + " \u00b7 " + bookText.invoke(mode ?: PlaybackMode.OFF)
                    } else {
                        queueLabel = null
                    }
                    val sleepActionChanged = composer.h(onAction)
                    var onShowSleepTimerOptions = composer.P()
                    if (sleepActionChanged || onShowSleepTimerOptions === empty) {
                        onShowSleepTimerOptions = MenuAction(onAction, panelState, 1)
                        composer.l0(onShowSleepTimerOptions)
                    }
                    // shuffleState supplies hasLyrics. Its holder goes into CatalogExtensionAction
                    // along with the final argument 2.
                    val lyrics = shuffleState
                    val hasLyrics = lyrics.value as Boolean
                    val lyricsChanged = composer.h(trackState) or composer.h(context) or
                        composer.h(sheetState) or composer.h(scope) or composer.h(preferences)
                    var onOpenLyrics = composer.P()
                    if (lyricsChanged || onOpenLyrics === empty) {
                        onOpenLyrics = CatalogExtensionAction(
                            trackState,
                            context,
                            sheetState,
                            scope,
                            lyrics,
                            preferences,
                            2,
                        )
                        composer.l0(onOpenLyrics)
                    }
                    val menuChanged = composer.h(menuState)
                    var onShowChapterList = composer.P()
                    if (menuChanged || onShowChapterList === empty) {
                        // OpenMenuAction receives menuState and 1, and it is keyed only on
                        // menuState.
                        onShowChapterList = OpenMenuAction(menuState, 1)
                        composer.l0(onShowChapterList)
                    }
                    PanelTypeMenu(
                        composableScope,
                        viewModel,
                        sheetState,
                        isBookPlaying,
                        onToggleBookmark as () -> Unit,
                        queueCount,
                        onShowQueue as () -> Unit,
                        queueLabel,
                        onShowSleepTimerOptions as () -> Unit,
                        hasLyrics,
                        onOpenLyrics as () -> Unit,
                        onShowChapterList as () -> Unit,
                        composer,
                        changed and 0xe or 0x200,
                    )
                    composer.p(false)
                }

                PanelType.CHAPTER_HINT -> {
                    composer.b0(1484313808)
                    // Both paths open and close an inner group, with different keys, before the
                    // outer p(false). Without a heading, the hint emits nothing.
                    if (heading != null) {
                        composer.b0(1484314459)
                        val book = trackState.title
                        val viewModelChanged = composer.f(viewModel)
                        var retry = composer.P()
                        if (viewModelChanged || retry === empty) {
                            // ViewModelAction(viewModel, 0) is keyed only on viewModel, through
                            // composer.f.
                            retry = ViewModelAction(viewModel, 0)
                            composer.l0(retry)
                        }
                        // This is the only panel that passes the 0xe bits with no extra flags.
                        ChapterHint(
                            composableScope,
                            heading,
                            book,
                            labels,
                            retry as () -> Unit,
                            composer,
                            changed and 0xe,
                        )
                        composer.p(false)
                    } else {
                        composer.b0(-1230633516)
                        composer.p(false)
                    }
                    composer.p(false)
                }

                PanelType.LIST -> {
                    composer.b0(1484324669)
                    val list = queueState.value as List<*>
                    val bookmarksChanged = composer.h(scope) or composer.h(downloadState)
                    var bookmarks = composer.P()
                    if (bookmarksChanged || bookmarks === empty) {
                        // The bookmarks callback comes from r0.g1 with 8, scope and downloadState.
                        // It is rebuilt when scope or downloadState changes.
                        bookmarks = r0.g1(8, scope, downloadState)
                        composer.l0(bookmarks)
                    }
                    val dismissChanged = composer.h(onAction)
                    var onDismiss = composer.P()
                    if (dismissChanged || onDismiss === empty) {
                        // ListDismiss depends only on onAction, the same as the chooser and sleep
                        // dismiss actions.
                        onDismiss = ListDismiss(onAction)
                        composer.l0(onDismiss)
                    }
                    PanelTypeList(
                        composableScope,
                        viewModel,
                        sheetState,
                        list,
                        bookmarks as (Any?) -> Unit,
                        onDismiss as () -> Unit,
                        composer,
                        changed and 0xe or 0x200,
                    )
                    composer.p(false)
                }

                else -> throw sa.b_2.g(1484236409, composer, false)
            }
        } else {
            // When the check above returns false, V() is called and no panel group is emitted.
            composer.V()
        }
    }
}
