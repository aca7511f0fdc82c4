/*
 * Serializable cookie header and optional user agent per domain; updatedAt defaults to
 * construction time in epoch milliseconds.
 */
package com.example.myapplication.media.cookies

import kotlinx.serialization.Serializable

@Serializable
internal data class MediaCookieProfile(
    val domain: String,
    val cookieHeader: String,
    val userAgent: String? = null,
    val updatedAt: Long = System.currentTimeMillis()
)
