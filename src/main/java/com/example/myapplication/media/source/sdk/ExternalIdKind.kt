package com.example.myapplication.media.source.sdk

import app.limits.ExternalIdSource
import kotlinx.serialization.KSerializer

/**
 * Identifier namespaces a package rule may declare.
 *
 * Serialization is delegated to [ExternalIdSource].
 */
class ExternalIdKind {
    companion object {
        /**
         * Values produced by this serializer are ExternalIdSource instances, not ExternalIdKind
         * ones.
         */
        fun serializer(): KSerializer<ExternalIdSource> = ExternalIdSource.serializer()
    }
}
