/*
 * Flow adapter that, on each collect, wraps the downstream collector in a new DecodingCollector.
 * That wrapper is set up with the stored charset, decoder, buffer pool and a variant chosen from
 * mode. The upstream flow is then collected into the wrapper, so every collect call starts a new
 * upstream collection with a wrapper of its own.
 */
package decoding;

import io.ktor.utils.io.BufferPool;

import java.nio.charset.Charset;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;

import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;
import kotlinx.coroutines.flow.FlowKt__BuildersKt$asFlow$$inlined$unsafeFlow$3;

import types.TypeDescriptor;

public final class DecodingFlow implements Flow {
    public final int mode;
    public final FlowKt__BuildersKt$asFlow$$inlined$unsafeFlow$3 upstream;
    public final Charset charset;
    public final TypeDescriptor decoder;
    public final BufferPool pool;

    @Override
    public final Object collect(final FlowCollector collector, final Continuation continuation) {
        // Any mode other than 0 uses the collector variant 1.
        switch (mode) {
            case 0 : {
                // Variant 0 wrapper; it is created per collection, so no wrapper is shared between
                // collectors.
                final Object collect = upstream.collect(new DecodingCollector(collector, charset, decoder, pool, 0), continuation);
                // COROUTINE_SUSPENDED is returned as is, so the caller sees the suspension and is
                // resumed through the continuation; any other upstream result is replaced by Unit.
                return (collect == CoroutineSingletons.COROUTINE_SUSPENDED) ? collect : Unit.INSTANCE;
            }
            default : {
                final Object collect2 = upstream.collect(new DecodingCollector(collector, charset, decoder, pool, 1), continuation);
                return (collect2 == CoroutineSingletons.COROUTINE_SUSPENDED) ? collect2 : Unit.INSTANCE;
            }
        }
    }

    /**
     * mode is read only in collect; the other arguments are passed to every DecodingCollector it
     * creates.
     */
    public DecodingFlow(final FlowKt__BuildersKt$asFlow$$inlined$unsafeFlow$3 upstream, final Charset charset, final TypeDescriptor decoder, final BufferPool pool, final int mode) {
        this.mode = mode;
        this.upstream = upstream;
        this.charset = charset;
        this.decoder = decoder;
        this.pool = pool;
    }
}
