package app.enrichment;

/**
 * Stateless back-off math.
 *
 * Maps a retry counter to a delay bucket, then divides the bucket by the
 * multiplier (at least 1).
 *
 * Buckets:
 *   retryCount <= 0    -> no delay
 *   retryCount <= 3    -> FIFTEEN_MINUTES_MS
 *   retryCount <= 10   -> THIRTY_MINUTES_MS
 *   retryCount > 10    -> SIXTY_MINUTES_MS
 *
 * The delay is always at least FIVE_MINUTES_MS unless the counter
 * is zero or less (no backoff applied).
 */
public abstract class BackoffDelays {

    public static final int ZERO_DELAY_FLAG = 0;
    public static final long FIVE_MINUTES_MS = 5 * 60 * 1000L;
    public static final long FIFTEEN_MINUTES_MS = 15 * 60 * 1000L;
    public static final long THIRTY_MINUTES_MS = 30 * 60 * 1000L;
    public static final long SIXTY_MINUTES_MS = 60 * 60 * 1000L;

    /**
     * Example: retryCount 5, multiplier 4 gives 30 min / 4 = 7.5 min; multiplier 8 gives 3.75 min,
     * raised to the five-minute floor.
     */
    public static long computeBackoff(int retryCount, int baseMultiplier) {
        if (retryCount <= ZERO_DELAY_FLAG) return 0L;

        long bucket;
        if (retryCount <= 3) bucket = FIFTEEN_MINUTES_MS;
        else if (retryCount <= 10) bucket = THIRTY_MINUTES_MS;
        else bucket = SIXTY_MINUTES_MS;

        // Multipliers below 1, including zero and negatives, count as 1, avoiding division by
        // zero.
        long divisor = baseMultiplier < 1 ? 1 : baseMultiplier;
        long delay = bucket / divisor;
        // Floor applies only after a positive retry count; a count of zero or less already
        // returned 0.
        if (delay < FIVE_MINUTES_MS) return FIVE_MINUTES_MS;
        return delay;
    }

}
