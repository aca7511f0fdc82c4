package providers

import com.phnem.vetro.BuildConfig

/**
 * The external list services an account can be connected to (OAuth 2 authorization-code flow).
 * The client credentials come from the build; a blank client id leaves the service unconnectable.
 */
enum class AuthProvider(
    val title: String,
    val authorizeUrl: String,
    val tokenUrl: String,
    val scope: String,
    val clientId: String,
    val clientSecret: String,
) {
    SHIKIMORI(
        "Shikimori",
        "https://shikimori.one/oauth/authorize",
        "https://shikimori.one/oauth/token",
        "user_rates",
        BuildConfig.SHIKIMORI_CLIENT_ID,
        BuildConfig.SHIKIMORI_CLIENT_SECRET,
    ),
    ANILIST(
        "AniList",
        "https://anilist.co/api/v2/oauth/authorize",
        "https://anilist.co/api/v2/oauth/token",
        "",
        BuildConfig.ANILIST_CLIENT_ID,
        BuildConfig.ANILIST_CLIENT_SECRET,
    ),
}
