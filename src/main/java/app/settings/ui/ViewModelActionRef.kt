/*
 * Runs one of several bound UI actions, chosen by kind at construction. It casts the untyped
 * receiver to the type that kind expects, so a mismatched receiver throws ClassCastException on
 * invoke. Kinds 0 and 1 test or save the credential editor held in an AiConnectViewModel's state
 * and write status messages back into that state. Kinds 3 to 10 act on a CoverPickerViewModel's
 * BookDetailsState, either updating it in place or launching suspend work on viewModelScope. Any
 * other kind enters picture-in-picture on a DownloadedPlayerActivity. Kind 1 returns whether the
 * save succeeded; kinds 0 and 3 onward return Unit.
 */
package app.settings.ui

import accounts.AccountRepository
import accounts.MenuContent
import app.episodes2.ServerRepository
import androidx.lifecycle.viewModelScope
import app.audiobook.detail.BookDetailsState
import app.audiobook.detail.CoverPicker
import app.audiobook.detail.CoverPickerTab
import app.audiobook.detail.CoverPickerViewModel
import app.restriction.BookSource
import com.example.myapplication.localplayer.ui.DownloadedPlayerActivity
import kotlinx.coroutines.launch
import y0.d_2

// Bound action of a view model or activity, selected by kind.
class ViewModelActionRef(
    private val receiver: Any,
    private val kind: Int,
) : () -> Any {
    override fun invoke(): Any {
        when (kind) {
            // Connection test: pending work is cancelled first. With no editor open nothing
            // changes, and a test starts only if a secret is stored or typed; a whitespace-only
            // secret counts as missing.
            0 -> {
                val vm = receiver as AiConnectViewModel
                vm.cancelPending()
                val d = vm.state
                val current = (d.value as PlaybackSourcesSettingsUiState).editor
                var c: EditorProbe? = null
                if (current == null) {
                } else if (current.hasStoredSecret || current.secret.isNotBlank()) {
                    // The pre-increment gives the probe the new generation number; for example,
                    // generation 4 becomes 5 and the probe gets 5.
                    val l = ++vm.generation
                    var value: PlaybackSourcesSettingsUiState
                    // The loop reads the value, then compare-and-sets it, and retries until no
                    // concurrent write slipped in between, so another update to the state is not
                    // overwritten. The same loop is used for the other copy-based updates below.
                    do {
                        value = d.value as PlaybackSourcesSettingsUiState
                    } while (!d.compareAndSet(value, value.copy(isTesting = true, installError = null)))
                    c = EditorProbe(l, current)
                } else {
                    var value: PlaybackSourcesSettingsUiState
                    do {
                        value = d.value as PlaybackSourcesSettingsUiState
                    } while (!d.compareAndSet(value, value.copy(installError = MergeContinuation.SECRET_REQUIRED)))
                }
                val c1 = c
                if (c1 != null) {
                    // The launched job is stored in connectJob, and the test itself runs on
                    // viewModelScope after invoke has returned.
                    vm.connectJob = vm.viewModelScope.launch {
                        vm.runConnectionTest(c1)
                    }
                }
                return Unit
            }
            // Save: returns true only when the configuration was built and stored. Every early
            // exit leaves false: no editor, a missing secret, a missing required API key or a
            // failed build.
            1 -> {
                val vm = receiver as AiConnectViewModel
                val repository: AccountRepository = vm.service
                vm.cancelPending()
                val d = vm.state
                val current = (d.value as PlaybackSourcesSettingsUiState).editor
                var result = false
                if (current == null) {
                } else {
                    val h = current.apiKey
                    val f = current.secret
                    // Without a stored or typed secret, saving stops with SECRET_REQUIRED, the
                    // same message the test path sets.
                    if (!current.hasStoredSecret && f.isBlank()) {
                        var value: PlaybackSourcesSettingsUiState
                        do {
                            value = d.value as PlaybackSourcesSettingsUiState
                        } while (!d.compareAndSet(value, value.copy(installError = MergeContinuation.SECRET_REQUIRED)))
                    } else {
                        // A missing API key blocks saving only when the kind's credential key
                        // exists, requires one and none is stored; for example, a blank key passes
                        // when a key is already stored.
                        val v4 = current.kind.credentialKey()
                        if (v4 != null && v4.requiresApiKey && !current.hasStoredApiKey && h.isBlank()) {
                            var value: PlaybackSourcesSettingsUiState
                            do {
                                value = d.value as PlaybackSourcesSettingsUiState
                            } while (!d.compareAndSet(value, value.copy(installError = MergeContinuation.SECRET_REQUIRED)))
                        } else {
                            val x3 = toSettings(current)
                            val o0 = repository as ServerRepository
                            val a = o0.store
                            val a2 = x3.kind
                            // Any throwable from building or saving, including the null checks
                            // below, becomes a failed Result. It then surfaces as
                            // INVALID_CONFIGURATION instead of propagating.
                            val o: Result<Unit> = try {
                                val ordinal = a2.ordinal
                                // The kind's ordinal picks the storage path: 0 saves a default
                                // config, 3, 4 and 5 save an account config keyed by
                                // credentialKey, and every other ordinal saves a server config
                                // keyed by serverKind.
                                if (ordinal != 0) {
                                    if (ordinal != 3 && ordinal != 4 && ordinal != 5) {
                                        val w2 =
                                            a2.serverKind() ?: throw IllegalArgumentException("Required value was null.")
                                        val n2 =
                                            o0.buildServerConfig(x3, f, w2)
                                                ?: throw IllegalArgumentException("Required value was null.")
                                        (a as MenuContent).saveServer(w2, n2)
                                    } else {
                                        val v4b =
                                            a2.credentialKey() ?: throw IllegalArgumentException("Required value was null.")
                                        val u4 =
                                            o0.buildAccountConfig(x3, f, v4b, h)
                                                ?: throw IllegalArgumentException("Required value was null.")
                                        (a as MenuContent).saveAccount(v4b, u4)
                                    }
                                } else {
                                    val a5 =
                                        o0.buildDefaultConfig(x3, f)
                                            ?: throw IllegalArgumentException("Required value was null.")
                                    (a as MenuContent).saveDefault(a5)
                                }
                                Result.success(Unit)
                            } catch (e1: Throwable) {
                                Result.failure(e1)
                            }
                            result = o.isSuccess
                            if (result) {
                                // On success the whole state is rebuilt from freshly loaded
                                // sources, not copied, with SAVED as the message.
                                d.value = PlaybackSourcesSettingsUiState(
                                    o0.loadSources(),
                                    installError = MergeContinuation.SAVED
                                )
                            } else {
                                var value: PlaybackSourcesSettingsUiState
                                do {
                                    value = d.value as PlaybackSourcesSettingsUiState
                                } while (!d.compareAndSet(
                                        value,
                                        value.copy(installError = MergeContinuation.INVALID_CONFIGURATION)
                                    )
                                )
                            }
                        }
                    }
                }
                return result
            }
            2 -> return (receiver as d_2).data()
            // Favorite: runs only when a book is open. Its workId is read before launching, so the
            // coroutine uses the id seen when the action ran.
            3 -> {
                val vm = receiver as CoverPickerViewModel
                val h = (vm.uiState.value as BookDetailsState).opened
                if (h != null) {
                    val a = h.workId
                    vm.viewModelScope.launch {
                        vm.setFavorite(a)
                    }
                }
                return Unit
            }
            // Reload: requests the current source and source name again, with the third argument
            // set to true.
            4 -> {
                val vm = receiver as CoverPickerViewModel
                val value = vm.uiState.value as BookDetailsState
                vm.load(value.source, value.sourceName, true)
                return Unit
            }
            // Playback needs an opened book. The third argument is true unless progress exists and
            // is marked finished.
            5 -> {
                val vm = receiver as CoverPickerViewModel
                val value = vm.uiState.value as BookDetailsState
                val h = value.opened
                val g = value.details
                if (h != null) {
                    val i = value.progress
                    val z1 = !(i != null && i.finished)
                    var l: Long? = null
                    // The duration in ms prefers the summed chapter durations and falls back to
                    // the book's durationSec. For example, chapters [600, 900] give 1,500,000,
                    // while [600, null] or an empty list fall back, so a durationSec of 1500 gives
                    // 1,500,000. With neither, durationMs stays null.
                    run {
                        if (g != null) {
                            var c1 = g.chapterDurationsSec
                            if (c1 != null) {
                                // Chapter durations count only when present for every chapter.
                                if (c1.isEmpty() || c1.any { it == null }) {
                                    c1 = null
                                }
                                if (c1 != null) {
                                    var sum: Long = 0
                                    for (element in c1) {
                                        // The non-null assertion cannot fail here because lists
                                        // with null entries were discarded above. Summing into a
                                        // Long keeps the total times 1000 within range.
                                        sum += element!!.toLong()
                                    }
                                    l = sum * 1000
                                    return@run
                                }
                            }
                        }
                        if (g != null) {
                            val a = g.book
                            if (a != null) {
                                val f = a.durationSec
                                if (f != null) {
                                    l = f.toLong() * 1000
                                }
                            }
                        }
                    }
                    val durationMs = l
                    vm.viewModelScope.launch {
                        vm.startPlayback(h, durationMs, z1)
                    }
                }
                return Unit
            }
            // Cover tab: the switch to Cover with a fresh CoverPicker(13) is committed to the
            // state before loadCovers(null) is called.
            6 -> {
                val vm = receiver as CoverPickerViewModel
                val l = vm.uiState
                var previous: BookDetailsState
                do {
                    previous = l.value as BookDetailsState
                } while (!l.compareAndSet(
                        previous,
                        previous.copy(
                            cover = CoverPickerTab.Cover,
                            coverPicker = CoverPicker(13)
                        )
                    )
                )
                vm.loadCovers(null)
                return Unit
            }
            // People tab: only the tab changes, and copy keeps every other field of the state.
            7 -> {
                val l = (receiver as CoverPickerViewModel).uiState
                var previous: BookDetailsState
                do {
                    previous = l.value as BookDetailsState
                } while (!l.compareAndSet(
                        previous,
                        previous.copy(
                            cover = CoverPickerTab.People
                        )
                    )
                )
                return Unit
            }
            // Resolve source: skipped when no book is open or the source is "local". The first
            // BookSource whose name equals the state's source is used, and no match does nothing.
            8 -> {
                val vm = receiver as CoverPickerViewModel
                val value = vm.uiState.value as BookDetailsState
                val h = value.opened
                val a = value.source
                if (h != null && a != "local") {
                    val o = vm.sources.firstOrNull { (it as BookSource).name == a } as BookSource?
                    if (o != null) {
                        vm.viewModelScope.launch {
                            vm.resolveSource(h, o)
                        }
                    }
                }
                return Unit
            }
            // Kinds 9 and 10 both just close the sheet.
            9 -> {
                (receiver as CoverPickerViewModel).closeSheet()
                return Unit
            }
            10 -> {
                (receiver as CoverPickerViewModel).closeSheet()
                return Unit
            }
            else -> {
                // Any other kind enters picture-in-picture with params from the controller. A
                // throw from the platform call is caught, so invoke still returns Unit.
                val c = (receiver as DownloadedPlayerActivity).pipController
                try {
                    c.activity.enterPictureInPictureMode(c.buildParams())
                } catch (e1: Throwable) {
                    Result.failure<Unit>(e1)
                }
                return Unit
            }
        }
    }
}
