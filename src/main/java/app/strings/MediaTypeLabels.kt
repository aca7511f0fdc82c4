package app.strings

import app.library.model.AnimeDetails

/** The manga tab's label: the manga half of the "Anime / Manga" category, in the strings' language. */
fun AnimeDetails.mangaLabel(): String = categoryAnimeManga.substringAfterLast('/').trim()

/** The series tab's label. */
fun AnimeDetails.seriesLabel(): String = categorySeriesLocalized

/** The films' label. */
fun AnimeDetails.movieLabel(): String = categoryMoviesLocalized
