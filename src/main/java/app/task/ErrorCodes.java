/*
 * Publishes one shared list holding the codes 401, 403 and 404, also returned by
 * getRetryableCodes.
 */
package app.task;

import java.util.List;

import kotlin.collections.CollectionsKt;

public abstract class ErrorCodes {
    public static final List RETRYABLE_CODES = CollectionsKt.listOf(401, 403, 404);

    public static final List getRetryableCodes() {
        return RETRYABLE_CODES;
    }
}
