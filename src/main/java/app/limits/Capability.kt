package app.limits

import kotlinx.serialization.Serializable

/**
 * Capabilities a provider package declares (serialized as [com.example.myapplication.media.source.sdk.PackageCapability]).
 */
@Serializable
enum class Capability {
    SEARCH_BY_EXTERNAL_ID,
    SUBTITLES,
    VARIANTS,
    DOWNLOAD,
}
