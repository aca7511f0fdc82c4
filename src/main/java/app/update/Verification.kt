package app.update

/** Outcome of checking a downloaded APK. */
sealed interface VerificationResult

/** The APK is an update of this app, signed like the installed one. */
data object VerificationOk : VerificationResult

/** The APK cannot be installed as an update; [reason] says why. */
data class VerificationFailed(val reason: String) : VerificationResult
