package com.example.myapplication.media.source.movieseries.custom

import kotlinx.serialization.Serializable

/**
 * Where a manifest's credential goes: a request header or a query parameter, named by
 * [ManifestAuth.name] and prefixed with [ManifestAuth.prefix].
 */
@Serializable
enum class AuthKind {
    HEADER,
    QUERY,
}
