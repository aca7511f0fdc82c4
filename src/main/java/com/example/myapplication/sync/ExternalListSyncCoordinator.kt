/*
 * Models an OAuth token response for kotlinx.serialization. Snake_case JSON keys map to Kotlin
 * properties, and only access_token is required; the other fields default to null when absent.
 */
package com.example.myapplication.sync

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

object ExternalListSyncCoordinator {

    // ═════════════════════════════════════════════════════════════════════════
    // DATA CLASSES
    // ═════════════════════════════════════════════════════════════════════════

    @Serializable
    data class OAuthTokenJson(
        @SerialName("access_token") val accessToken: String,
        @SerialName("refresh_token") val refreshToken: String? = null,
        @SerialName("expires_in") val expiresIn: Int? = null,
        @SerialName("token_type") val tokenType: String? = null
    )

}
