/*
 * Wraps the package that passed validation, as a Validation outcome carrying it.
 */
package app.limits

import com.example.myapplication.media.source.sdk.ProviderPackage

/** Package is valid. */
data class ValidResult(val pkg: ProviderPackage) : Validation {
    override fun toString(): String = "Valid(pkg=$pkg)"
}
