/*
 * Maps a stream failure to a recovery action based on its cause, its HTTP status, how much media
 * is buffered and whether the current source was already retried. A watchdog trigger and the
 * statuses 403, 404 and 410 are handled first; everything else shares one buffered-time rule.
 */
package app.playback;

public final class RetryPolicy {
    public final ErrorReport decide(StreamRecoveryInput x) {
        boolean retryAlreadyUsed = x.getRetryAlreadyUsed();
        long bufferedDurationMs = x.getBufferedDurationMs();
        boolean hasFallback = x.getHasFallback();
        if (x.getTrigger() == StreamFailureCause.WATCHDOG) {
            // A watchdog stall never retries the current source: switch to a fallback if there is one,
            // otherwise re-resolve.
            return hasFallback ? ErrorReport.SWITCH_CANDIDATE : ErrorReport.RERESOLVE;
        }
        Integer httpStatus = x.getHttpStatus();
        // A 403 always re-resolves, even when a fallback exists.
        if (httpStatus != null && httpStatus.intValue() == 403) {
            return ErrorReport.RERESOLVE;
        }
        // A 404 or 410 never retries the same source.
        if ((httpStatus != null && httpStatus.intValue() == 404) || (httpStatus != null && httpStatus.intValue() == 410)) {
            return hasFallback ? ErrorReport.SWITCH_CANDIDATE : ErrorReport.RERESOLVE;
        }
        if ((httpStatus != null && httpStatus.intValue() == 429) || (httpStatus != null && httpStatus.intValue() == 503)) {
            return (bufferedDurationMs < 8000L || retryAlreadyUsed) ? (hasFallback ? ErrorReport.SWITCH_CANDIDATE : ErrorReport.RERESOLVE) : ErrorReport.RETRY_CURRENT;
        }
        // Applies to null statuses as well. For example, with 10000 ms buffered and no retry used
        // yet, the result is RETRY_CURRENT. With 5000 ms buffered, or after the retry has been
        // used, the result is SWITCH_CANDIDATE if a fallback exists and RERESOLVE otherwise.
        return (bufferedDurationMs < 8000L || retryAlreadyUsed) ? (hasFallback ? ErrorReport.SWITCH_CANDIDATE : ErrorReport.RERESOLVE) : ErrorReport.RETRY_CURRENT;
    }
}
