package app.limits

import app.sourceimport.LookupConstants
import com.example.myapplication.media.source.sdk.ProviderPackage
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull

/** Checks a decoded provider package before it may be previewed or installed. */
object PackageValidator {
    /** The package format this version reads. */
    const val FORMAT = 1

    /** The SDK level the app offers to packages; a package's [ProviderPackage.sdk] range must hold it. */
    const val SDK_LEVEL = 1

    private val hostPattern = Regex("[A-Za-z0-9]([A-Za-z0-9-]{0,61}[A-Za-z0-9])?(\\.[A-Za-z0-9]([A-Za-z0-9-]{0,61}[A-Za-z0-9])?)+")

    fun validate(pkg: ProviderPackage): Validation {
        if (pkg.format != FORMAT) return InvalidResult("Unsupported package format ${pkg.format}")
        if (!LookupConstants.identifierPattern.matches(pkg.id)) return InvalidResult("Invalid package id")
        if (pkg.name.isBlank()) return InvalidResult("The package has no name")
        if (pkg.version.isBlank()) return InvalidResult("The package has no version")
        if (SDK_LEVEL < pkg.sdk.min || SDK_LEVEL > pkg.sdk.max) {
            return InvalidResult("The package needs SDK ${pkg.sdk.min}..${pkg.sdk.max}")
        }
        if (pkg.mediaTypes.isEmpty()) return InvalidResult("The package declares no media types")
        if (pkg.allowedHosts.isEmpty()) return InvalidResult("The package declares no hosts")
        pkg.allowedHosts.firstOrNull { !hostPattern.matches(it) }?.let { return InvalidResult("Invalid host $it") }
        val operations = pkg.operations
        if (operations.search == null && operations.streams == null) {
            return InvalidResult("The package has no search or streams operation")
        }
        // Every request a package makes must go to one of the hosts it declares.
        val urls = listOfNotNull(operations.search?.request?.url, operations.units?.request?.url, operations.streams?.request?.url)
        for (url in urls) {
            val parsed = url.replace(LookupConstants.placeholderPattern, "x").toHttpUrlOrNull()
                ?: return InvalidResult("Invalid request URL $url")
            if (!parsed.isHttps && !pkg.allowInsecureHttp) return InvalidResult("The request URL must use https: $url")
            if (parsed.host !in pkg.allowedHosts) return InvalidResult("${parsed.host} is not among the package's hosts")
        }
        return ValidResult(pkg)
    }
}
