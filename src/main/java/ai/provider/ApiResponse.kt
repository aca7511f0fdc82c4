package ai.provider

/** A model's reply and the provider that gave it. */
data class ApiResponse(val provider: AnimeEntry, val text: String)
