package app.sourceimport

/**
 * Outcome of a source import as the settings screen shows it: installed, waiting for the user to
 * review a provider package, rejected with a message, or the summed outcome of a source list.
 */
sealed interface InstallState

/** The source was saved; [source] is its entry as the installed list shows it. */
data class Installed(val source: CustomSourceSummary) : InstallState

/** A provider package that is saved only once the user confirms [source]. */
data class ReviewRequired(val source: PackagePreview) : InstallState

/** Nothing was installed; [message] tells why. */
data class Rejected(val message: String) : InstallState

/**
 * Outcome of a source list: [installedCount] sources saved, [needsReview] packages waiting for the
 * user, and one [issues] entry per entry that failed.
 */
data class Bundle2(
    val installedCount: Int,
    val needsReview: List<PackagePreview>,
    val issues: List<Rejected>,
) : InstallState
