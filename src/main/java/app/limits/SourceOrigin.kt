package app.limits

import com.example.myapplication.media.source.movieseries.custom.InstalledSource
import com.example.myapplication.media.source.movieseries.custom.InstalledSourceDefinition

/** Who vouches for a provider package: nobody ([UnsignedOrigin]) or the holder of a key. */
sealed interface SourceOrigin

/** The package carries no signature. */
data object UnsignedOrigin : SourceOrigin

/** The package is signed; [label] is the signer's public key as the package gives it. */
data class SignedOrigin(val label: String) : SourceOrigin

/** The installed version ([value]) of a package and who signed it, for the update check. */
data class SourceKey(val value: String, val origin: SourceOrigin) {
    companion object {
        /** Null for sources that are not provider packages. */
        fun of(source: InstalledSource): SourceKey? {
            val definition = source.definition as? InstalledSourceDefinition.Package ?: return null
            return SourceKey(definition.pkg.version, definition.signerKey?.let(::SignedOrigin) ?: UnsignedOrigin)
        }
    }
}
