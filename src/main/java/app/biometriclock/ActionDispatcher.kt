/*
 * Runs one of many no-argument actions through a single function object, where the integer kind
 * picks both the reflection details given to FunctionReferenceImpl and the branch that invoke
 * executes. The receiver is stored untyped and cast in each branch to the class that kind expects,
 * so a kind and a receiver must be paired the way the constructors pair them. Most branches call a
 * screen's activity or view model directly, or launch a coroutine on its viewModelScope. Kind 25
 * flushes pending focus invalidations.
 */
package app.biometriclock

import app.ui.ScopedTaskLambda
import app.ui.StateTaskLambda
import android.content.Intent
import android.hardware.biometrics.BiometricManager
import android.os.Build
import android.provider.Settings
import androidx.lifecycle.viewModelScope
import b3.throwIllegalStateException
import app.manga.tail.OfferCollectorLambda
import com.example.myapplication.media.ui.StreamPlayerActivity
import com.example.myapplication.security.AppLockActivity
import e2.ModifierNode
import e3.LayoutNode
import e3.requireLayoutNode
import app.detection.AnimeEntry
import app.manga.reader.MangaReaderViewModel
import app.manga.reader.ReaderViewModel
import app.manga.reader.TaskLambda
import app.episodes.AnimeDetailViewModel
import app.episodes.CoverListState
import app.episodes.CreatePlaylistUiState
import app.episodes.EpisodeKey
import app.episodes.ItemFetchLambda
import app.episodes.RatingMode
import app.episodes.SeasonActionCoroutine
import app.episodes.SeasonViewModel
import app.episodes.SettingsSaver
import app.episodes.TrackingDateMode
import j2.FocusEventModifierNode
import j2.FocusInvalidationManager
import j2.FocusStateImpl
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlin.jvm.internal.FunctionReferenceImpl
import app.settings.ui.AiConnectViewModel
import app.settings.ui.CredentialsViewModel
import app.data.LocalDataSource

