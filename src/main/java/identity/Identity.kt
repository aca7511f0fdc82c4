/*
 * Holds one sign-in identity as a kotlinx-serializable record; id, identityData, provider and
 * userId are required, while identityId and the three timestamps default to null.
 */
package identity

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject

@Serializable
data class Identity(
    val id: String,
    val identityData: JsonObject,
    val identityId: String? = null,
    val lastSignInAt: String? = null,
    val updatedAt: String? = null,
    val createdAt: String? = null,
    val provider: String,
    val userId: String,
)
