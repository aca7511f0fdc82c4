/*
 * Routes one Function2 instance to many different call targets. The constructors store three
 * opaque values, an int and a kind code, and invoke casts the values and forwards them to the
 * target that kind selects. Nearly every branch treats invoke's first argument as a
 * CompositionHost and ignores the second. Most of them pass the target a flag word that
 * ChangedFlags.update builds from the stored int. Kind 5 alone reads the two arguments as a
 * MediaFormat and a Long, and returns a new LevelSampler instead of Unit. All fields are vals, so
 * one instance can be invoked repeatedly with the same captured values.
 */
package app.animation

import android.media.MediaFormat
import app.audio.AudioTask
import app.audio.codec.LevelSampler
import app.audiobook.ui.BookComponents
import app.audiobook.ui.ShelfCallbacks
import app.blocks.KeyedLambda
import app.color.ColorConverter
import app.compose.lambdas.ActionGate
import app.core.work.JsonIds
import app.dialog.DialogState
import app.dialogs.DialogContent
import app.entries.ReadWriteEntry
import app.episodes.EpisodeItem
import app.episodes.EpisodeItemRenderer
import app.actions.ExtensionsContent
import app.extensions.ui.SectionState
import app.helpers.EpisodeIndexHelper
import app.icons.IconSpec
import app.json.JsonItemState
import app.lambdas.ComposableBlock
import app.layout.LayoutPadding
import app.library.LibraryEntry
import app.manga.reader.SourcePicker
import app.manga.reader.SourcePickerState
import app.options.OptionSet
import app.playback.PlaybackHandle
import app.player2.ChapterCallbacks
import app.player2.ChapterListKt
import app.player2.PlayerControlsKt
import app.player2.PlayerControlsState
import app.player2.PlayerUiState
import app.recorder.RecordingSession
import app.runtime.ChangedFlags
import app.runtime.CompositionHost
import app.runtime.MutableValueHolder
import app.runtime.ScopeValue
import app.session.AuthActionRoutine
import app.settings.ui.SourceScreensKt
import app.shapes.ShapeSpec
import app.sheet.SheetState
import app.splash.Labels
import app.state.StateKeeper
import app.text.TextStyleSpec
import app.tracks.TrackRow
import app.ui.UiAlignment
import app.ui.UiModifier
import app.ui.cards.CardLambda
import kotlin.jvm.functions.Function0
import kotlin.jvm.functions.Function1
import kotlin.jvm.functions.Function2
import kotlin.jvm.functions.Function4
import kotlin.jvm.internal.Ref

/**
 * A Function2 shared by several call sites; [kind] selects the behaviour and
 * [changed] carries the int captured together with the three values.
 */