/** Bound method reference; [kind] selects the target that [invoke] runs. */
class ActionDispatcher(
    arity: Int,
    receiver: Any?,
    owner: Class<*>,
    name: String,
    signature: String,
    flags: Int,
    val kind: Int,
) : FunctionReferenceImpl(arity, receiver, owner, name, signature, flags), Function0<Any?> {

    /**
     * Fixes kind 11, so invoke enters picture-in-picture on this activity.
     */
    constructor(activity: StreamPlayerActivity) :
        this(0, activity, StreamPlayerActivity::class.java, "enterPip", "enterPip()V", 0, 11)

    /**
     * Fixes kind 25, so invoke runs the focus invalidation pass for this manager.
     */
    constructor(manager: FocusInvalidationManager) :
        this(0, manager, FocusInvalidationManager::class.java, "invalidateNodes", "invalidateNodes()V", 0, 25)

    /**
     * Derives the owner class, method name and JVM signature from kind. Kinds with no case here
     * get the AppLockActivity and authenticate values, while invoke still dispatches on the kind
     * itself.
     */
    constructor(receiver: Any?, kind: Int) : this(
        0,
        receiver,
        when (kind) {
            1, 2 -> AppLockActivity::class.java
            3 -> LocalDataSource::class.java
            4 -> AnimeEntry::class.java
            5, 6 -> MangaReaderViewModel::class.java
            12, 15, 16, 17, 18, 19, 20, 21 -> AnimeDetailViewModel::class.java
            22 -> SeasonViewModel::class.java
            26, 27 -> CredentialsViewModel::class.java
            28, 29 -> AiConnectViewModel::class.java
            else -> AppLockActivity::class.java
        },
        when (kind) {
            1 -> "enroll"
            2 -> "exit"
            3, 4 -> "getUpdates"
            5 -> "refresh"
            6 -> "unbind"
            12 -> "rejectSource"
            15 -> "onReleaseElapsed"
            16 -> "openRatingModePicker"
            17 -> "openDateModePicker"
            18 -> "markWatched"
            19 -> "openCoverPicker"
            20 -> "openSourcePicker"
            21 -> "toggleSecret"
            22 -> "openQualityPicker"
            26 -> "toggleShowKey"
            27 -> "connect"
            28 -> "confirmAllPackages"
            29 -> "dismissAllPackages"
            else -> "authenticate"
        },
        when (kind) {
            1 -> "enroll()V"
            2 -> "exit()V"
            3, 4 -> "getUpdates()Ljava/util/List;"
            5 -> "refresh()V"
            6 -> "unbind()V"
            12 -> "rejectSource()V"
            15 -> "onReleaseElapsed()V"
            16 -> "openRatingModePicker()V"
            17 -> "openDateModePicker()V"
            18 -> "markWatched()V"
            19 -> "openCoverPicker()V"
            20 -> "openSourcePicker()V"
            21 -> "toggleSecret()V"
            22 -> "openQualityPicker()V"
            26 -> "toggleShowKey()V"
            27 -> "connect()V"
            28 -> "confirmAllPackages()V"
            29 -> "dismissAllPackages()V"
            else -> "authenticate()V"
        },
        0,
        kind,
    )

    /**
     * Casts receiver to the class its kind expects, so a receiver of another class makes the cast
     * throw ClassCastException.
     */
    override fun invoke(): Any? {
        when (kind) {
            0 -> (receiver as AppLockActivity).authenticate()
            1 -> (receiver as AppLockActivity).enroll()
            2 -> (receiver as AppLockActivity).exit()
            // Only kinds 3 and 4 return early with a value, and every other branch falls through
            // to the Unit return.
            3 -> return (receiver as LocalDataSource).getUpdates()
            4 -> return (receiver as AnimeEntry).source.getUpdates()
            5 -> {
                val vm = receiver as MangaReaderViewModel
                // Refreshes only when a binding exists for the current id; with none, the call
                // does nothing.
                val binding = vm.bindingStore.findBinding(vm.animeId)
                if (binding != null) {
                    vm.updateState(binding, force = true)
                }
            }
            6 -> (receiver as MangaReaderViewModel).unbind()
            7 -> {
                val vm = receiver as ReaderViewModel
                vm.viewModelScope.launch(block = ScopedTaskLambda(vm, null, 13))
            }
            8 -> {
                val vm = receiver as ReaderViewModel
                // Steps back one chapter. The bounds check turns a step before the first chapter
                // into a no-op: currentIndex 0 gives -1, and nothing reloads.
                val next = vm.currentIndex - 1
                if (next >= 0 && next < vm.chapters.size) {
                    vm.currentIndex = next
                    vm.reload()
                }
            }
            9 -> {
                val vm = receiver as ReaderViewModel
                // Steps forward. With 3 chapters and currentIndex 2, next is 3, which fails next <
                // size, so the index stays and nothing reloads.
                val next = vm.currentIndex + 1
                if (next >= 0 && next < vm.chapters.size) {
                    vm.currentIndex = next
                    vm.reload()
                }
            }
            10 -> (receiver as ReaderViewModel).reload()
            11 -> {
                val pipController = (receiver as StreamPlayerActivity).pipController
                // runCatching drops any exception from entering picture-in-picture, so a failure
                // is not thrown out of invoke.
                runCatching { pipController.activity.enterPictureInPictureMode(pipController.buildParams()) }
            }
            12 -> {
                val vm = receiver as AnimeDetailViewModel
                val flow = vm.dialogState
                // The loading flag is set only when the dialog currently holds a
                // CreatePlaylistUiState. The task is launched in both cases and receives that
                // state or null.
                val base = flow.value as? CreatePlaylistUiState
                if (base != null) {
                    flow.value = base.copy(isLoading = true)
                }
                vm.viewModelScope.launch(block = StateTaskLambda(vm, base, null, 8))
            }
            13, 14 -> (receiver as AnimeDetailViewModel).closeDialog()
            15 -> {
                val vm = receiver as AnimeDetailViewModel
                val enrichment = vm.enrichment
                val releaseAt = enrichment.value?.nextRelease?.airsAt
                // Acts once per release time: lastReleaseAt records the handled airsAt, so
                // repeated calls for the same time start no further fetch.
                if (releaseAt != null && vm.lastReleaseAt != releaseAt) {
                    vm.lastReleaseAt = releaseAt
                    // Drops the stale next release before ItemFetchLambda refetches the data.
                    enrichment.value = enrichment.value?.copy(nextRelease = null)
                    vm.viewModelScope.launch(block = ItemFetchLambda(vm, null, 3))
                }
            }
            16 -> {
                val vm = receiver as AnimeDetailViewModel
                vm.dialogState.value = RatingMode(vm.trackingState.value.entry.rating)
            }
            17 -> {
                val vm = receiver as AnimeDetailViewModel
                vm.dialogState.value = TrackingDateMode(vm.trackingState.value.entry)
            }
            18 -> {
                val vm = receiver as AnimeDetailViewModel
                vm.viewModelScope.launch(block = SeasonActionCoroutine(vm, null))
            }
            19 -> {
                val vm = receiver as AnimeDetailViewModel
                val title = vm.title.value
                // Without a title nothing happens, and any running picker job is left alone.
                if (title != null) {
                    // Cancels the earlier picker load before storing the new job, so pickerJob
                    // only ever refers to the latest load started here.
                    vm.pickerJob?.cancel()
                    vm.dialogState.value = CoverListState(5, null)
                    vm.pickerJob = vm.viewModelScope.launch(block = TaskLambda(vm, title, null, 6))
                }
            }
            20 -> {
                val vm = receiver as AnimeDetailViewModel
                vm.pickerJob?.cancel()
                vm.loadSources("")
            }
            21 -> {
                val vm = receiver as AnimeDetailViewModel
                // The toggled value is computed now, so the saver stores the opposite of the value
                // read at call time, even if isSecret changes before the coroutine runs.
                val secret = !vm.isSecret.value
                vm.viewModelScope.launch(block = SettingsSaver(vm, secret, null, 1))
            }
            22 -> {
                val vm = receiver as SeasonViewModel
                // Ignored while the screen state is busy or nothing is selected. The selection's
                // two parts feed both the EpisodeKey and the separate arguments.
                if (!vm.uiState.value.isBusy) {
                    val selection = vm.currentSelection()
                    if (selection != null) {
                        val (info, number) = selection
                        vm.openQuality(EpisodeKey(info, number), info, number, true)
                    }
                }
            }
            23, 24 -> (receiver as SeasonViewModel).closePicker()
            25 -> {
                // Delivers pending focus events. With no active target, every pending event node
                // gets Inactive. With an attached target, event nodes on its ancestor path get its
                // state or ActiveParent, and the rest get Inactive.
                val manager = receiver as FocusInvalidationManager
                val focusTargetNodes = manager.focusTargetNodes
                val focusEventNodes = manager.focusEventNodes
                val focusOwner = manager.focusOwner
                val activeFocusTarget = focusOwner.activeFocusTargetNode
                if (activeFocusTarget == null) {
                    // Walks the occupied slots of the set's metadata, eight per word.
                    val elements = focusEventNodes.elements
                    val metadata = focusEventNodes.metadata
                    val lastIndex = metadata.size - 2
                    if (lastIndex >= 0) {
                        var i = 0
                        while (true) {
                            var slot = metadata[i]
                            // A word whose mask test equals the constant holds no slot to visit
                            // and is skipped whole.
                            if (((slot.inv() shl 7) and slot and -0x7f7f7f7f7f7f7f80L) != -0x7f7f7f7f7f7f7f80L) {
                                // count is 8 for every word before the last. At i == lastIndex,
                                // (0).inv() ushr 31 is 1, so the last word yields 7 slots and the
                                // loop stops after it.
                                val count = 8 - ((i - lastIndex).inv() ushr 31)
                                for (j in 0 until count) {
                                    // Only slots whose byte is below 128 hold an element, and each
                                    // of those is told Inactive because no target has focus.
                                    if ((slot and 0xffL) < 128L) {
                                        (elements[(i shl 3) + j] as FocusEventModifierNode)
                                            .onFocusEvent(FocusStateImpl.Inactive)
                                    }
                                    slot = slot shr 8
                                }
                                if (count != 8) {
                                    break
                                }
                            }
                            if (i == lastIndex) {
                                break
                            }
                            i++
                        }
                    }
                } else if (activeFocusTarget.isAttached) {
                    if (focusTargetNodes.contains(activeFocusTarget)) {
                        activeFocusTarget.invalidateFocus()
                    }
                    val focusState = activeFocusTarget.focusState
                    // The upward walk starts from this node, so it must be attached.
                    if (!activeFocusTarget.node.isAttached) {
                        throwIllegalStateException("visitAncestors called on an unattached node")
                    }
                    var node: ModifierNode? = activeFocusTarget.node
                    var layoutNode: LayoutNode? = requireLayoutNode(activeFocusTarget)
                    // Counts the focus targets passed on the way up.
                    var focusTargetCount = 0
                    while (layoutNode != null) {
                        // Layout nodes whose aggregate child kind set has none of the 0x1400 bits
                        // are skipped without visiting their modifier nodes.
                        if ((layoutNode.nodes.head.aggregateChildKindSet and 0x1400) != 0) {
                            while (node != null) {
                                val kindSet = node.kindSet
                                if ((kindSet and 0x1400) != 0) {
                                    if ((kindSet and 0x400) != 0) {
                                        // The counter records nodes carrying the 0x400 bit, and
                                        // the starting node counts when it carries that bit.
                                        focusTargetCount++
                                    }
                                    if (node is FocusEventModifierNode && focusEventNodes.contains(node)) {
                                        // While at most one counted node has been passed, the
                                        // event node gets the target's own state. Once a second
                                        // counted node has been passed, it gets ActiveParent.
                                        if (focusTargetCount <= 1) {
                                            node.onFocusEvent(focusState)
                                        } else {
                                            node.onFocusEvent(FocusStateImpl.ActiveParent)
                                        }
                                        // Removing the notified node stops the sweep below from
                                        // also sending it Inactive.
                                        focusEventNodes.remove(node)
                                    }
                                }
                                node = node.parent
                            }
                        }
                        layoutNode = layoutNode.parent
                        // Continues from the tail of the parent layout node's chain and climbs
                        // through parent links from there.
                        node = layoutNode?.nodes?.tail
                    }
                    // Every pending event node not reached on the ancestor path gets Inactive.
                    val elements = focusEventNodes.elements
                    val metadata = focusEventNodes.metadata
                    val lastIndex = metadata.size - 2
                    if (lastIndex >= 0) {
                        var i = 0
                        while (true) {
                            var slot = metadata[i]
                            if (((slot.inv() shl 7) and slot and -0x7f7f7f7f7f7f7f80L) != -0x7f7f7f7f7f7f7f80L) {
                                val count = 8 - ((i - lastIndex).inv() ushr 31)
                                for (j in 0 until count) {
                                    if ((slot and 0xffL) < 128L) {
                                        (elements[(i shl 3) + j] as FocusEventModifierNode)
                                            .onFocusEvent(FocusStateImpl.Inactive)
                                    }
                                    slot = slot shr 8
                                }
                                if (count != 8) {
                                    break
                                }
                            }
                            if (i == lastIndex) {
                                break
                            }
                            i++
                        }
                    }
                }
                // Owner focus is cleared when no target is active or when the root reports
                // Inactive after the events above.
                if (focusOwner.activeFocusTargetNode == null ||
                    focusOwner.rootFocusNode.focusState == FocusStateImpl.Inactive
                ) {
                    focusOwner.clearOwnerFocus()
                }
                // Both pending sets are emptied and the scheduled flag is reset on every path,
                // including a detached active target, where neither branch above ran.
                focusTargetNodes.clear()
                focusEventNodes.clear()
                manager.isInvalidationScheduled = false
            }
            26 -> {
                val vm = receiver as CredentialsViewModel
                // update retries the copy until it applies atomically, so a concurrent update
                // cannot drop the toggle.
                vm.uiState.update { it.copy(showKey = !it.showKey) }
            }
            27 -> (receiver as CredentialsViewModel).connect()
            28 -> {
                val vm = receiver as AiConnectViewModel
                val packages = vm.uiState.value.pendingPackages
                val importer = vm.importer
                // The import runs only when there is an importer and at least one pending package.
                // The list read here is the one passed to the coroutine.
                if (importer != null && packages.isNotEmpty()) {
                    vm.viewModelScope.launch(block = OfferCollectorLambda(vm, packages, importer, null))
                }
            }
            else -> {
                (receiver as AiConnectViewModel).uiState.update {
                    // Reached by kind 29 and by any kind not matched above; it empties the pending
                    // package list.
                    it.copy(pendingPackages = emptyList())
                }
            }
        }
        // Kinds with no value to give return Unit, which fits Function0<Any?>.
        return Unit
    }
}
