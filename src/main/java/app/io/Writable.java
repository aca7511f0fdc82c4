/*
 * A body that writes itself to an okio sink and reports its content type and length.
 */
package app.io;

import okio.BufferedSink;

public interface Writable {
    void writeTo(BufferedSink bufferedSink);

    String contentType();

    long contentLength();
}
