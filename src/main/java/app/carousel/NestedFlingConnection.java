package app.carousel;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * Nested scroll connection that shrinks a collapsible offset on upward drags and grows it on
 * downward drags.
 */
public final class NestedFlingConnection implements x2.a_2 {
    public final Function0 maxOffset;
    public final Function1 onDelta;
    public final Function1 onSettled;

    public NestedFlingConnection(Function0 maxOffset, Function1 onDelta, Function1 onSettled) {
        this.maxOffset = maxOffset;
        this.onDelta = onDelta;
        this.onSettled = onSettled;
    }

    @Override // x2.a_2
    public long M(int source, long available) {
        float offset = ((Number) this.maxOffset.invoke()).floatValue();
        // Only a drag with an offset left and an upward (negative y) delta is consumed here
        if (source != 1 || offset <= 0.0f || Float.intBitsToFloat((int) (available & 4294967295L)) >= 0.0f) {
            return 0L;
        }
        // The new offset is clamped at 0. For example, an offset of 30 and a delta of -50 give 0,
        // and -30 is reported as consumed.
        float newOffset = Float.intBitsToFloat((int) (available & 4294967295L)) + offset;
        if (newOffset < 0.0f) {
            newOffset = 0.0f;
        }
        this.onDelta.invoke(Float.valueOf(newOffset));
        // The y value goes in the low 32 bits and the x value, here 0, in the high bits.
        return (Float.floatToRawIntBits(newOffset - offset) & 4294967295L) | ((long) Float.floatToRawIntBits(0.0f) << 32);
    }

    @Override // x2.a_2
    public Object k0(long velocity, Continuation continuation) {
        // With no offset left, nothing is consumed and onSettled is not called.
        if (((Number) this.maxOffset.invoke()).floatValue() <= 0.0f) {
            return new b4.q_2(0L);
        }
        this.onSettled.invoke(Float.valueOf(b4.q_2.c(velocity)));
        return new b4.q_2(jb.g_2.j(0.0f, b4.q_2.c(velocity)));
    }

    @Override // x2.a_2
    public Object m(long consumed, long available, Continuation continuation) {
        // Only a downward fly-through that reaches an offset of 0 is reported to onSettled.
        if (((Number) this.maxOffset.invoke()).floatValue() <= 0.0f && b4.q_2.c(available) > 0.0f) {
            this.onSettled.invoke(Float.valueOf(b4.q_2.c(available)));
        }
        return new b4.q_2(0L);
    }

    @Override // x2.a_2
    public long q0(int source, long consumed, long available) {
        // Only a drag with a positive y delta left over grows the offset, and all of that y delta
        // is reported as consumed.
        if (source != 1 || Float.intBitsToFloat((int) (available & 4294967295L)) <= 0.0f) {
            return 0L;
        }
        float offset = ((Number) this.maxOffset.invoke()).floatValue();
        this.onDelta.invoke(Float.valueOf(Float.intBitsToFloat((int) (available & 4294967295L)) + offset));
        return (Float.floatToRawIntBits(Float.intBitsToFloat((int) (available & 4294967295L))) & 4294967295L) | ((long) Float.floatToRawIntBits(0.0f) << 32);
    }
}
