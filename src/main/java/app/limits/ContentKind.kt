package app.limits

import kotlinx.serialization.Serializable

/**
 * Media types a provider package declares (serialized as [com.example.myapplication.media.source.sdk.PackageMediaType]).
 */
@Serializable
enum class ContentKind {
    MOVIE,
    SERIES,
}
