package app.model

/** A short message the status host shows over every screen (the home view model's statusState). */
data class StatusMessage(
    val text: String,
    val isError: Boolean = false,
)
