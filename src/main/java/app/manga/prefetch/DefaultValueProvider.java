/*
 * A Coil decoder singleton that ignores its input and returns a DecodeResult wrapping
 * NoopDrawable.INSTANCE with isSampled false. It returns directly, so it never suspends on the
 * continuation.
 */
package app.manga.prefetch;

import coil3.decode.DecodeResult;
import coil3.decode.Decoder;

import kotlin.coroutines.Continuation;

/** Provider that always yields the default value. */
public final class DefaultValueProvider implements Decoder {
    public static final DefaultValueProvider INSTANCE = new DefaultValueProvider();

    @Override
    public final Object decode(Continuation continuation) {
        return new DecodeResult(NoopDrawable.INSTANCE, false);
    }
}
