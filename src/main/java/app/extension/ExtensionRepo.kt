package app.extension

/**
 * Equality comes from the data class and compares only indexUrls. toString and hashCode are
 * overridden, but equals is not.
 */
data class ExtensionRepo(val indexUrls: List<String>) {
    // The repo name and signing fingerprint are fixed, so they only show up in the text and the hash.
    override fun toString(): String =
        "MihonRepo(name=Keiyoushi, indexUrls=$indexUrls, signingFingerprint=9add655a78e96c4ec7a53ef89dccb557cb5d767489fac5e785d671a5a75d4da2)"

    /**
     * The hash depends only on indexUrls, added to fixed constants, so repos that compare equal
     * always hash equal.
     */
    override fun hashCode(): Int = (indexUrls.hashCode() + 1891753308) * 31 - 1565271553

    /**
     * DEFAULT lists its index URLs in fallback order. SUPPORTED_VERSIONS and LANGUAGE_PACKAGES are
     * fixed sets that are never derived from the index.
     */
    companion object {
        // Keiyoushi's index: the raw GitHub URL first, then the jsDelivr CDN
        // mirror of the very same path.
        val DEFAULT = ExtensionRepo(
            listOf(
                "https://raw.githubusercontent.com/keiyoushi/extensions/repo/index.json",
                "https://cdn.jsdelivr.net/gh/keiyoushi/extensions@repo/index.json"
            )
        )

        // Supported Tachiyomi extension library versions.
        val SUPPORTED_VERSIONS = setOf("1.6")

        // Extension packages offered for each app language. The English group
        // also holds the cross-language `all` packages.
        val LANGUAGE_PACKAGES: Map<String, List<String>> = mapOf(
            "ru" to listOf(
                "eu.kanade.tachiyomi.extension.ru.mangalib",
                "eu.kanade.tachiyomi.extension.ru.readmanga",
                "eu.kanade.tachiyomi.extension.ru.mintmanga",
                "eu.kanade.tachiyomi.extension.ru.senkuro",
                "eu.kanade.tachiyomi.extension.ru.mangabuff",
                "eu.kanade.tachiyomi.extension.ru.desu",
                "eu.kanade.tachiyomi.extension.ru.inkstory",
                "eu.kanade.tachiyomi.extension.ru.mangachan",
                "eu.kanade.tachiyomi.extension.ru.seimanga",
                "eu.kanade.tachiyomi.extension.ru.comx",
                "eu.kanade.tachiyomi.extension.ru.astramanga",
                "eu.kanade.tachiyomi.extension.ru.usagi",
                "eu.kanade.tachiyomi.extension.ru.mangapoisk",
            ),
            "en" to listOf(
                "eu.kanade.tachiyomi.extension.en.asurascans",
                "eu.kanade.tachiyomi.extension.en.weebcentral",
                "eu.kanade.tachiyomi.extension.en.mangakakalot",
                "eu.kanade.tachiyomi.extension.en.manganelo",
                "eu.kanade.tachiyomi.extension.en.flamecomics",
                "eu.kanade.tachiyomi.extension.all.mangafire",
                "eu.kanade.tachiyomi.extension.all.comicklive",
                "eu.kanade.tachiyomi.extension.all.mangaplus",
                "eu.kanade.tachiyomi.extension.all.webtoons",
            ),
        )
    }
}
