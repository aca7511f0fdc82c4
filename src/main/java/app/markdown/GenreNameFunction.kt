/*
 * Packs a genre repository and a language into a one-argument function, so a caller that only has
 * a genre key string can get its localized name.
 */
package app.markdown

import app.anilist.Language
import app.genres.GenreRepository
import kotlin.jvm.internal.FunctionReferenceImpl
import kotlin.jvm.internal.Intrinsics

/**
 * Function reference that resolves a genre key to its name in the given language.
 */
class GenreNameFunction constructor(
    @JvmField val repository: GenreRepository,
    @JvmField val language: Language,
) : FunctionReferenceImpl(
    1,
    Intrinsics.Kotlin::class.java,
    "genreName",
    "StatsInsightsSection\$genreName(Lcom/example/myapplication/data/repository/GenreRepository;Lcom/example/myapplication/network/AppLanguage;Ljava/lang/String;)Ljava/lang/String;",
    0
), Function1<String, Any?> {

    /**
     * Forwards the key straight to localizedName with the stored language. Nothing is cached here.
     */
    override fun invoke(s: String): String {
        return repository.localizedName(s, language)
    }
}
