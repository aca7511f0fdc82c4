/*
 * Wraps one target object and an integer type code in a Runnable whose run() casts the target to
 * the class that code expects and performs one action on it, from delegating a constrained worker
 * and applying queued keyboard commands to advancing a playback sequence and failing a stalled
 * export. The worker branch creates another TaskRunner, of type 4, as a listener, so its later run
 * cancels the constraint job started there. Callers must pair each code with a target of the
 * matching class, or the cast fails. Only the countdown branch keeps its logic in a separate
 * method.
 */
package norrovik

import actions.ActionModeHolder
import android.graphics.Bitmap
import android.os.HandlerThread
import android.os.Looper
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.work.impl.workers.ConstraintTrackingWorker
import constraints.ConstraintListener
import countdown.CountDownTask
import executors.ImmediateExecutor
import fragments.Fragment
import fragments.FragmentController
import fragments.SaveCallback
import fragments.Saver
import fragments.SaverEntry
import fragments.ViewVisibility
import futures.CancelledState
import guarded.GuardedSlot
import handles.ResourceHandle
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Job
import playback.Manager
import playback.SyncPoint
import playback.TimeoutTask
import playerui.ControlsAnimator
import playerui.PlayerView
import playerui.ProgressUpdater
import runnables.BiTaskRunner
import strings.StringConcat
import support.SharedDelegate
import textinput.TextInputCommand
import textinput.TextInputSession
import tracing.TraceLog
import tracking.WorkerTags
import transform.AdvanceTask
import transform.ExportFailure
import transform.ExportSession
import transform.Refresher
import transform.ResultBuilder
import transform.SequenceItem
import transform.SequenceRenderer
import traversal.TraversalOwner
import workcore.RetryResult
import workcore.WorkLogger
import workcore.WorkResults
import workcore.WorkerCreator
import workimpl.WorkRuntime
import java.util.Locale

/**
 * Task runner for executing one-off tasks.
 */
