package app.update

/**
 * The state of the in-app self-update. The states carrying a release are the *State classes
 * of this package (ReadyState, NeedsPermissionState); the ones without data are nested here.
 */
sealed interface UpdateState {
    /** Nothing checked yet, or the last result was cleared. */
    data object Idle : UpdateState

    /** Self-update is switched off by the update policy. */
    data object Disabled : UpdateState

    /** A check for a newer release is running. */
    data object Checking : UpdateState
}
