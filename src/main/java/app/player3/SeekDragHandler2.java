/*
 * Wraps a seek-bar call in a two-argument function. On invoke it renders PlayerControls.SeekBar
 * with the captured position and buffered suppliers, duration, seek step, callbacks and modifier,
 * using the composer it is given. Position and buffered values are suppliers, so they yield
 * current values whenever called, while duration and step stay fixed.
 */
package app.player3;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class SeekDragHandler2 implements Function2 {
    public final Function0 positionProvider;
    public final Function0 bufferedProvider;
    public final long duration;
    public final long seekStep;
    public final Function0 onSeekFinished;
    public final Function1 onSeek;
    public final e2.o_2 modifier;

    public SeekDragHandler2(Function0 positionProvider, Function0 bufferedProvider, long duration, long seekStep, Function0 onSeekFinished, Function1 onSeek, e2.o_2 modifier, int flags) {
        this.positionProvider = positionProvider;
        this.bufferedProvider = bufferedProvider;
        this.duration = duration;
        this.seekStep = seekStep;
        this.onSeekFinished = onSeekFinished;
        this.onSeek = onSeek;
        this.modifier = modifier;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        // Throws ClassCastException if the first argument is not an o1.j0_2 or the second is not a
        // Number.
        o1.j0_2 composer = (o1.j0_2) composerArg;
        ((Number) changedArg).intValue();
        PlayerControls.SeekBar(this.positionProvider, this.bufferedProvider, this.duration, this.seekStep, this.onSeekFinished, this.onSeek, this.modifier, composer, o1.h_2.B(1597441));
        return Unit.INSTANCE;
    }
}
