/*
 * Packs three unrelated two-argument callbacks into one class, with the mode set by the
 * constructor used. (Long, IntRef, FloatArray) gives a factory that turns a MediaFormat into a
 * PcmSink. (SyncPanelState, AnimeDetails, Long) gives a composable that draws an icon button.
 * (MotionSpec, Modifier2, Long, Int) gives a composable that shows tinted content. Constructor
 * arguments are kept in first and second and cast back in invoke, so each mode works only with the
 * arguments its own constructor stored.
 */
package app.audio.codec

import android.media.MediaFormat
import app.animation.MotionSpec
import app.background.tasks.TintedContent
import app.compose.lambdas.IconButton
import app.draw.BackdropScreens
import app.helpers.AppHelpers
import app.home.SyncPanelState
import app.library.model.AnimeDetails
import app.media.Resampler
import e2.Modifier2
import io.ktor.websocket.PathBuilder
import kotlin.jvm.internal.Ref
import l2.Color2
import l2.SolidBrush
import o1.ComposeFlags
import o1.Composer
import r2.ImageVectorBuilder
import r2.VectorIcon

/**
 * Mode 0 creates a [PcmSink] for a decoded format, mode 1 draws the icon for a
 * [SyncPanelState], mode 2 draws a tinted [MotionSpec].
 */
class PipelineStep : (Any?, Any?) -> Any? {
    val mode: Int
    /**
     * In mode 0 this becomes the sink's startUs; in modes 1 and 2 it is passed unchanged to
     * IconButton or TintedContent.show.
     */
    val value: Long
    /**
     * Untyped slots whose meaning depends on mode; a mismatched cast in invoke throws
     * ClassCastException.
     */
    val first: Any?
    val second: Any?

    constructor(value: Long, written: Ref.IntRef, ring: FloatArray) {
        mode = 0
        this.value = value
        first = written
        second = ring
    }

    override fun invoke(p1: Any?, p2: Any?): Any? {
        when (mode) {
            0 -> {
                val written = first as Ref.IntRef
                val ring = second as FloatArray
                val format = p1 as MediaFormat
                val resampler = Resampler()
                // Resample the source rate down to 16 kHz
                resampler.ratio = format.getInteger("sample-rate").toDouble() / 16000
                resampler.position = 0.0
                resampler.primed = false
                // Every sink made by the same instance shares one written counter and one ring, so
                // output from successive formats lands in the same buffer.
                return PcmSink(format, value, resampler, written, ring)
            }
            1 -> {
                val state = first as SyncPanelState
                val details = second as AnimeDetails
                val composer = p1 as Composer
                val changed = p2 as Int
                // When the composer does not need to execute, the body is skipped with
                // skipToGroupEnd.
                if (composer.shouldExecute(changed and 1, (changed and 3) != 2)) {
                    val ordinal = state.ordinal
                    val icon: VectorIcon
                    // Ordinal 0 uses the lazily built stack icon, ordinal 1 uses queryStatsIcon,
                    // and any other ordinal throws.
                    if (ordinal != 0) {
                        if (ordinal != 1) {
                            throw NoWhenBranchMatchedException()
                        }
                        icon = AppHelpers.queryStatsIcon
                    } else {
                        var cached = BackdropScreens.extraIcon
                        // The icon is built once and stored in the shared
                        // BackdropScreens.extraIcon field, so later compositions and other
                        // instances reuse it.
                        if (cached == null) {
                            // The path is filled with a transparent brush and stroked with a black
                            // brush.
                            val builder = ImageVectorBuilder("rectangle-stack", 24f, 24f, 24.0f, 24.0f)
                            val fill = SolidBrush(Color2.Transparent)
                            val stroke = SolidBrush(Color2.Black)
                            val path = PathBuilder(2)
                            path.moveTo(6.0f, 6.878f)
                            path.verticalLineTo(6.0f)
                            path.arcToRelative(2.25f, 2.25f, 2.25f, -2.25f, true)
                            path.horizontalLineToRelative(7.5f)
                            path.arcTo(18.0f, 6.0f, true)
                            path.verticalLineToRelative(0.878f)
                            path.moveToRelative(-12.0f, 0.0f)
                            path.curveToRelative(0.235f, -0.083f, 0.487f, -0.128f, 0.75f, -0.128f)
                            path.horizontalLineToRelative(10.5f)
                            path.curveToRelative(0.263f, 0.0f, 0.515f, 0.045f, 0.75f, 0.128f)
                            path.moveToRelative(-12.0f, 0.0f)
                            path.arcTo(4.5f, 9.0f, false)
                            path.verticalLineToRelative(0.878f)
                            path.moveToRelative(13.5f, -3.0f)
                            path.arcTo(19.5f, 9.0f, true)
                            path.verticalLineToRelative(0.878f)
                            path.moveToRelative(0.0f, 0.0f)
                            path.arcToRelative(2.246f, 2.246f, -0.75f, -0.128f, false)
                            path.horizontalLineTo(5.25f)
                            path.curveToRelative(-0.263f, 0.0f, -0.515f, 0.045f, -0.75f, 0.128f)
                            path.moveToRelative(15.0f, 0.0f)
                            path.arcTo(21.0f, 12.0f, true)
                            path.verticalLineToRelative(6.0f)
                            path.arcToRelative(2.25f, 2.25f, -2.25f, 2.25f, true)
                            path.horizontalLineTo(5.25f)
                            path.arcTo(3.0f, 18.0f, true)
                            path.verticalLineToRelative(-6.0f)
                            path.curveToRelative(0.0f, -0.98f, 0.626f, -1.813f, 1.5f, -2.122f)
                            ImageVectorBuilder.addPath(builder, path.nodes, fill, stroke, 1.5f, 0, 0, 4.0f)
                            cached = builder.build()
                            BackdropScreens.extraIcon = cached
                        }
                        icon = cached
                    }
                    val ordinal1 = state.ordinal
                    val label: String
                    // The label follows the same ordinal rule as the icon.
                    if (ordinal1 != 0) {
                        if (ordinal1 != 1) {
                            throw NoWhenBranchMatchedException()
                        }
                        label = details.statsLabel
                    } else {
                        label = details.stackLabel
                    }
                    // The mode-1 value goes straight to IconButton.
                    IconButton(icon, label, null, value, composer, 0, 4)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            else -> {
                val content = first as MotionSpec
                val modifier = second as Modifier2
                val composer = p1 as Composer
                // The changed flags are computed here rather than taken from the second argument,
                // which this mode ignores.
                val flags = ComposeFlags.updateChangedFlags(1)
                TintedContent.show(content, modifier, value, composer, flags)
                return Unit
            }
        }
    }

    /**
     * Selects mode 2.
     */
    constructor(content: MotionSpec, modifier: Modifier2, value: Long, flags: Int) {
        mode = 2
        first = content
        second = modifier
        this.value = value
    }

    /**
     * Selects mode 1.
     */
    constructor(state: SyncPanelState, details: AnimeDetails, value: Long) {
        mode = 1
        first = state
        second = details
        this.value = value
    }
}
