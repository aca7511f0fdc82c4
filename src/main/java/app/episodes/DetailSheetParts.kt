/*
 * Draws the parts of the details sheet: a title header that copies the title on tap, rows of
 * rounded chips, info rows, badges and the franchise list. One private chip composable sets the
 * look of the action chips, the next-release card, genres, dubs and seasons alike. buildInfoRows
 * turns the title's data into label–value pairs, leaving out any value that is missing, and
 * InfoRows lays those pairs out. All text is in Russian or English, chosen by a flag.
 */
package app.episodes

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRowScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.DateRange
import androidx.compose.material.icons.rounded.Favorite
import androidx.compose.material.icons.rounded.FavoriteBorder
import androidx.compose.material.icons.rounded.Star
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.anilist.ApiSearchResult
import app.anilist.Language
import app.details.NextRelease
import app.library.model.Anime
import app.library.model.WatchStatus
import com.example.myapplication.domain.seasons.SeasonInfo
import episodes.EpisodeListState

// The pieces the first commit's details sheet (DetailContent) calls and no file holds, written from those calls.

/** The title; a tap copies it (and tells [copiedMessage]). Other names of the title follow under it. */
@Composable
fun TitleHeader(title: String, altTitles: List<String>?, style: TextStyle, color: Color, copiedMessage: String) {
    // The context is read during composition because the click lambda needs it for the clipboard
    // service and the toast.
    val context = LocalContext.current
    Column {
        // A tap copies the title as a plain-text clip whose label is also the title, then shows
        // copiedMessage as a short toast.
        Text(title, Modifier.clickable {
            (context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).setPrimaryClip(ClipData.newPlainText(title, title))
            Toast.makeText(context, copiedMessage, Toast.LENGTH_SHORT).show()
        }, style = style, color = color)
        // A null list counts as empty. Blank names and repeats of the main title are dropped, so
        // ["", "Foo", "Title"] under the title "Title" shows only "Foo", at 70% of the header
        // colour's alpha.
        for (alt in altTitles.orEmpty().filter { it.isNotBlank() && it != title }) {
            Text(alt, color = color.copy(alpha = 0.7f), style = MaterialTheme.typography.bodyMedium)
        }
    }
}

