/*
 * Runnable whose integer e selects one of seven task kinds and casts h to the type that task
 * expects; pairing an e with the wrong h fails with ClassCastException only when run. The tasks
 * are lifecycle pause/stop dispatch for o0_2, one-shot runnable execution, idle reporting, layout
 * and content-capture passes with trace sections, worker cancellation, and font loading for any e
 * outside 0–6. Trace sections are always closed in finally blocks, so a throwing step never leaves
 * a section open.
 */
package androidx.lifecycle

import activity.IdleTracker
import activity.PendingRunnable
import android.os.Trace
import androidx.work.CoroutineWorker
import capture.ContentCaptureEvent
import capture.ContentCaptureHolder
import capture.ContentCaptureType
import app.compat.CompatUtils
import app.core.work.NavRouteBuilder
import fonts.FontLoader
import futures.CancelledResult
import layout.LayoutPass
import layout.ViewRootAction
import net.Tracing
import support.ImageResources
import app.ui.util.BundleBuilder
import typeface.TypefaceCompat

/**
 * Runs one of several tasks on [h]; [e] selects which one.
 */
class l0_2(@JvmField val h: Any?, @JvmField val e: Int) : Runnable {
    /**
     * The pending flag is cleared and the report check made inside one lock, so a hold taken
     * concurrently cannot slip in between them; the callback fires only when no holds remain and
     * nothing was reported yet.
     */
    private fun a() {
        val tracker = h as IdleTracker
        synchronized(tracker.lock) {
            tracker.pending = false
            if (tracker.holdCount == 0 && !tracker.reported) {
                tracker.reportCallback.invoke()
                tracker.notifyReported()
            }
        }
    }

