package app.media2

import java.util.concurrent.ConcurrentHashMap

/**
 * Per-service health tracker shared by the HTTP clients (the "gate"). Consecutive transient
 * failures close a service for a cooldown; a permanent failure (block page, 401, 403) closes it
 * until a success is recorded. Keyed by service name, e.g. "Jikan".
 */
class ModelSort {
    private val cooldowns = ProviderCooldowns()
    private val failures = ConcurrentHashMap<String, Int>()

    /** True while the service is not cooling down, so a request may be sent. */
    fun isOpen(name: String): Boolean = cooldowns.isAvailable(name)

    /** Asked once per call by clients that take no rate-limit permit of their own. */
    fun isAllowed(name: String): Boolean = isOpen(name)

    /** The service answered: its failure streak and any cooldown end. */
    fun recordSuccess(name: String) {
        failures.remove(name)
        cooldowns.clearCooldown(name)
    }

    /**
     * A permanent failure closes the service at once; transient ones only after
     * [FAILURE_THRESHOLD] in a row, and then for the timed cooldown.
     */
    fun recordFailure(name: String, permanent: Boolean) {
        if (permanent) {
            failures.remove(name)
            cooldowns.setCooldown(name, permanent = true)
            return
        }
        val streak = failures.merge(name, 1, Int::plus) ?: 1
        if (streak >= FAILURE_THRESHOLD) {
            failures.remove(name)
            cooldowns.setCooldown(name, permanent = false)
        }
    }

    companion object {
        private const val FAILURE_THRESHOLD = 3

        private val blockMarkers = listOf(
            "just a moment",
            "cf-browser-verification",
            "cf-chl",
            "captcha",
            "attention required",
            "access denied",
            "ddos-guard",
        )

        /**
         * True when [bodyStart] (the first characters of a response body) is an HTML challenge or
         * block page instead of the API answer. [code] is the HTTP status; a 2xx is passed as 200.
         */
        fun looksBlocked(code: Int, bodyStart: String): Boolean {
            val text = bodyStart.trimStart().lowercase()
            val isHtml = text.startsWith("<!doctype html") || text.startsWith("<html")
            if (!isHtml) return false
            if (blockMarkers.any { it in text }) return true
            // an HTML page answering 403 or 503 is a proxy/WAF page, not the API's own error body
            return code == 403 || code == 503
        }
    }
}
