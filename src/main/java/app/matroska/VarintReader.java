/*
 * Reads variable-length integers of up to 8 bytes, whose byte count is given by the first set bit
 * of the first byte. state stays 1 after that byte is read, so if reading the rest throws, the
 * next call reuses the stored length and does not consume a new first byte.
 */
package app.matroska;

import androidx.media3.extractor.ExtractorInput;

public final class VarintReader {
    public static final long[] LENGTH_MASKS = {0x80L, 0x40L, 0x20L, 0x10L, 0x8L, 0x4L, 0x2L, 0x1L};
    public final byte[] buffer = new byte[8];
    public int length;
    public int state;

    /**
     * Example: bytes 0x41 and 0x23 with length 2 decode to 291 with the marker removed and to
     * 16675 without.
     */
    public static long decodeVarint(int length, boolean removeMarker, byte[] buffer) {
        long v = buffer[0] & 0xFFL;
        if (removeMarker) {
            v &= ~LENGTH_MASKS[length - 1];
        }
        for (int i = 1; i < length; i++) {
            v = (v << 8) | ((long) (buffer[i] & 0xFF));
        }
        return v;
    }

    public final long readVarint(ExtractorInput r, boolean allowEndOfInput, boolean removeMarker, int maxLength) throws java.io.IOException {
        int firstByte;
        int i;
        // Returns -1 only when end of input is allowed and is reached before the first byte; a
        // first byte of 0 has no set bit and throws.
        if (this.state == 0) {
            if (!r.readFully(this.buffer, 0, 1, allowEndOfInput)) {
                return -1L;
            }
            firstByte = this.buffer[0] & 0xFF;
            // The position of the first set bit gives the varint length.
            i = 0;
            while (true) {
                if (i >= 8) {
                    i = -1;
                    break;
                }
                if ((LENGTH_MASKS[i] & ((long) firstByte)) != 0L) {
                    i++;
                    break;
                }
                i++;
            }
            this.length = i;
            if (i == -1) {
                throw new IllegalStateException("No valid varint length mask found");
            }
            this.state = 1;
        }
        i = this.length;
        // A value longer than maxLength returns -2 and resets state, and its remaining bytes are
        // not read.
        if (i > maxLength) {
            this.state = 0;
            return -2L;
        }
        if (i != 1) {
            r.readFully(this.buffer, 1, i - 1);
        }
        this.state = 0;
        return decodeVarint(this.length, removeMarker, this.buffer);
    }
}
