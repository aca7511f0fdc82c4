/*
 * A no-argument callback over one stored target. Variant 0 calls a Function1 with mode * 2 +
 * offset. Any other variant calls writePing on an OkHttp Http2Connection with true, mode and
 * offset.
 */
package app.home;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import okhttp3.internal.http2.Http2Connection;

public final class IndexedCallback implements Function0 {
    public final int $variant;
    public final Object $arg;
    public final int $mode;
    public final int $offset;

    public IndexedCallback(int mode, int offset, int variant, Object arg) {
        this.$variant = variant;
        this.$arg = arg;
        this.$mode = mode;
        this.$offset = offset;
    }

    @Override
    public final Object invoke() {
        // For example, in variant 0 with mode 3 and offset 1, the function receives 3 * 2 + 1 = 7.
        switch (this.$variant) {
            case 0:
                ((Function1) this.$arg).invoke(Integer.valueOf((this.$mode * 2) + this.$offset));
                return Unit.INSTANCE;
            default:
                ((Http2Connection) this.$arg).writePing(true, this.$mode, this.$offset);
                return Unit.INSTANCE;
        }
    }
}
