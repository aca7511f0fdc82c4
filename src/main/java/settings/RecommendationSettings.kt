package settings

import app.anilist.Language

/** The settings a recommendation refresh reads from the settings store (the start's settings flow): the titles' language. */
data class RecommendationSettings(val language: Language)
