/*
 * Source contract: for given Coordinates it creates a Cache reader and reports a size, and it also
 * exposes one DataBuffer.
 */
package codec;

import buffers.DataBuffer;

import caching.Cache;

import layout.Coordinates;

public interface DataSource {

    public abstract Cache createReader(final Coordinates coordinates);

    public abstract long getSize(final Coordinates coordinates);

    public abstract DataBuffer data();
}