/** One rounded chip of the sheet: an icon and a label, tapped for its action. */
@Composable
private fun SheetChip(icon: ImageVector?, label: String, isDark: Boolean, onClick: (() -> Unit)?) {
    // The fill is translucent, 8% white on a dark theme and 5% black on a light one, so the chip
    // tints whatever lies behind it.
    val fill = if (isDark) Color.White.copy(alpha = 0.08f) else Color.Black.copy(alpha = 0.05f)
    // RoundedCornerShape(50) is a 50% corner, which gives a pill. The click is added only when
    // onClick is non-null, so display-only chips get no ripple and no click semantics.
    Row(
        Modifier.clip(RoundedCornerShape(50)).background(fill)
            .let { if (onClick != null) it.clickable(onClick = onClick) else it }
            .padding(horizontal = 14.dp, vertical = 8.dp),
        horizontalArrangement = Arrangement.spacedBy(6.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // A null icon leaves only the label.
        if (icon != null) Icon(icon, contentDescription = null, tint = MaterialTheme.colorScheme.primary)
        Text(label)
    }
}

/** The sheet's chips: favourite, the title's rating (its mode), its watch dates, and the episode count. */
@Composable
fun FlowRowScope.DetailChips(
    entry: WatchStatus?,
    isRussian: Boolean,
    isDark: Boolean,
    onFavorite: () -> Unit,
    anime: Anime,
    playback: EpisodeListState,
    onShare: () -> Unit,
    onScoreClick: () -> Unit,
) {
    // A favourite shows the filled heart with "Favorite"; anything else shows the outline with
    // "Add to favorites".
    SheetChip(
        if (anime.isFavorite) Icons.Rounded.Favorite else Icons.Rounded.FavoriteBorder,
        if (anime.isFavorite) (if (isRussian) "В избранном" else "Favorite") else (if (isRussian) "В избранное" else "Add to favorites"),
        isDark, onFavorite,
    )
    SheetChip(Icons.Rounded.Star, if (isRussian) "Оценка" else "Rating", isDark, onShare)
    SheetChip(Icons.Rounded.DateRange, if (isRussian) "Даты просмотра" else "Watch dates", isDark, onScoreClick)
    // The episode count chip appears only when the total is above zero and cannot be tapped. A
    // total of 12 reads "12 ep.".
    if (playback.total > 0) SheetChip(null, if (isRussian) "${playback.total} эп." else "${playback.total} ep.", isDark, null)
}

/** The next episode the title's release tracking expects. */
@Composable
fun NextReleaseCard(nextRelease: NextRelease, isRussian: Boolean, isDark: Boolean) {
    // With episode 5 the label reads "Next episode: Episode 5". With a null episode, listOfNotNull
    // drops it and only "Next episode" is left.
    val episode = nextRelease.episode?.let { if (isRussian) "Серия $it" else "Episode $it" }
    SheetChip(null, listOfNotNull(if (isRussian) "Следующая серия" else "Next episode", episode).joinToString(": "), isDark, null)
}

/** The people (or titles) of the details, each as a small named badge. */
@Composable
fun ScoreBadges(people: List<*>, language: Language, size: Dp, spacing: Dp, color: Color) {
    // Each entry is shown by its toString(), spaced apart by [spacing].
    Row(horizontalArrangement = Arrangement.spacedBy(spacing)) {
        for (person in people) Text(person.toString(), color = color)
    }
}

/** The titles of the franchise; a tap on one is passed on. */
@Composable
fun FranchiseSection(franchise: List<String>, isRussian: Boolean, onPersonClick: () -> Unit) {
    SectionHeader(if (isRussian) "Франшиза" else "Franchise", MaterialTheme.colorScheme.onBackground)
    // Every title runs the same onPersonClick, which is not told which title was tapped.
    for (title in franchise) Text(title, Modifier.clickable(onClick = onPersonClick).padding(vertical = 4.dp))
}

/** The information rows: format, year, episodes, status, studio and the score (null when hidden). */
fun buildInfoRows(anime: Anime, details: ApiSearchResult?, isRussian: Boolean, extraInfo: String?, score: Float?, episodes: Int): List<Pair<String, String>> =
    listOfNotNull(
        details?.format?.let { (if (isRussian) "Формат" else "Format") to it },
        anime.releaseYear?.let { (if (isRussian) "Год" else "Year") to it.toString() },
        episodes.takeIf { it > 0 }?.let { (if (isRussian) "Эпизоды" else "Episodes") to (if (isRussian) "$it эп." else "$it ep.") },
        details?.statusRaw?.let { (if (isRussian) "Статус" else "Status") to it },
        extraInfo?.let { (if (isRussian) "Студия" else "Studio") to it },
        score?.takeIf { it > 0f }?.let { (if (isRussian) "Оценка" else "Score") to "★ $it" },
    )

/**
 * Label and value are pushed to opposite edges; only the label uses the surface-variant colour.
 */
@Composable
fun InfoRows(rows: List<Pair<String, String>>, isDark: Boolean) {
    Column(Modifier.fillMaxWidth()) {
        for ((label, value) in rows) {
            Row(Modifier.fillMaxWidth().padding(vertical = 4.dp), horizontalArrangement = Arrangement.SpaceBetween) {
                Text(label, color = MaterialTheme.colorScheme.onSurfaceVariant)
                Text(value)
            }
        }
    }
}

@Composable
fun FlowRowScope.GenreChips(genres: List<String>, accentColor: Color, textColor: Color) {
    // Each genre is a plain, non-clickable chip with the light-theme fill.
    for (genre in genres) SheetChip(null, genre, false, null)
}

@Composable
fun FlowRowScope.DubChips(dubs: List<String>, accentColor: Color, textColor: Color) {
    // Each dub is drawn like a genre: a plain chip with the light-theme fill.
    for (dub in dubs) SheetChip(null, dub, false, null)
}

/** The title's seasons; a tap opens the episodes. */
@Composable
fun FlowRowScope.SeasonChips(seasons: List<SeasonInfo>, isRussian: Boolean, onSeasonClick: () -> Unit) {
    for (season in seasons) {
        // A missing title falls back to the season number, so a season with no title, number 2 and
        // 12 episodes reads "Season 2 · 12 ep.". Every season chip runs the same onSeasonClick.
        val name = season.title ?: if (isRussian) "Сезон ${season.seasonNumber}" else "Season ${season.seasonNumber}"
        SheetChip(null, if (isRussian) "$name · ${season.episodes} эп." else "$name · ${season.episodes} ep.", false, onSeasonClick)
    }
}
