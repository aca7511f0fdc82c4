package com.example.myapplication.media.source.sdk

import app.limits.Capability
import kotlinx.serialization.KSerializer

/**
 * Capabilities a package may declare.
 *
 * Serialization is delegated to [Capability].
 */
class PackageCapability {
    companion object {
        /**
         * Returned serializer yields Capability values, so callers receive Capability, not
         * PackageCapability.
         */
        fun serializer(): KSerializer<Capability> = Capability.serializer()
    }
}
