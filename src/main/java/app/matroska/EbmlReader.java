/*
 * Reads fixed-length string and unsigned integer fields from p_2 input, using a reused 8-byte
 * scratch buffer for the integers.
 */
package app.matroska;

import app.coroutines.d0_2;

import i7.p_2;

import java.util.ArrayDeque;

public final class EbmlReader {
    public d0_2 output;
    public long elementSize;
    public int depth;
    public int state;
    public final byte[] scratch = new byte[8];
    public final ArrayDeque parentStack = new ArrayDeque();
    public final VarintReader varintReader = new VarintReader();

    public EbmlReader() {
    }

    /**
     * n of 0 returns an empty string without reading. Otherwise the kept bytes are decoded with
     * the platform default charset; for example, a, b, 0, 0 gives ab.
     */
    public static String readString(p_2 r, int n) {
        String s;
        if (n == 0) {
            s = "";
        } else {
            byte[] data = new byte[n];
            r.readFully(data, 0, n);
            // Drop trailing zero padding.
            while (n > 0 && data[n - 1] == 0) {
                n--;
            }
            s = new String(data, 0, n);
        }
        return s;
    }

    /**
     * Reads big-endian, so bytes 01 and 02 give 258; n can be at most 8, the scratch length.
     */
    public final long readUnsignedInteger(p_2 r, int n) {
        byte[] scratch = this.scratch;
        r.readFully(scratch, 0, n);
        long result = 0L;
        for (int i = 0; i < n; i++) {
            result = (result << 8) | ((long) (scratch[i] & 0xff));
        }
        return result;
    }
}
