/*
 * Renders the reader's header row for a loaded chapter. From the Ready state it reads only the
 * chapter and the page count, and the current page index is passed in separately. Settings,
 * controllers, translation state and every callback except onBack go unchanged into ReaderActions.
 * The composable is an extension on AnimatedVisibilityScope, so it can only be called inside an
 * animated-visibility content block.
 */
package app.manga.reader

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.WindowInsetsSides
import androidx.compose.foundation.layout.displayCutout
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.only
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.union
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.flow.ops.ChapterTranslationController
import app.flow.ops.MangaTranslateUi
import app.settings.ReaderSettings

// Top bar shown over the reader: back button, chapter title with page counter, and the action controls.
@Composable
internal fun AnimatedVisibilityScope.ReadyStateContent(
    onBack: () -> Unit,
    settings: ReaderSettings,
    controller: ReaderController,
    translationSettings: ChapterTranslationController,
    translationState: MangaTranslateUi,
    translationEnabled: Boolean,
    showOriginalTitle: Boolean,
    onToggleTranslation: () -> Unit,
    onSettingChange: (Int, Boolean) -> Unit,
    onOpenSettings: () -> Unit,
    state: Ready,
    currentPage: Int,
) {
    // A gradient runs from 75% black at the top to transparent at the bottom, which keeps the
    // white text readable over any page. The insets pad only the top and sides, for the status bar
    // and display cutout, and the fixed padding is added on top of them.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(
                Brush.verticalGradient(
                    0f to Color.Black.copy(alpha = 0.75f),
                    1f to Color.Transparent,
                ),
            )
            .windowInsetsPadding(
                WindowInsets.systemBars.union(WindowInsets.displayCutout)
                    .only(WindowInsetsSides.Horizontal + WindowInsetsSides.Top),
            )
            .padding(start = 4.dp, top = 8.dp, end = 12.dp, bottom = 16.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        IconButton(onClick = onBack) {
            Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null)
        }
        // Weight 1f gives the titles all the width left after the back button and the actions, so
        // a long title is cut with an ellipsis instead of pushing the actions off screen.
        Column(Modifier.weight(1f)) {
            Text(
                text = chapterTitle(state.chapter, showOriginalTitle),
                color = Color.White,
                fontSize = 15.sp,
                fontWeight = FontWeight.SemiBold,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
            )
            // currentPage is zero-based, so the counter adds one: index 0 of a 20-page chapter
            // shows 1 / 20.
            Text(
                text = "${currentPage + 1} / ${state.pages.size}",
                color = Color.White.copy(alpha = 0.6f),
                fontSize = 12.sp,
            )
        }
        Spacer(Modifier.width(8.dp))
        // The arguments are positional, so their order must match ReaderActions' parameters, or
        // same-typed values such as the two Booleans get swapped without a compile error.
        ReaderActions(
            settings,
            controller,
            translationSettings,
            translationState,
            translationEnabled,
            showOriginalTitle,
            onToggleTranslation,
            onSettingChange,
            onOpenSettings,
        )
    }
}
