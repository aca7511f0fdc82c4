package app.sync

import java.time.Instant
import java.time.OffsetDateTime

/**
 * Converts a timestamp string to epoch millis; strings that `Instant.parse`
 * rejects are parsed as an `OffsetDateTime` instead.
 */
fun parseEpochMillis(raw: String): Long = try {
    // Instant.parse accepts only UTC "Z" strings; explicit offsets such as "+03:00" reach the
    // fallback.
    Instant.parse(raw)
} catch (e: Throwable) {
    // Any failure here propagates, so input that neither parser accepts throws.
    OffsetDateTime.parse(raw).toInstant()
}.toEpochMilli()

/** Composite progress-push key, namespaced by user. */
fun progressPushKey(profileId: String?, userId: String) = "progress_push_v1_${profileId}_${userId}"
