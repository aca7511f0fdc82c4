/*
 * Small helpers: fixed int-to-int and int-to-name tables, one step of a 31-style running hash for
 * several value kinds, string-building shortcuts, and a numeric ranking of InstallState subtypes.
 */
package app.sourceimport;

import java.util.List;

import kotlin.jvm.functions.Function1;

import app.graphics.Color2;

public abstract class HashUtils {
    /**
     * Inverts 1..5 onto 40 down to 0 in steps of 10. Any other input throws NullPointerException
     * through throw null.
     */
    public static final int priorityOf(int priority) {
        switch (priority) {
            case 1:
                return 40;
            case 2:
                return 30;
            case 3:
                return 20;
            case 4:
                return 10;
            case 5:
                return 0;
            default:
                throw null;
        }
    }

    /**
     * One chaining step adds the value's hash to the running hash i, then multiplies by i2. With
     * i2=31 this continues a field-by-field hash.
     */
    public static int combineFloatHash(float f, int i, int i2) {
        return (Float.hashCode(f) + i) * i2;
    }

    public static int combineFunctionHash(int i, int i2, Function1 function1) {
        return (function1.hashCode() + i) * i2;
    }

    public static int combineBooleanHash(int i, boolean z, int i2) {
        return (Boolean.hashCode(z) + i) * i2;
    }

    public static String joinWithList(String str, List list, String str2) {
        return new StringBuilder(str).append(list).append(str2).toString();
    }

    /**
     * Returns the builder's whole contents after appending, not only the two added values.
     */
    public static String appendFloatAndChar(StringBuilder sb2, float f, char c2) {
        sb2.append(f);
        sb2.append(c2);
        return sb2.toString();
    }

    public static void appendLongAndString(long j, String str, StringBuilder sb2) {
        sb2.append((Object) Color2.format(j));
        sb2.append(str);
    }

    /**
     * Unknown levels return the four-letter string "null", not a null reference.
     */
    public static String levelName(int i) {
        switch (i) {
            case 1:
                return "ERROR";
            case 2:
                return "WARN";
            case 3:
                return "INFO";
            case 4:
                return "DEBUG";
            case 5:
                return "TRACE";
            default:
                return "null";
        }
    }

    /**
     * Null yields -1 and an unlisted subtype yields -2. Checks run in this order, so a type
     * matching two branches gets the earlier index.
     */
    public static int typeIndex(InstallState installState) {
        if (installState == null) {
            return -1;
        }
        if (installState instanceof Installed) {
            return 0;
        }
        if (installState instanceof ReviewRequired) {
            return 1;
        }
        if (installState instanceof Rejected) {
            return 2;
        }
        if (installState instanceof Bundle2) {
            return 3;
        }
        return -2;
    }
}
