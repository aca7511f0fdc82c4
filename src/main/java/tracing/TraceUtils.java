/*
 * Reports whether Android system tracing is currently enabled.
 */
package tracing;

import android.os.Trace;

public abstract class TraceUtils {
    public static boolean isTraceEnabled() {
        return Trace.isEnabled();
    }
}
