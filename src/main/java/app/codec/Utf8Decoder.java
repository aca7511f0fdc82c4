/*
 * Decodes a byte range as UTF-8 into a String, replacing each malformed, truncated, overlong or
 * surrogate-encoding sequence with U+FFFD instead of throwing. One loop walks the range, copying
 * ASCII runs directly and dispatching on the lead byte's high bits to two-, three- or four-byte
 * handling. Each path writes into a single char buffer and advances the read index by only the
 * bytes it judged part of the sequence, so a bad continuation byte is re-read as the start of the
 * next sequence.
 */
package app.codec;

import kotlin.text.StringsKt;

public abstract class Utf8Decoder {
    /**
     * Returns the text for bytes[beginIndex, endIndex); beginIndex is reused as the read cursor
     * and length as the write cursor, and only the first length chars become the string.
     */
    public static final String decodeUtf8(byte[] bytes, int beginIndex, int endIndex) {
        // A negative start, an end past the array or a reversed range throws
        // IndexOutOfBoundsException with size, beginIndex and endIndex in the message; an empty
        // range passes and yields an empty string.
        if (beginIndex < 0 || endIndex > bytes.length || beginIndex > endIndex) {
            StringBuilder sb = new StringBuilder("size=");
            sb.append(bytes.length);
            sb.append(" beginIndex=");
            sb.append(beginIndex);
            sb.append(" endIndex=");
            sb.append(endIndex);
            throw new IndexOutOfBoundsException(sb.toString());
        }
        // One char per input byte is always enough: one- to three-byte sequences yield one char
        // each and four-byte sequences yield at most two, so writes never overrun.
        char[] chars = new char[endIndex - beginIndex];
        int length = 0;
        while (beginIndex < endIndex) {
            byte b = bytes[beginIndex];
            int newLength;
            // A non-negative signed byte is 0x00..0x7F, plain ASCII.
            if (b >= 0) {
                // Copy a run of ASCII bytes directly
                newLength = length + 1;
                chars[length] = (char) b;
                beginIndex++;
                // Keeps copying until the first byte with the high bit set, so long ASCII
                // stretches skip the multibyte dispatch; newLength is the write cursor inside this
                // run.
                while (beginIndex < endIndex) {
                    byte next = bytes[beginIndex];
                    if (next < 0) {
                        break;
                    }
                    beginIndex++;
                    chars[newLength] = (char) next;
                    newLength++;
                }
            } else {
                int consumed;
                // Arithmetic shift of the signed byte: a result of -2 after >> 5 matches lead
                // bytes 0xC0..0xDF.
                if (b >> 5 == -2) {
                    // Two-byte sequence
                    int second = beginIndex + 1;
                    // A two-byte lead at the very end of the range emits one U+FFFD and consumes
                    // only itself.
                    if (endIndex <= second) {
                        newLength = length + 1;
                        chars[length] = (char) 65533;
                        consumed = 1;
                    } else {
                        byte b1 = bytes[second];
                        // Continuation bytes must match 10xxxxxx; otherwise only the lead is
                        // consumed so the bad byte is decoded on the next pass.
                        if ((b1 & 0xc0) != 128) {
                            newLength = length + 1;
                            chars[length] = (char) 65533;
                            consumed = 1;
                        } else {
                            // The XOR with 0xf80 cancels the sign-extended lead bits and the
                            // continuation marker; for C3 A9 the result is 0xE9 (é).
                            int codePoint = b << 6 ^ (b1 ^ 0xf80);
                            // Values below 0x80 are overlong (C0 80 gives 0) and become U+FFFD,
                            // still consuming both bytes.
                            if (codePoint < 128) {
                                newLength = length + 1;
                                chars[length] = (char) 65533;
                            } else {
                                newLength = length + 1;
                                chars[length] = (char) codePoint;
                            }
                            consumed = 2;
                        }
                    }
                } else {
                    // Leads that are not 0xE0..0xEF are finished inside this block and the loop
                    // continues; three-byte leads fall through to the code after it.
                    if (b >> 4 != -2) {
                        int nextLength;
                        // A result of -2 after >> 3 matches 0xF0..0xF7, the four-byte leads.
                        if (b >> 3 == -2) {
                            // Four-byte sequence, written as a surrogate pair
                            int fourth = beginIndex + 3;
                            int skip;
                            // With fewer than four bytes left, one U+FFFD covers the lead plus
                            // however many valid continuation bytes follow it, 1 to 3 bytes in
                            // total.
                            if (endIndex <= fourth) {
                                nextLength = length + 1;
                                chars[length] = '\ufffd';
                                int second = beginIndex + 1;
                                if (endIndex <= second || (bytes[second] & 0xc0) != 128) {
                                    skip = 1;
                                } else {
                                    int third = beginIndex + 2;
                                    if (endIndex <= third || (bytes[third] & 0xc0) != 128) {
                                        skip = 2;
                                    } else {
                                        skip = 3;
                                    }
                                }
                            } else {
                                byte b1 = bytes[beginIndex + 1];
                                if ((b1 & 0xc0) != 128) {
                                    nextLength = length + 1;
                                    chars[length] = '\ufffd';
                                    skip = 1;
                                } else {
                                    byte b2 = bytes[beginIndex + 2];
                                    if ((b2 & 0xc0) != 128) {
                                        nextLength = length + 1;
                                        chars[length] = '\ufffd';
                                        skip = 2;
                                    } else {
                                        byte b3 = bytes[fourth];
                                        if ((b3 & 0xc0) == 128) {
                                            // Assembles 21 bits from the lead and three
                                            // continuations, the constant cancelling sign
                                            // extension and marker bits.
                                            int codePoint = b << 18 ^ (b3 ^ 0x381f80 ^ b2 << 6 ^ b1 << 12);
                                            // Values above U+10FFFF, in 0xD800..0xDFFF, or
                                            // overlong below 0x10000 each become a single U+FFFD
                                            // while all four bytes are consumed.
                                            if (codePoint > 1114111) {
                                                nextLength = length + 1;
                                                chars[length] = '\ufffd';
                                            } else if (55296 <= codePoint && codePoint < 57344) {
                                                nextLength = length + 1;
                                                chars[length] = '\ufffd';
                                            } else if (codePoint < 65536) {
                                                nextLength = length + 1;
                                                chars[length] = '\ufffd';
                                            } else {
                                                if (codePoint != 65533) {
                                                    // Splits into a UTF-16 surrogate pair: for F0 9F 98
                                                    // 80 the code point 0x1F600 gives high 0x7D + 0xD7C0
                                                    // = 0xD83D and low 0x200 + 0xDC00 = 0xDE00.
                                                    int low = length + 1;
                                                    chars[length] = (char) ((codePoint >>> 10) + 55232);
                                                    length += 2;
                                                    chars[low] = (char) ((codePoint & 0x3ff) + 56320);
                                                } else {
                                                    chars[length] = '\ufffd';
                                                    length++;
                                                }
                                                nextLength = length;
                                            }
                                            skip = 4;
                                        } else {
                                            // A bad fourth byte consumes the first three and is
                                            // re-read as a new lead.
                                            nextLength = length + 1;
                                            chars[length] = '\ufffd';
                                            skip = 3;
                                        }
                                    }
                                }
                            }
                            beginIndex += skip;
                        } else {
                            // Any other lead, such as a stray continuation byte 0x80..0xBF or
                            // 0xF8..0xFF, becomes one U+FFFD for that byte alone.
                            nextLength = length + 1;
                            chars[length] = '\ufffd';
                            beginIndex++;
                        }
                        // These paths update length themselves and continue, so the shared update
                        // at the loop end is skipped.
                        length = nextLength;
                        continue;
                    }
                    // Three-byte sequence
                    int third = beginIndex + 2;
                    // Truncated three-byte sequence: one U+FFFD covering the lead and, when it is
                    // a valid continuation, the second byte.
                    if (endIndex <= third) {
                        newLength = length + 1;
                        chars[length] = (char) 65533;
                        int second = beginIndex + 1;
                        if (endIndex <= second || (bytes[second] & 0xc0) != 128) {
                            consumed = 1;
                        } else {
                            consumed = 2;
                        }
                    } else {
                        byte b1 = bytes[beginIndex + 1];
                        if ((b1 & 0xc0) != 128) {
                            newLength = length + 1;
                            chars[length] = (char) 65533;
                            consumed = 1;
                        } else {
                            byte b2 = bytes[third];
                            if ((b2 & 0xc0) == 128) {
                                // For E2 82 AC this yields 0x20AC (€); the constant removes the
                                // sign extension and marker bits.
                                int codePoint = b << 12 ^ (b2 ^ 0xfffe1f80 ^ b1 << 6);
                                // Below 0x800 is overlong and 0xD800..0xDFFF are surrogate values;
                                // both become U+FFFD while consuming all three bytes.
                                if (codePoint < 2048) {
                                    newLength = length + 1;
                                    chars[length] = (char) 65533;
                                } else if (55296 <= codePoint && codePoint < 57344) {
                                    newLength = length + 1;
                                    chars[length] = (char) 65533;
                                } else {
                                    newLength = length + 1;
                                    chars[length] = (char) codePoint;
                                }
                                consumed = 3;
                            } else {
                                newLength = length + 1;
                                chars[length] = (char) 65533;
                                consumed = 2;
                            }
                        }
                    }
                }
                beginIndex += consumed;
            }
            length = newLength;
        }
        // Builds the string from only the filled prefix, which is shorter than the byte count
        // whenever multibyte sequences were merged.
        return StringsKt.concatToString(chars, 0, length);
    }
}
