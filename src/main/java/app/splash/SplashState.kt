package app.splash

/** Where startup stands; the splash shows it until the start route is known. */
sealed interface SplashState {
    /** Nothing decided yet. */
    data object Idle : SplashState

    /** Files are being moved out of the legacy storage. */
    data object MigratingLegacyStorage : SplashState

    /** A pending data migration is running. */
    data object Migrating : SplashState

    /** The collection folder has to be granted again before startup can go on. */
    data object NeedsCollectionAccess : SplashState

    /** Startup is done; [destination] is "home" or "welcome". */
    data class Completed(val destination: String) : SplashState
}