    override fun run() {
        when (e) {
            // Posted by n0_2 700 ms after the resumed count reaches zero, so h is checked again
            // here. ON_STOP is sent here too because n0_2.onActivityStopped sends it only when m
            // is already true, so a stop within the delay window is caught up here.
            0 -> {
                val owner = h as o0_2
                val registry = owner.w
                if (owner.h == 0) {
                    owner.m = true
                    registry.e(p_2.ON_PAUSE)
                }
                if (owner.e == 0 && owner.m) {
                    registry.e(p_2.ON_STOP)
                    owner.u = true
                }
            }

            1 -> {
                // The runnable is cleared after it runs, so a second run does nothing; if run()
                // throws, the field keeps its value.
                val pending = h as PendingRunnable
                val runnable = pending.runnable
                if (runnable != null) {
                    runnable.run()
                    pending.runnable = null
                }
            }

            2 -> a()
            3 -> {
                (h as ViewRootAction).execute()
            }

            4 -> {
                // pendingLayout is cleared only after both phases finish, so an exception in
                // either leaves it true.
                val pass = h as LayoutPass
                Trace.beginSection("measureAndLayout")
                try {
                    pass.owner.forceLayout(true)
                } finally {
                    Trace.endSection()
                }

                Trace.beginSection("checkForSemanticsChanges")
                try {
                    pass.checkSemantics()
                } finally {
                    Trace.endSection()
                }
                pass.pendingLayout = false
            }

            5 -> {
                val worker = h as CoroutineWorker
                // The worker's job is cancelled only when its result value is a CancelledResult;
                // any other state leaves the job running.
                if (worker.w.value is CancelledResult) {
                    worker.v.cancel()
                }
            }

            6 -> {
                // When capture is disabled nothing runs and checkPending stays set. Otherwise
                // disappear events for vanished ids are queued first, then appear events are sent,
                // then the snapshot is replaced; this order matters because both comparisons read
                // the previous state.
                val holder = h as ContentCaptureHolder
                val enabled = holder.isContentCaptureEnabled()
                val view = holder.view
                if (enabled) {
                    Trace.beginSection("ContentCapture:changeChecker")
                    try {
                        view.forceLayout(true)
                        val previousIds = holder.previousIds
                        val elements = previousIds.elements
                        val metadata = previousIds.metadata
                        // An array with fewer than two words makes lastIndex negative, and then no
                        // slot is scanned.
                        val lastIndex = metadata.size - 2
                        if (lastIndex >= 0) {
                            var index = 0
                            // walks every occupied slot of the id set, eight slots per metadata word
                            while (true) {
                                var word = metadata[index]
                                if ((word.inv() shl 7 and word and -9187201950435737472) != -9187201950435737472) {
                                    // count is 8 for every word before lastIndex and 7 at
                                    // lastIndex: with lastIndex 2, index 0 or 1 makes (index -
                                    // lastIndex).inv() non-negative, so ushr 31 yields 0; index 2
                                    // gives -1, so ushr 31 yields 1.
                                    val count = 8 - ((index - lastIndex).inv() ushr 31)
                                    for (slot in 0 until count) {
                                        // A low byte below 128 marks an occupied slot, and its
                                        // element sits at index * 8 + slot; word 2, slot 3 reads
                                        // elements[19].
                                        if ((word and 255) < 128) {
                                            val id = elements[(index shl 3) + slot]
                                            if (!holder.currentSemanticsNodes().contains(id)) {
                                                val events = holder.pendingEvents
                                                val event: ContentCaptureEvent =
                                                    ContentCaptureEvent(
                                                        id,
                                                        holder.timestamp,
                                                        ContentCaptureType.VIEW_DISAPPEAR,
                                                        null
                                                    )
                                                events.add(event)
                                                // trySend does not suspend; if the signal cannot be
                                                // delivered, the event still stays queued in
                                                // pendingEvents.
                                                holder.eventChannel.trySend(Unit)
                                            }
                                        }
                                        word = word shr 8
                                    }
                                    // A short count means the word at lastIndex was just scanned,
                                    // so the loop ends there.
                                    if (count != 8) break
                                }
                                if (index == lastIndex) break else {
                                    index += 1
                                }
                            }
                        }
                        Trace.beginSection("ContentCapture:sendAppearEvents")
                        try {
                            val root = view.semanticsOwner.rootNode()
                            holder.sendAppearEvents(root, holder.previousSnapshot)
                        } finally {
                            Trace.endSection()
                        }

                        // The snapshot is refreshed only after sendAppearEvents has compared
                        // against the previous one.
                        holder.updateSnapshot(holder.currentSemanticsNodes())
                        holder.finishCheck()
                        holder.checkPending = false
                    } finally {
                        Trace.endSection()
                    }
                }
            }

            else -> {
                val loader = h as FontLoader
                synchronized(loader.lock) {
                    // A null callback stops the task before any fetch, and no cleanUp is run.
                    if (loader.callback == null) return
                }
                try {
                    val fontInfo = loader.retrieveFontInfo()
                    val resultCode = fontInfo.resultCode
                    if (resultCode == 2) {
                        synchronized(loader.lock) {}
                    }
                    // Any nonzero result code is thrown into the catch below, which reports it
                    // through onFailed.
                    if (resultCode != 0) {
                        throw RuntimeException("fetchFonts result is not OK. ($resultCode)")
                    }
                    val traceTag = BundleBuilder.traceTagApp
                    Trace.beginSection("EmojiCompat.FontRequestEmojiCompatConfig.buildTypeface")
                    // The outer buildTypeface section wraps typeface creation and metadata
                    // reading; each nested section is closed by its own finally.
                    val repo = try {
                        Tracing.beginSection("TypefaceCompat.createFromFontInfo")
                        val typeface = try {
                            TypefaceCompat.impl.createFromFontInfo(loader.context, arrayOf(fontInfo), 0)
                        } finally {
                            Trace.endSection()
                        }

                        val buffer = CompatUtils.mapFileToBuffer(loader.context, fontInfo.uri)
                        // The typeface and the mapped font file are both required; missing either
                        // fails the load.
                        if (buffer == null || typeface == null) {
                            throw RuntimeException("Unable to open file.")
                        }

                        Trace.beginSection("EmojiCompat.MetadataRepo.create")
                        try {
                            NavRouteBuilder(
                                typeface, ImageResources.readMetadata(buffer)
                            )
                        } finally {
                            Trace.endSection()
                        }
                    } finally {
                        Trace.endSection()
                    }

                    // The callback is read again under the lock, so a callback cleared meanwhile
                    // is skipped. An exception from onLoaded or cleanUp also lands in the catch
                    // block.
                    synchronized(loader.lock) {
                        loader.callback?.onLoaded(repo)
                    }
                    loader.cleanUp()
                } catch (error: Throwable) {
                    synchronized(loader.lock) {
                        loader.callback?.onFailed(error)
                    }
                    loader.cleanUp()
                }
            }
        }
    }
}