class TaskRunner(val target : Any, val type: Int) : Runnable {
    /**
     * Each code from 0 to 23 selects one branch below; any other value, negative ones included,
     * falls through to the PlayerView invalidate branch.
     */
    override fun run() {
        when(type){
            0 -> {
                val task = target as MediaType2
                // The finished flag means a second run with the same task neither notifies the
                // listener again nor touches the pending collection.
                if (!task.finished) {
                    task.listener?.onFinished(task.key)
                    task.owner.pending.remove(task)
                    task.finished = true
                }
            }
            1 -> (target as CacheEntry).invoke(null)
            2 -> {
                val slot = target as GuardedSlot
                synchronized(slot.lock) {
                    slot.current?.signal()
                }
            }
            3 -> {
                val worker = target as ConstraintTrackingWorker
                // When worker.y already holds a CancelledState nothing happens; otherwise each
                // failing step below sets WorkResults.failure() or RetryResult and stops, so only
                // a non-empty class name, a created delegate and a stored spec reach startWork.
                if (worker.y.value !is CancelledState) {
                    val className = worker.h.b.b("androidx.work.impl.workers.ConstraintTrackingWorker.ARGUMENT_CLASS_NAME")
                    val logger = WorkLogger.get()
                    // A null or empty class name means there is nothing to delegate to, which the
                    // final else branch logs and fails.
                    if (className != null && className.length != 0) {
                        val factory = worker.h.f
                        val context = worker.e
                        val params = worker.v
                        factory.javaClass
                        worker.z = WorkerCreator.createWorker(context, className, params)
                        if (worker.z == null) {
                            val tag = WorkerTags.TAG
                            worker.y.set(WorkResults.failure())
                        } else {
                            val workRuntime = WorkRuntime.getInstance(worker.e)
                            val specDao = workRuntime.database.workSpecDao()
                            val id = worker.h.a.toString()
                            val spec = specDao.getWorkSpec(id)
                            if (spec == null) {
                                val tag = WorkerTags.TAG
                                worker.y.set(WorkResults.failure())
                            } else {
                                val trackers = workRuntime.trackers
                                val constraints = SharedDelegate(trackers)
                                val dispatcher = workRuntime.workTaskExecutor.taskCoroutineDispatcher
                                // The constraint job is started before the check below, and the
                                // TaskRunner(job, 4) added next cancels that job when it runs.
                                val job = ConstraintListener.listen(constraints, spec, dispatcher, worker)
                                worker.y.addListener(TaskRunner(job, 4), ImmediateExecutor())
                                // Unmet constraints at this moment give RetryResult without
                                // starting the delegate; met ones start it and hand its future to
                                // a BiTaskRunner of type 12 running on worker.h.d.
                                if (constraints.constraintsMet(spec)) {
                                    val tag = WorkerTags.TAG
                                    try {
                                        val delegate = worker.z!!
                                        val innerFuture = delegate.startWork()
                                        innerFuture.addListener(BiTaskRunner(12, worker, innerFuture), worker.h.d)
                                    } catch (e: Throwable) {
                                        val errorTag = WorkerTags.TAG
                                        synchronized(worker.w) {
                                            if (worker.x) {
                                                worker.y.set(RetryResult())
                                            } else {
                                                worker.y.set(WorkResults.failure())
                                            }
                                        }
                                    }
                                } else {
                                    val tag = WorkerTags.TAG
                                    worker.y.set(RetryResult())
                                }
                            }
                        }
                    } else {
                        logger.error(WorkerTags.TAG, "No worker to delegate to.")
                        worker.y.set(WorkResults.failure())
                    }
                }
            }
            4 -> (target as Job).cancel(null)
            5 -> (target as TraversalOwner).afterTraversal()
            6 -> {
                val session = target as TextInputSession
                val controller = session.inputMethodController
                session.pendingFrame = null
                val commands = session.commands
                val view = session.view
                // When this view is not focused and the focused view is a text editor, the queued
                // commands are dropped without being applied.
                if (!view.isFocused) {
                    val focused = view.rootView.findFocus()
                    if (focused != null && focused.onCheckIsTextEditor()) {
                        commands.clear()
                        return
                    }
                }
                var startInput: Boolean? = null
                var showKeyboard: Boolean? = null
                val items = commands.items
                val count = commands.count
                // Commands are folded in order and later ones win: code 0 sets both flags true, 1
                // sets both false, and 2 or 3 set only the keyboard flag unless a stop came
                // earlier; for example [1, 2] leaves both false, while [0, 1, 0] leaves both true.
                for (i in 0 until count) {
                    val command = items[i] as TextInputCommand
                    when (command.ordinal) {
                        0 -> {
                            startInput = true
                            showKeyboard = true
                        }
                        1 -> {
                            startInput = false
                            showKeyboard = false
                        }
                        2, 3 -> if (startInput != false) {
                            showKeyboard = command == TextInputCommand.ShowKeyboard
                        }
                        else -> throw NoWhenBranchMatchedException()
                    }
                }
                commands.clear()
                // Input is restarted before the keyboard call when starting but after it when
                // stopping; a flag left null means no command asked for that change.
                if (startInput == true) {
                    ((controller.imm as Lazy<*>).value as InputMethodManager).restartInput(controller.view as View)
                }
                val show = showKeyboard
                if (show != null) {
                    if (show) {
                        ((controller.keyboard as SharedDelegate).target as SharedDelegate).showSoftInput()
                    } else {
                        ((controller.keyboard as SharedDelegate).target as SharedDelegate).hideSoftInput()
                    }
                }
                if (startInput == false) {
                    ((controller.imm as Lazy<*>).value as InputMethodManager).restartInput(controller.view as View)
                }
            }
            7 -> (target as Manager).release()
            // Takes and at once releases the SyncPoint lock, so this run returns only after any
            // thread holding it has let go.
            8 -> synchronized((target as SyncPoint).lock) {}
            9 -> (target as ResourceHandle).release()
            10 -> ((target as Ref.ObjectRef<*>).element as (() -> Any?)?)?.invoke()
            11 -> ViewVisibility.setAll(target as ArrayList<*>, 4)
            12 -> {
                val savedState = (target as Saver)
                FragmentController.isLoggable(2)
                for (entry in (savedState.disposers as ArrayList<SaverEntry>)) (entry.callback as SaveCallback).save(savedState)
            }
            13 -> {
                val fragment = target as Fragment
                val owner = fragment.viewOwner
                val state = fragment.savedState
                // The saved state goes to the owner's controller and is then cleared from the
                // fragment.
                owner.stateController.restore(state)
                fragment.savedState = null
            }
            14 -> for (listener in ((target as FragmentController).listeners as ArrayList<androidx.preference.a_2>)) {
                // Each listener is only null-checked
                listener.javaClass
            }
            15 -> (target as ActionModeHolder).actionMode?.finish()
            16 -> tick()
            17 -> {
                val renderer = target as SequenceRenderer
                // Renders a fixed 16x16 ARGB_8888 bitmap, erased to one solid color, through the
                // renderer.
                val bitmap = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888)
                bitmap.eraseColor(-16777216)
                renderer.renderBitmap(bitmap)
            }
            18 -> (target as Refresher).refresh()
            19 -> {
                val task = target as AdvanceTask
                try {
                    // A released renderer is left alone; otherwise the finished item's durationUs
                    // is added to elapsed, its player released and index advanced with wraparound:
                    // with itemCount 3 and index 2, next is 3, so index resets to 0 and loopCount
                    // rises by one.
                    if (!task.renderer.released) {
                        task.renderer.finishCurrent()
                        task.elapsed += task.renderer.durationUs
                        task.renderer.player.release()
                        val renderer = task.renderer
                        renderer.started = false
                        val next = ++renderer.index
                        val items = renderer.items
                        if (next == items.itemCount) {
                            renderer.index = 0
                            renderer.loopCount++
                        }
                        val item = items[renderer.index] as SequenceItem
                        val current = task.renderer
                        val factory = current.playerFactory
                        // The next player is built on the calling thread's Looper, which must
                        // exist for the !! to pass, with the renderer as listener and its handler
                        // for callbacks.
                        val looper = Looper.myLooper()!!
                        val listener = task.renderer
                        current.player = factory.create(item, looper, listener, listener.handler)
                        task.renderer.player.start()
                    }
                } catch (e: RuntimeException) {
                    // Any RuntimeException during the advance is wrapped with code 1000 and
                    // reported through onError instead of being thrown.
                    task.renderer.onError(ExportFailure.wrap(1000, e))
                }
            }
            // quitSafely lets messages already due run before the thread's looper stops.
            20 -> (target as HandlerThread).quitSafely()
            21 -> {
                val session = (target as TimeoutTask).owner as ExportSession
                val timeoutMs = session.timeoutMs
                val events = TraceLog.events
                synchronized(TraceLog::class.java) {}
                val locale = Locale.US
                val message = StringConcat.concat(timeoutMs, "Abort: no output sample written in the last ",
                    " milliseconds. DebugTrace: \"Tracing disabled\"")
                val cause = IllegalStateException(message)
                // The message carries the configured timeoutMs and is wrapped as an ExportFailure
                // with code 7002.
                val failure = ExportFailure("Muxer error", cause, 7002, 0)
                val active = session.activeExport
                // A running export gets the failure through its errorHandler, which must be
                // non-null; with no active export the session listener receives it along with a
                // freshly built result.
                if (active != null) {
                    active.errorHandler!!.onError(failure)
                } else {
                    session.listener.onFailed(ResultBuilder().build(), failure)
                }
            }
            22 -> (target as ControlsAnimator).setShowing(false)
            23 -> (target as ProgressUpdater).update()
            else -> (target as PlayerView).invalidate()
        }
    }

    // Counts down once; runs onCountDown at zero and records a failure below zero
    private fun tick() {
        val task = target as CountDownTask
        synchronized(task.lock){
            // A released task ignores ticks; with countdown 2, the first tick leaves 1 and
            // returns, the second reaches 0 and calls onCountDown, and a third reaches -1 and
            // stores an IllegalStateException in failure.
            if (task.release) return
            val remaining = --task.countdown
            if (remaining > 0) return
            if (remaining < 0) {
                val error = IllegalStateException()
                synchronized(task.lock) {
                    task.failure = error
                }
                return
            }
            task.onCountDown()
        }
    }
}
