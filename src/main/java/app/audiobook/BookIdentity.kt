package app.audiobook

/** Официальное английское название произведения и имена авторов латиницей. */
data class BookIdentity(
    val englishTitle: String?,
    val englishAuthors: List<String>,
)
