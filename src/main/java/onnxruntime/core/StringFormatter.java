/*
 * Static string-building helpers that append longs and strings to new or given StringBuilders,
 * plus checks that throw a NullPointerException on zero.
 */
package onnxruntime.core;

public abstract class StringFormatter {
    public static final int[] ONE_TO_NINE = {1, 2, 3, 4, 5, 6, 7, 8, 9};

    public static void requireNonZero(final int i) {
        if (i != 0) {
        } else {
            // Throwing null raises a NullPointerException, so zero is rejected without a message.
            throw null;
        }
    }

    /**
     * Appends to the caller's builder, which keeps the added text after the returned string is
     * taken.
     */
    public static String appendLongAndString(long j, String str, StringBuilder sb) {
        sb.append(j);
        sb.append(str);
        return sb.toString();
    }

    public static String concat2(String str, String str2) {
        return new StringBuilder(str).append(str2).toString();
    }

    public static String concat3(String str, String str2, String str3) {
        return new StringBuilder(str).append(str2).append(str3).toString();
    }

    public static String concat4(String str, String str2, String str3, String str4) {
        return new StringBuilder(str).append(str2).append(str3).append(str4).toString();
    }

    public static String appendAndGet(StringBuilder sb, String str, String str2) {
        sb.append(str);
        sb.append(str2);
        return sb.toString();
    }

    /**
     * Returns the builder rather than a string, e.g. (5, "a", "b") gives a builder holding "a5b".
     */
    public static StringBuilder buildLongAndString(long j, String str, String str2) {
        return new StringBuilder(str).append(j).append(str2);
    }

    public static StringBuilder buildConcat3(String str, String str2, String str3) {
        return new StringBuilder(str).append(str2).append(str3);
    }

    public static String plus(String str, String str2) {
        return str + str2;
    }

    public static int decrementNonZero(int i) {
        if (i != 0) {
            return i - 1;
        }
        throw null;
    }

    public static int[] copyOfSequence(int i) {
        int[] copyOf = new int[i];
        // Copies the first i entries of ONE_TO_NINE, e.g. i = 3 gives {1, 2, 3}; an i above 9
        // makes arraycopy throw an IndexOutOfBoundsException.
        System.arraycopy(ONE_TO_NINE, 0, copyOf, 0, i);
        return copyOf;
    }
}
