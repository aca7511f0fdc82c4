package app.di2

import org.koin.core.qualifier.Qualifier
import org.koin.core.qualifier.named

/**
 * Qualifiers that tell apart the several singles of one type (HTTP clients, rate limiters) in the
 * Koin modules. A definition and its lookups must use the same key.
 */
object DefaultsKeys {
    /** The shared Ktor client that the bootstrap and the AI endpoint use. */
    val httpClientQualifier: Qualifier = named("http_client")

    /** The limiter that throttles the manga extension repository. */
    val rateLimiter: Qualifier = named("extension_rate")

    val apiQualifier: Qualifier = named("api_limiter_1")
    val secondApiQualifier: Qualifier = named("api_limiter_2")
    val thirdApiQualifier: Qualifier = named("api_limiter_3")
    val fourthApiQualifier: Qualifier = named("api_limiter_4")
    val fifthApiQualifier: Qualifier = named("api_limiter_5")
    val sixthApiQualifier: Qualifier = named("api_limiter_6")
    val seventhApiQualifier: Qualifier = named("api_limiter_7")
    val eighthApiQualifier: Qualifier = named("api_limiter_8")

    /** The second Ktor client (content negotiation, user agent, timeouts). */
    val linkClientQualifier: Qualifier = named("link_client")
}
