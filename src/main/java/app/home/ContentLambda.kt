/*
 * Builds the composable content of the search panel: a centered row of pill-shaped tabs, one per
 * media type plus an optional books tab, above a glass search bar. Each tab decides its highlight
 * from uiState and sends taps to viewModel.selectSearchTab, so selection changes come back through
 * the state and restyle the tabs. When the content enters composition it focuses the search field
 * and shows the keyboard.
 */
package app.home

import android.view.View
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.scale
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.kyant.backdrop.Backdrop
import app.glass.GlassSurface
import app.library.model.AnimeDetails
import app.library.model.MediaType2
import app.anilist.Language
import app.strings.mangaLabel
import app.strings.seriesLabel
import theme.AppFontFamily
import app.theme.scaleSpec

/**
 * Content lambdas for the AnimatedVisibility blocks of the search panel (the player top bar's stands in
 * [PlayerTopBarLambda]).
 */
object ContentLambda {

    /** Search panel: media type tabs above the search bar. */
    fun booksContent(
        keyboardController: SoftwareKeyboardController?,
        backdrop: Backdrop,
        details: AnimeDetails,
        language: State<Language>,
        viewModel: LibraryViewModel,
        uiState: State<HomeUiState>,
        focusRequester: FocusRequester,
        focusManager: FocusManager,
        view: View
    ): @Composable AnimatedVisibilityScope.() -> Unit = {
        Column(modifier = Modifier.fillMaxWidth()) {
            // The tab row is centered and keeps 12 dp of space above the search bar.
            Row(
                modifier = Modifier.fillMaxWidth().padding(bottom = 12.dp),
                horizontalArrangement = Arrangement.Center,
            ) {
                // These three entries are always shown; only their labels come from details.
                val tabs = listOf(
                    MediaType2.ANIME to details.contentTypeAnimeLabel,
                    MediaType2.MANGA to details.mangaLabel(),
                    MediaType2.SERIES to details.seriesLabel(),
                )
                // The books label is the Russian word when the language is RU and English for any
                // other language.
                val booksLabel = if (language.value == Language.RU) "Книги" else "Books"
                val booksTab: Pair<MediaType2?, String> = null to booksLabel
                // The books tab (null type) is only shown when books are available
                val displayLabel = listOfNotNull(if (viewModel.trackingSource == null) null else booksTab) + tabs
                displayLabel.forEach { (mediaType, label) ->
                    val isSelected = if (mediaType == null) {
                        // The books tab is highlighted whenever searchBooks is set, even if the
                        // filter still holds a media type.
                        uiState.value.searchBooks
                    } else {
                        // A media tab is highlighted only when searchBooks is off and the filter
                        // equals its type, so at most one tab lights up. For example, searchBooks
                        // false with filter MANGA highlights only the manga tab.
                        !uiState.value.searchBooks && uiState.value.searchMediaTypeFilter == mediaType
                    }
                    // The selected tab grows to 1.1 times its size and shrinks back to 1.0 when
                    // deselected, using the shared scaleSpec animation.
                    val scaleValue by animateFloatAsState(
                        targetValue = if (isSelected) 1.1f else 1.0f,
                        animationSpec = scaleSpec(),
                        label = "scale",
                    )
                    // Clipping to a circle before clickable keeps the touch ripple inside the
                    // pill; the books tab passes a null type to selectSearchTab.
                    Box(
                        modifier = Modifier
                            .padding(horizontal = 4.dp)
                            .scale(scaleValue)
                            .clip(CircleShape)
                            .clickable { viewModel.selectSearchTab(mediaType) },
                    ) {
                        // The glass background matches the size of the padded label box, so the
                        // pill grows with the label text.
                        GlassSurface(backdrop, Modifier.matchParentSize(), CircleShape) {}
                        Box(modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp)) {
                            val tintColor = if (isSelected) {
                                MaterialTheme.colorScheme.onSurface
                            } else {
                                // Unselected labels are drawn at 70 percent opacity, and the next
                                // lines also set a lighter weight than the selected tab's bold.
                                MaterialTheme.colorScheme.onSurface.copy(alpha = 0.7f)
                            }
                            Text(
                                text = label,
                                color = tintColor,
                                fontSize = 13.sp,
                                fontWeight = if (isSelected) FontWeight.Bold else FontWeight.Medium,
                                fontFamily = AppFontFamily,
                            )
                        }
                    }
                }
            }
            // The 28 dp corner radius is half of the 56 dp height, which gives the bar fully
            // rounded ends.
            GlassSurface(
                backdrop,
                Modifier.fillMaxWidth().height(56.dp),
                RoundedCornerShape(28.dp),
            ) {
                SearchBarContent(focusRequester, keyboardController, focusManager, viewModel, view, uiState)
            }
        }
        LaunchedEffect(Unit) {
            // Because the key is Unit, this runs once each time the content enters composition. It
            // focuses the search field, and the keyboard is shown only when a controller is
            // available.
            focusRequester.requestFocus()
            keyboardController?.show()
        }
    }
}
