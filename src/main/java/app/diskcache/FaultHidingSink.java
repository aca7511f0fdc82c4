package app.diskcache;

import app.ui.LambdaDispatcher;

import java.io.IOException;

import okio.Buffer;
import okio.Sink;
import okio.Timeout;

/**
 * A sink that never throws IOExceptions, even if the underlying sink does. Instead, it reports the
 * exception and drops all bytes written after the first exception.
 */
public final class FaultHidingSink implements Sink {
    public final Sink delegate;
    public final LambdaDispatcher onError;
    /**
     * Set by the first failure of write, flush or close. From then on write drops data, but flush
     * and close still reach the delegate.
     */
    public boolean hasErrors;

    public FaultHidingSink(Sink delegate, LambdaDispatcher onError) {
        this.delegate = delegate;
        this.onError = onError;
    }

    @Override // okio.Sink, java.io.Closeable, java.lang.AutoCloseable
    public final void close() {
        // onError runs on every failure here, so it can be called more than once for the same
        // sink.
        try {
            this.delegate.close();
        } catch (IOException e) {
            this.hasErrors = true;
            this.onError.invoke(e);
        }
    }

    @Override // okio.Sink, java.io.Flushable
    public final void flush() {
        try {
            this.delegate.flush();
        } catch (IOException e) {
            this.hasErrors = true;
            this.onError.invoke(e);
        }
    }

    @Override // okio.Sink
    public final Timeout timeout() {
        return this.delegate.timeout();
    }

    @Override // okio.Sink
    public final void write(Buffer buffer, long byteCount) {
        if (this.hasErrors) {
            // The bytes are still taken from the buffer, so the caller sees them as consumed even
            // though they are dropped.
            buffer.skip(byteCount);
            return;
        }
        try {
            this.delegate.write(buffer, byteCount);
        } catch (IOException e) {
            this.hasErrors = true;
            this.onError.invoke(e);
        }
    }
}
