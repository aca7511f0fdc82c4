package app.util

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.audiobook.ui.BookSelection
import app.audiobook.ui.BooksHomeStrings
import app.audiobook.ui.drawBookCover
import app.media2.ProviderDefaults
import com.example.myapplication.audiobooks.data.CachedBook
import theme.backgroundBrush
import app.wikidata.AnimeIds
import app.wikidata.CrossIds
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.intOrNull

object AppHelpers {
    /**
     * The books page's sheet of one book (a book of the library, which has no source page): its cover, title,
     * authors, narrators and length, and Listen ([onPlay]); a tap beside it or back closes it. Nothing shows while
     * [book] is null.
     */
    @JvmStatic
    @Composable
    fun BookDetails(
        book: CachedBook?,
        strings: BooksHomeStrings,
        dark: Boolean,
        selection: BookSelection?,
        onPlay: (Any?) -> Unit,
        onDismiss: () -> Unit,
    ) {
        if (book == null) return
        BackHandler(onBack = onDismiss)
        val ink = if (dark) Color.White else Color(0xFF111111)
        Box(Modifier.fillMaxSize().background(Color.Black.copy(alpha = 0.4f)).clickable(null, null, onClick = onDismiss)) {
            Column(
                Modifier.align(Alignment.BottomCenter).fillMaxWidth().clip(RoundedCornerShape(topStart = 24.dp, topEnd = 24.dp))
                    .background(backgroundBrush(dark)).clickable(null, null) {}.navigationBarsPadding()
                    // The app's bottom bar floats over the page's foot, as the list's padding leaves it room.
                    .padding(start = 24.dp, top = 20.dp, end = 24.dp, bottom = 100.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                drawBookCover(book, Modifier.width(80.dp).aspectRatio(2f / 3f))
                Spacer(Modifier.height(12.dp))
                Text(book.title, color = ink, fontSize = 22.sp, fontWeight = FontWeight.Bold, textAlign = TextAlign.Center)
                Text(book.authors.joinToString(), color = ink.copy(alpha = 0.6f), fontSize = 14.sp, textAlign = TextAlign.Center)
                if (book.narrators.isNotEmpty()) {
                    Text(book.narrators.joinToString(), color = ink.copy(alpha = 0.6f), fontSize = 14.sp, textAlign = TextAlign.Center)
                }
                book.durationSec?.let { Text(strings.duration(it), color = ink.copy(alpha = 0.6f), fontSize = 14.sp) }
                Spacer(Modifier.height(12.dp))
                Button(onClick = { onPlay(book); onDismiss() }) { Text(strings.listen) }
            }
        }
    }

    /**
     * Reads the anime-lists id map (a JSON array of {anilist_id, mal_id, kitsu_id, anidb_id,
     * thetvdb_id, themoviedb_id, imdb_id, type, season}). A numeric themoviedb_id is a movie id for
     * type MOVIE and a series id otherwise; an object form carries "tv"/"movie" itself. imdb_id
     * may list several ids separated by commas. Entries that are not objects are skipped.
     */
    fun parseTmdbResults(body: String): List<AnimeIds> {
        val entries = ProviderDefaults.json.parseToJsonElement(body) as? JsonArray ?: return emptyList()
        return entries.mapNotNull { element ->
            val entry = element as? JsonObject ?: return@mapNotNull null
            val format = entry.text("type")
            val isMovie = format.equals("MOVIE", ignoreCase = true)
            val tmdb = entry["themoviedb_id"]
            val tmdbObject = tmdb as? JsonObject
            val tmdbNumber = (tmdb as? JsonPrimitive)?.intOrNull
            val imdb = entry.text("imdb_id").orEmpty()
                .split(',').map { it.trim() }.filter { it.startsWith("tt") }
            val season = entry["season"] as? JsonObject
            AnimeIds(
                ids = CrossIds(
                    imdb = imdb.firstOrNull(),
                    tmdbMovie = tmdbObject?.int("movie") ?: tmdbNumber?.takeIf { isMovie },
                    tmdbTv = tmdbObject?.int("tv") ?: tmdbNumber?.takeUnless { isMovie },
                    tvdb = entry.int("thetvdb_id") ?: entry.int("tvdb_id"),
                    mal = entry.int("mal_id"),
                    anilist = entry.int("anilist_id"),
                    kitsu = entry.int("kitsu_id"),
                    anidb = entry.int("anidb_id"),
                ),
                imdb = imdb,
                format = format,
                tvdbSeason = season?.int("tvdb"),
                tmdbSeason = season?.int("tmdb"),
            )
        }
    }

    private fun JsonObject.text(key: String): String? =
        (this[key] as? JsonPrimitive)?.takeIf { it.isString }?.contentOrNull?.takeIf { it.isNotBlank() }

    private fun JsonObject.int(key: String): Int? = (this[key] as? JsonPrimitive)?.intOrNull?.takeIf { it > 0 }
}
