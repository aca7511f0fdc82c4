/*
 * Runs one of ten no-argument actions picked by kind, each built from the three captured values
 * first, second and third. Kinds 0 to 8 each have their own branch, and every other kind falls to
 * the overlay-closing branch. The casts happen only when invoke runs, so a value of the wrong type
 * in a slot fails then with a ClassCastException, not at construction. Most branches return Unit;
 * kind 1 returns a SegmentResult.
 */
package app.settings.ui

import anchors.AnchorHolder
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import app.library.model.LibraryGroup
import com.example.myapplication.domain.enrichment.weblinks.ResolvedWebLink
import commands.PlayerCommands
import editing.Anchor
import editing.Navigator
import feedback.performHaptic
import app.text.ThemeMode
import history.SegmentLists
import kotlin.Unit
import kotlin.jvm.functions.Function0
import kotlin.jvm.functions.Function2
import kotlin.jvm.internal.Ref
import measure.Coordinates
import ordering.OrderEntry
import overlay.OverlayController
import overlay.OverlayShapes
import overlay.OverlayTab
import playback.PlayerController
import playback.PlayerUiState
import popup.VisibilityState
import runtime.AnimatedFloat
import runtime.MutableState
import segments.Segment
import segments.SegmentBuilder
import segments.SegmentResult
import session.SessionClient
import app.update.AppUpdater

class ActionRunner(
    val first: Any?,
    val second: Any?,
    val third: Any?,
    val kind: Int,
) : Function0<Any?> {
    override fun invoke(): Any? = when (kind) {
        0 -> {
            val view = first as View
            val updater = second as AppUpdater
            val state = third as MutableState<Any?>
            view.performHaptic(ThemeMode.Light)
            updater.triggerCheck()
            state.value = PlaybackSession
            Unit
        }
        1 -> {
            val controller = first as Anchor?
            val navigator = second as Navigator
            val lists = third as SegmentLists
            // The argument is the anchor's offset minus the current position: anchor at 14 and
            // position 10 give 4. A null anchor leaves the navigator where it is.
            if (controller != null) navigator.moveTo(navigator.offsetOf(controller) - navigator.position)
            val segments = SegmentBuilder.build(navigator, null, navigator.position, null)
            // The last built segment is the preview. With no segments, its index is null and
            // segmentsFor is asked for null.
            val preview = segments.lastOrNull()
            val previewIndex = preview?.index
            var baseline = lists.segmentsFor(previewIndex)
            // Moves the first baseline segment to the end, keeping its start and style but taking
            // the preview's index: [a, b, c] becomes [b, c, a']. An empty baseline, or a null
            // preview index, leaves the list unchanged.
            if (previewIndex != null && baseline.isNotEmpty()) {
                val stale = baseline.first()
                baseline = baseline.drop(1) + listOf(Segment(stale.start, stale.style, previewIndex))
            }
            // The baseline segments come before the newly built ones, and the lists' current value
            // is carried along with them.
            SegmentResult(baseline + segments, lists.current())
        }
        2 -> {
            val function = first as Function2<Any?, Any?, Any?>
            val group = second as LibraryGroup
            val positionById = third as OrderEntry
            function.invoke(group.id, positionById.position)
            Unit
        }
        3 -> {
            val function = first as Function0<Any?>
            val context = second as Context
            val link = third as ResolvedWebLink
            // runCatching swallows any failure to start the VIEW activity, such as no app able to
            // open the URL, so the callback below still runs.
            runCatching {
                context.startActivity(Intent("android.intent.action.VIEW", Uri.parse(link.url)).addFlags(268435456))
            }
            function.invoke()
            Unit
        }
        4 -> {
            val holder = first as AnchorHolder
            val runner = second as VisibilityState
            val state = third as MutableState<Any?>
            // Missing or detached coordinates give null. In that case neither the state nor the
            // visibility changes.
            val bounds = holder.coordinates?.takeIf { it.isAttached() }?.let { Coordinates.bounds(it, true) }
            if (bounds != null) {
                state.value = bounds
                runner.setVisible(true)
            }
            Unit
        }
        5 -> {
            val segment = first as PlayerUiState
            val player = second as PlayerController
            val floatState = third as AnimatedFloat
            val chapter = segment.chapter
            val duration = segment.duration
            // A negative float means no seek is pending. The target is the chapter start plus the
            // fraction times the duration: start 60000, fraction 0.25 and duration 200000 give
            // 110000. Resetting the float to -1 afterwards keeps a second call from seeking again.
            if (chapter != null && duration != null && floatState.floatValue() >= 0f) player.seekTo(chapter.start + (floatState.floatValue() * duration.toFloat()).toLong())
            floatState.setFloatValue(-1f)
            Unit
        }
        6 -> {
            val service = first as SessionClient
            val function = second as Function0<Any?>
            // The state may hold any Number, and toInt drops the fraction, so 15.7 sends 15. Kind
            // 7 sends the same command with a fixed Int.
            val minutes = (third as MutableState<*>).value as Number
            service.sendCommand(PlayerCommands.SLEEP_TIMER, Bundle().apply { putInt("minutes", minutes.toInt()) })
            function.invoke()
            Unit
        }
        7 -> {
            val service = first as SessionClient
            val minutes = second as Int
            val function = third as Function0<Any?>
            service.sendCommand(PlayerCommands.SLEEP_TIMER, Bundle().apply { putInt("minutes", minutes) })
            function.invoke()
            Unit
        }
        8 -> {
            val function = first as Function0<Any?>
            val runner = second as VisibilityState
            val state = third as MutableState<Any?>
            // The callback runs before the subtitles tab is selected and shown.
            function.invoke()
            state.value = OverlayTab.SUBTITLES
            runner.setVisible(true)
            Unit
        }
        else -> {
            val controller = first as OverlayController
            val flag = second as Ref.BooleanRef
            val state = third as MutableState<Any?>
            OverlayShapes.PANEL
            // Every kind other than 0 to 8 lands here: it clears the state, hides the overlay and
            // resets the flag.
            state.value = null
            controller.visible.value = false
            flag.element = false
            Unit
        }
    }
}