@Suppress("UNCHECKED_CAST")
class DispatchLambda(
    val f1: Any?,
    val f2: Any?,
    val f3: Any?,
    val changed: Int,
    val kind: Int,
) : Function2<Any?, Any?, Any?> {

    /**
     * Secondary constructors only reorder their arguments into f1, f2, f3 and changed, and fix
     * kind for their call site; this one takes changed first and yields kind 5.
     */
    constructor(changed: Int, f1: KeyedLambda, f2: RecordingSession, f3: AudioTask) : this(f1, f2, f3, changed, 5)

    // The trailing int is not stored.
    constructor(changed: Int, f1: String, f2: Function0<*>, f3: UiModifier, unusedChanged: Int) : this(f1, f2, f3, changed, 12)

    // The fourth argument is not stored; [changed] keeps the last one.
    constructor(f1: UiModifier, f2: SectionState, f3: Function1<*, *>, unusedChanged: Int, changed: Int) : this(f1, f2, f3, changed, 1)

    constructor(f1: LibraryEntry, f2: Map<*, *>, f3: ChapterCallbacks, changed: Int) : this(f1, f2, f3, changed, 13)

    constructor(f1: JsonItemState, f2: Function1<*, *>, f3: Function4<*, *, *, *, *>, changed: Int) : this(f1, f2, f3, changed, 16)

    constructor(f1: SheetState, f2: MutableValueHolder, f3: ComposableBlock, changed: Int) : this(f1, f2, f3, changed, 7)

    /**
     * Each branch casts f1, f2, f3 and composer to the types its target expects, so pairing a kind
     * with values of other types throws ClassCastException here, not at construction.
     */
    override fun invoke(composer: Any?, version: Any?): Any? {
        // Setting bit 0 keeps the other bits of changed: 6 becomes 7, and 7 stays 7.
        val mask = changed or 1
        // Any kind outside 0 to 17, negative ones included, falls through to the ColorConverter
        // branch.
        when (kind) {
            0 -> ReadWriteEntry.handle(f1 as HandleInfo, f2 as UiAlignment, f3 as ComposableBlock, composer as CompositionHost, ChangedFlags.update(mask))
            // This branch uses the constant 1 as the flag word and passes the stored int as a
            // separate trailing argument.
            1 -> ExtensionsContent.render(f1 as UiModifier, f2 as SectionState, f3 as Function1<Any?, Unit>, composer as CompositionHost, ChangedFlags.update(1), changed)
            2 -> ExtensionsContent.renderSection(f1 as SectionState, f2 as UiModifier, f3 as ComposableBlock, composer as CompositionHost, ChangedFlags.update(mask))
            3 -> SourcePicker.show(f1 as List<Any?>, f2 as SourcePickerState, f3 as Function2<Any?, Any?, Unit>, composer as CompositionHost, ChangedFlags.update(mask))
            4 -> EpisodeItemRenderer.draw(f1 as EpisodeItem, f2 as String, f3 as Function0<Unit>, composer as CompositionHost, ChangedFlags.update(mask))
            5 -> {
                val callback = f1 as KeyedLambda
                val session = f2 as RecordingSession
                val task = f3 as AudioTask
                // Here the two invoke arguments are not a host and a version but the audio format
                // and a Long, which is handed on to LevelSampler.
                val format = composer as MediaFormat
                val longValue = version as Long
                // The standard MediaFormat sample-rate key gives samples per second.
                val sampleRate = format.getInteger("sample-rate")
                val millis = 1000L
                // Counts the samples in 100 ms, for example 44100 * 100 / 1000 = 4410; multiplying
                // before dividing keeps precision, but rates under 10 still round down to 0.
                val samplesPerChunk = (sampleRate * 100L / millis).toInt()
                // Clamps the window to at least one sample, so a very low rate never yields an
                // empty window.
                val windowSize = if (samplesPerChunk >= 1) samplesPerChunk else 1
                // Ref boxes are objects, so LevelSampler receives these same sum, count and
                // chunk-index cells rather than copies of their current values.
                val sum = Ref.DoubleRef()
                val count = Ref.IntRef()
                val buffer = java.io.ByteArrayOutputStream(1024)
                val chunkIndex = Ref.LongRef()
                // In this branch the stored int seeds the chunk index instead of acting as a flag
                // word.
                chunkIndex.element = changed.toLong()
                // Converts the index to a start time in microseconds at 100 ms per chunk: index 3
                // gives 3 * 100 * 1000 = 300000.
                val chunkStartUs = chunkIndex.element * 100L * millis
                return LevelSampler(chunkStartUs, sampleRate, sum, count, windowSize, buffer, chunkIndex, callback, longValue, session, task)
            }
            6 -> AuthActionRoutine.render(f1 as String, f2 as String, f3 as Labels, composer as CompositionHost, ChangedFlags.update(mask))
            7 -> ActionGate.render(f1 as SheetState, f2 as MutableValueHolder, f3 as ComposableBlock, composer as CompositionHost, ChangedFlags.update(mask))
            8 -> EpisodeIndexHelper.renderIndex(f1 as TrackRow, f2 as OptionSet, f3 as UiModifier, composer as CompositionHost, ChangedFlags.update(mask))
            9 -> CardLambda.render(f1 as String, f2 as IconSpec, f3 as TextStyleSpec, composer as CompositionHost, ChangedFlags.update(mask))
            10 -> EpisodeIndexHelper.renderEntry(f1 as String, f2 as String, f3 as TextStyleSpec, composer as CompositionHost, ChangedFlags.update(mask))
            11 -> (f1 as StateKeeper).keep(f2 as Array<Any?>, f3 as Function1<Any?, Any?>, composer as CompositionHost, ChangedFlags.update(mask))
            // The stored int is passed as the first argument, and the flag word is the constant 49
            // rather than the mask.
            12 -> SourceScreensKt.render(changed, f1 as String, f2 as Function0<Unit>, f3 as UiModifier, composer as CompositionHost, ChangedFlags.update(49))
            13 -> ChapterListKt.render(f1 as LibraryEntry, f2 as Map<Any?, Any?>, f3 as ChapterCallbacks, composer as CompositionHost, ChangedFlags.update(mask))
            14 -> PlayerControlsKt.render(f1 as PlayerUiState, f2 as PlayerControlsState, f3 as PlaybackHandle, composer as CompositionHost, ChangedFlags.update(mask))
            15 -> DialogContent.show(f1 as DialogState, f2 as ShapeSpec, f3 as Function0<Unit>, composer as CompositionHost, ChangedFlags.update(mask))
            16 -> JsonIds.render(f1 as JsonItemState, f2 as Function1<Any?, Unit>, f3 as Function4<Any?, Any?, Any?, Any?, Unit>, composer as CompositionHost, ChangedFlags.update(mask))
            17 -> BookComponents.render(f1 as LayoutPadding, f2 as ShelfCallbacks, f3 as String, composer as CompositionHost, ChangedFlags.update(mask))
            else -> ColorConverter.render(f1 as UiModifier, f2 as ScopeValue, f3 as ComposableBlock, composer as CompositionHost, ChangedFlags.update(mask))
        }
        // Every branch except kind 5 reaches this return, so the target's own result is discarded.
        return Unit
    }
}
