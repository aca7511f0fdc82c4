/*
 * Draws the home's updates inbox: a bell button that counts pending AnimeUpdate items and a sheet
 * that lists them as glass cards. HomeUpdatesInbox reads the library view model's state and keeps
 * the sheet's open flag. It hands the sheet lambdas that find covers in the library, format the
 * episode line, and route clicks and dismissals back to the view model. One FlowSource is shared:
 * the bell writes its window centre into it, and the sheet reads that centre so cards can fly back
 * to it. ExitingUpdate keeps a dismissed card's last window bounds for that exit.
 */
package app.ui.updates

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.boundsInWindow
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.zIndex
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import app.anilist.Language
import app.home.LibraryViewModel
import app.text.updateStrings
import com.example.myapplication.data.models.AnimeUpdate
import com.kyant.backdrop.Backdrop
import glass.GlassStyle
import glass.glassSurface
import images.CoverImage

/**
 * The fixed height that UpdateRow gives every card.
 */
val UpdateRowHeight = 76.dp

/** A swiped-away update, drawn at the window [bounds] its card had while the sheet closes. */
class ExitingUpdate(val update: AnimeUpdate, val bounds: Rect)

/** Where the bell button sits in the window; the sheet's cards fly back into its centre. */
class FlowSource {
    /**
     * Backed by Compose state, so readers see the bell's new position after it moves; it stays
     * Offset.Zero until the first layout report.
     */
    var center by mutableStateOf(Offset.Zero)

    fun update(coordinates: LayoutCoordinates) {
        // Uses window coordinates, so this centre is in the same space as card bounds taken with
        // boundsInWindow.
        center = coordinates.boundsInWindow().center
    }
}

/** The inbox's labels in [language]; the title and counts come from the update notifications' strings. */
internal fun notificationStrings(language: Language): NotificationStrings {
    // Only the clear-all label is chosen here, with one literal for RU and "Clear all" for every
    // other language; the other labels come from updateStrings.
    val updates = updateStrings(language)
    val russian = language == Language.RU
    // Arguments are positional: title, clear-all, up to date, checking, then the bell's content
    // description.
    return NotificationStrings(
        updates.updatesTitle,
        if (russian) "\u041e\u0447\u0438\u0441\u0442\u0438\u0442\u044c \u0432\u0441\u0435" else "Clear all",
        updates.updatesUpToDate,
        updates.updatesChecking,
        updates.nottifCheckUpdatesCd,
    )
}

/** One update of the inbox: the title's cover, its name and the episode line, on a glass card. */
@Composable
fun UpdateRow(
    update: AnimeUpdate,
    coverPath: String?,
    subtitle: String,
    isDark: Boolean,
    backdrop: Backdrop,
    glassStyle: GlassStyle,
    contentColor: Color,
    accentColor: Color,
    enabled: Boolean,
    onClick: () -> Unit,
) {
    val shape = RoundedCornerShape(22.dp)
    // clip comes before glassSurface and clickable, so the glass and the press ripple stay inside
    // the rounded shape; padding comes last, so it insets only the content.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(UpdateRowHeight)
            .clip(shape)
            .glassSurface(backdrop, shape, glassStyle)
            .clickable(enabled = enabled, onClick = onClick)
            .padding(horizontal = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // A tinted placeholder tile that follows isDark and is drawn whether or not a cover
        // exists.
        Box(
            Modifier.size(52.dp).clip(RoundedCornerShape(12.dp))
                .background(if (isDark) Color(0xFF2C2C2E) else Color(0xFFEFEFF0)),
        ) {
            // When coverPath is null, only the tinted tile shows.
            if (coverPath != null) CoverImage(coverPath, update.animeTitle, Modifier.size(52.dp))
        }
        Spacer(Modifier.width(12.dp))
        // weight(1f) gives the text the width left over, so a long title is ellipsized on one
        // line.
        Column(Modifier.weight(1f)) {
            Text(update.animeTitle, color = contentColor, fontWeight = FontWeight.SemiBold, maxLines = 1, overflow = TextOverflow.Ellipsis)
            Text(subtitle, color = accentColor, style = MaterialTheme.typography.bodySmall)
        }
    }
}

/**
 * The home's bell and the updates sheet it opens: the bell counts the inbox, a card opens its title
 * (the OPEN_ANIME intent, as the update notification does), a swipe or "clear all" dismisses.
 */
@Composable
fun HomeUpdatesInbox(viewModel: LibraryViewModel, language: Language, backdrop: Backdrop, modifier: Modifier) {
    val context = LocalContext.current
    // The open flag survives recomposition through remember, but it is not saved across
    // configuration changes.
    val open = remember { mutableStateOf(false) }
    val anchor = remember { FlowSource() }
    val state by viewModel.uiState.collectAsState()
    val library by viewModel.libraryItemsState.collectAsState()
    // Only AnimeUpdate entries are shown, and only they count toward the bell; other update kinds
    // in the state are left out.
    val updates = state.updates.filterIsInstance<AnimeUpdate>()
    // The labels are rebuilt only when the language changes, while the episode format is read on
    // every recomposition.
    val strings = remember(language) { notificationStrings(language) }
    val newEpisodes = updateStrings(language).nottifNewEpisodesFormat
    // The bell's count is the same filtered list the sheet shows, and tapping the bell only opens
    // the sheet.
    BellButton(updates.size, false, backdrop, anchor, strings.bell, { open.value = true }, modifier, 48.dp)
    // The cover lambda finds the library item with the update's id and normalizes its image file
    // name; it returns null before the library loads or when no item has that id. The subtitle
    // formats the count of new episodes, e.g. latest 12 and previous 9 give 3. A card click closes
    // the sheet before the view model opens the title. Clear all dismisses each shown update one
    // at a time.
    UpdatesSheet(
        open.value, updates,
        { id -> library?.firstOrNull { it.id == id }?.imageFileName?.let(viewModel::normalize) },
        { String.format(newEpisodes, it.latestEpisode - it.previousEpisode) },
        { anchor.center }, backdrop, strings,
        { open.value = false; viewModel.onUpdateClicked(it, context) },
        viewModel::dismissUpdate,
        { updates.forEach(viewModel::dismissUpdate) },
        { open.value = false },
        Modifier.zIndex(9f),
    )
}
