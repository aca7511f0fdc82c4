package app.text

/**
 * Sign-in screen strings (ruAuthStrings, enAuthStrings). loginError, resetSent and resetError each
 * take one string argument at %1$s.
 */
data class AuthBundle(
    val brandSubtitle: String,
    val cardTitle: String,
    val cardSubtitle: String,
    val googleButton: String,
    val githubButton: String,
    val oauthDivider: String,
    val passwordLabel: String,
    val forgotPassword: String,
    val loginButton: String,
    val guestButton: String,
    val security: String,
    val oauthPasswordHint: String,
    val requireEmail: String,
    val loginError: String,
    val resetSent: String,
    val resetError: String,
)
