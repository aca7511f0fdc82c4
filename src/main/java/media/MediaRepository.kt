package media

import com.example.myapplication.network.remanga.dto.TitleV2Dto
import io.ktor.client.HttpClient

/** Title search against the Remanga catalogue, over the shared HTTP client. */
class MediaRepository(val client: HttpClient) {

    companion object {
        /**
         * How well [title] answers a lower-cased query: 3 for an equal name, 2 for a name that
         * starts with it, 1 for one that contains it, 0 otherwise; the best of its names counts.
         */
        fun titleScore(repo: MediaRepository, title: TitleV2Dto, queryLower: String): Int =
            listOfNotNull(title.mainName, title.secondaryName)
                .map { it.trim().lowercase() }
                .maxOfOrNull { name ->
                    when {
                        name == queryLower -> 3
                        name.startsWith(queryLower) -> 2
                        name.contains(queryLower) -> 1
                        else -> 0
                    }
                } ?: 0
    }
}
