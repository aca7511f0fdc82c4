package app.library.model

/** Outcome of the last update check, stored by name under app_update_persisted_kind. */
enum class PersistedUpdateKind {
    NONE,
    UP_TO_DATE,
    AVAILABLE,
    FAILED,
}
