package com.example.myapplication.media.source.sdk

import app.limits.ContentKind
import kotlinx.serialization.KSerializer

/**
 * Media type tokens a package rule may produce.
 *
 * Serialization is delegated to [ContentKind].
 */
class PackageMediaType {
    companion object {
        /**
         * Decoded tokens come back typed as ContentKind rather than PackageMediaType.
         */
        fun serializer(): KSerializer<ContentKind> = ContentKind.serializer()
    }
}
