/*
 * Bundles many unrelated parameterless actions into one callable, DeferredAction, whose integer
 * kind picks the action and whose single untyped target is the object it acts on. Each call to
 * invoke casts the target to the type that kind expects and returns either a computed value or
 * Unit for side-effect-only actions. The kind must match the target's type when the action is
 * built, or the cast fails with a ClassCastException when it runs. Any kind above 28 falls through
 * to the serial-descriptor hash branch.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.ui

import app.glass.GlassState
import backdrop.BackdropNode
import bundles.Bundles
import client.DefaultProvider
import com.example.myapplication.domain.enrichment.weblinks.WebLinkEnrichmentWorker
import controls.ClickNode
import controls.ProviderKeys
import controls.ProviderNode
import controls.ValueProvider
import data.DatabaseHolder
import db.Database
import files.OpenFiles
import host.HostObserver
import host.LifecycleHost
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.JobImpl
import kotlinx.serialization.descriptors.SerialDescriptorImpl
import kotlinx.serialization.internal.hashCodeImpl
import loader.DefaultSource
import media.MediaHolder
import network.CallFactoryHolder
import node.NodeInvalidation
import nodes.CachedNode
import observer.ChangeObserver
import observer.ObservedScope
import okhttp3.Call
import okhttp3.OkHttpClient
import playback.SessionActions
import player.PlayerSession
import player.TrackKey
import runtime.IntValueState
import saveable.SaveableEntry
import saveable.SaveableHolder
import sync.ChannelSource
import sync.Loader
import sync.WriteLambda

/** Parameterless actions over a single [target]; [kind] selects which one runs. */
class DeferredAction(
    private val target: Any?,
    private val kind: Int
) : () -> Any? {

    /**
     * The when expression's result is the action's result, except in kind 6, which returns early
     * with a non-empty bundle.
     */
    override fun invoke(): Any? {
        return when (kind) {
            0 -> AnimationScale.durationScale((target as CoroutineScope).coroutineContext)
            1 -> {
                val state = target as Book
                val controller = state.controller
                // With no controller the total duration is reset to 0 rather than left stale.
                state.totalDurationNanos =
                    if (controller != null) (controller.totalDurationState.value as Number).toLong() else 0L
                Unit
            }
            2 -> (target as DefaultSource).value
            3 -> androidx.lifecycle.a1_2.e(target as androidx.lifecycle.m1_2)
            4 -> {
                val node = target as CachedNode
                // The cache is cleared before layout, draw and semantics are invalidated, so each
                // later pass recomputes the value instead of reusing the old one.
                node.cachedValue = null
                NodeInvalidation.invalidateLayout(node)
                NodeInvalidation.invalidateDraw(node)
                NodeInvalidation.invalidateSemantics(node)
                true
            }
            5 -> {
                val holder = target as SaveableHolder
                val saver = holder.saver
                // Saving needs a value: a holder whose value is still null throws here instead of
                // passing null to the saver.
                val value = holder.value ?: throw IllegalArgumentException("Value should be initialized")
                saver.save(holder, value)
            }
            6 -> {
                val writer = (target as SaveableEntry).stateWriter
                if (writer != null) {
                    val bundle = Bundles.createBundle()
                    writer.writeTo(bundle)
                    // An empty bundle is dropped, so callers get null both when there is no writer
                    // and when the writer wrote nothing.
                    if (!bundle.isEmpty) {
                        return bundle
                    }
                }
                null
            }
            7 -> TrackKey(target as String)
            8 -> {
                (target as ClickNode).onClick?.invoke()
                // Returns true whether or not an onClick handler was set.
                true
            }
            9 -> {
                val node = target as ProviderNode
                val provider = NodeInvalidation.currentValueOf(node, ProviderKeys.local) as ValueProvider?
                node.provider = provider
                // The provider and its current value are stored together; with no provider both
                // end up null.
                node.providedValue = provider?.current()
                Unit
            }
            10 -> {
                val observer = target as ChangeObserver
                // The outer loop repeats until no changes are pending, so changes recorded during
                // a pass are delivered in another pass.
                do {
                    synchronized(observer.lock) {
                        // isSending guards against a nested send; a call made while a send is in
                        // progress skips the block.
                        if (!observer.isSending) {
                            observer.isSending = true
                            try {
                                val scopes = observer.scopes
                                val content = scopes.content
                                val size = scopes.size
                                for (i in 0 until size) {
                                    val scope = content[i] as ObservedScope
                                    val changes = scope.changes
                                    val onChanged = scope.onChanged
                                    val elements = changes.elements
                                    val metadata = changes.metadata
                                    // Each metadata word covers 8 slots; with fewer than 2 words,
                                    // lastGroup is negative and nothing is scanned.
                                    val lastGroup = metadata.size - 2
                                    if (lastGroup >= 0) {
                                        var group = 0
                                        while (true) {
                                            var word = metadata[group]
                                            // Each metadata byte below 0x80 marks an occupied slot.
                                            if (((word.inv() shl 7) and word and -0x7f7f7f7f7f7f7f80L) != -0x7f7f7f7f7f7f7f80L) {
                                                // Groups before the last give 8 slots. For example,
                                                // with lastGroup 3 and group 1, (1 - 3).inv() is 1
                                                // and 1 ushr 31 is 0, so 8 slots. At group 3,
                                                // 0.inv() is -1 and -1 ushr 31 is 1, so only 7
                                                // slots.
                                                val slots = 8 - ((group - lastGroup).inv() ushr 31)
                                                for (slot in 0 until slots) {
                                                    if ((word and 0xffL) < 128L) {
                                                        // A slot's element sits at group*8 + slot; for
                                                        // example, group 2 slot 3 is element 19.
                                                        onChanged.invoke(elements[(group shl 3) + slot])
                                                    }
                                                    word = word shr 8
                                                }
                                                // Fewer than 8 slots only happens on the last group,
                                                // so the scan ends there.
                                                if (slots != 8) {
                                                    break
                                                }
                                            }
                                            if (group == lastGroup) {
                                                break
                                            }
                                            group++
                                        }
                                    }
                                    // Each scope's change set is emptied once all its elements are
                                    // delivered, so they are not sent twice.
                                    changes.clear()
                                }
                            } finally {
                                // Runs even if an onChanged callback throws, so later sends are
                                // not blocked.
                                observer.isSending = false
                            }
                        }
                    }
                } while (observer.hasPendingChanges())
                Unit
            }
            11 -> (target as DefaultProvider).provide()
            12 -> target as OkHttpClient
            13 -> (target as CallFactoryHolder).factoryProvider.invoke() as Call.Factory
            // True once the glass progress exceeds 0.01, not as soon as it is above zero.
            14 -> ((target as GlassState).progress.value as Number).toFloat() > 0.01f
            15 -> {
                val counter = target as IntValueState
                // Read and write are separate steps, so the count rises by exactly one per call.
                counter.intValue = counter.intValue + 1
                Unit
            }
            16 -> (target as MediaHolder).source.get()
            17 -> {
                SessionActions.release(target as PlayerSession)
                Unit
            }
            18 -> {
                (target as JobImpl).complete()
                Unit
            }
            19 -> (target as Loader).load()
            20 -> {
                (target as BackdropNode).invalidateBackdrop()
                Unit
            }
            21 -> {
                val source = target as ChannelSource
                io.ktor.utils.io.h0_2.d(GlobalScope, Dispatchers.b, 2, WriteLambda(source.input, source, null, 0))
            }
            22 -> (target as DatabaseHolder).provider.database.value as Database
            23 -> {
                val file = target as File
                // The path is removed under the shared lock, so removal does not race other users
                // of the open-file set.
                synchronized(OpenFiles.lock) {
                    OpenFiles.paths.remove(file.absolutePath)
                }
                Unit
            }
            24 -> {
                val host = target as LifecycleHost
                host.lifecycle.a(HostObserver(host, 0))
                Unit
            }
            25 -> {
                val worker = target as WebLinkEnrichmentWorker
                // Stops if either the worker reports it should stop or a cancel was requested in
                // its settings.
                worker.shouldStop() || worker.settings.cancelRequested
            }
            26 -> (target as Array<*>).iterator()
            27 -> (target as Iterable<*>).iterator()
            // Returns the target unchanged.
            28 -> target
            else -> {
                val descriptor = target as SerialDescriptorImpl
                descriptor.hashCodeImpl(descriptor.k)
            }
        }
    }
}
