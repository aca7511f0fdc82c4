/*
 * Builds the recommendation feed's Compose UI. A language check picks one set of texts,
 * DiscoveryCard draws the summary card on the home list, and RecommendationsPanel draws a bottom
 * panel over a dimmed scrim. The panel chooses what to show from the UiState: a spinner, the empty
 * message, or the feed cards drawn by FeedCards. No action is carried out here. Adding a title,
 * judging it and opening or closing the feed are all passed to the caller through onAdd, onJudge,
 * onClick and onDismiss. One visible flag drives both the scrim's animation and the panel's.
 */
package app.recommendations

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material3.Card
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import android.view.HapticFeedbackConstants
import android.view.View
import androidx.compose.runtime.MutableState
import androidx.compose.ui.layout.boundsInWindow
import androidx.compose.ui.layout.onGloballyPositioned
import app.anilist.Language
import app.recommend.Verdict
import com.example.myapplication.domain.recommendations.RecommendationItem

/** The recommendation feed's texts in the app's two languages. */
fun recommendationsStrings(language: Language): RecommendationsStrings = if (language == Language.RU) {
    // The values are positional, so a text's place in the list decides which
    // RecommendationsStrings field it fills. Both branches must keep the same order of twenty
    // values.
    RecommendationsStrings("Для вас", "Для вас · пока наугад", "Для начала", "Рекомендации", "Похожее на вашу коллекцию",
        "Рекомендации", "Добавить", "В коллекции", "Не интересно", "Похоже на ", "Пока нечего рекомендовать", "Нравится",
        "Пропущено", "Отменить", "Вы всё посмотрели", "Загляните позже", "Ещё", "Аниме", "Фильм", "Сериал")
} else {
    // Any language other than RU falls through to this English set.
    RecommendationsStrings("For you", "For you · early guesses", "To start with", "Recommendations", "Picked from your collection",
        "Recommendations", "Add", "In library", "Not interested", "Similar to ", "Nothing to recommend yet", "Liked",
        "Skipped", "Undo", "You're all caught up", "Come back later", "More", "Anime", "Movie", "Series")
}

/**
 * The home list's discovery card (HomeLazyColumnContent: ready, non-empty recommendations and no query): the
 * overline by the feed's confidence, the title and the first titles; a tap opens the feed (ContentLambda3 1) with a
 * tick of [view]. [bounds] keeps where the card was laid out in the window.
 */
@Composable
internal fun DiscoveryCard(state: ReadyState, strings: RecommendationsStrings, view: View, onClick: () -> Unit, bounds: MutableState<Any?>) {
    // A cold start takes precedence over confidence. For example, a confidence of 0.4 without a
    // cold start gives overlineLowConfidence. Exactly 0.5 gives the plain overline, because the
    // test is strict.
    val overline = when {
        state.isColdStart -> strings.overlineColdStart
        state.confidence < 0.5f -> strings.overlineLowConfidence
        else -> strings.overline
    }
    // The card's window rectangle is written into bounds on every layout pass, separately from
    // taps. A tap plays the haptic tick first and then calls onClick.
    Card(
        Modifier.fillMaxWidth().padding(vertical = 8.dp).onGloballyPositioned { bounds.value = it.boundsInWindow() }
            .clickable { view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY); onClick() },
    ) {
        Column(Modifier.padding(16.dp)) {
            Text(overline, style = MaterialTheme.typography.labelMedium)
            Text(strings.title, style = MaterialTheme.typography.titleMedium)
            // Shows up to three titles after the subtitle, joined by joinToString's default ", ".
            // For example, items A, B, C and D give "subtitle: A, B, C", while two items give
            // "subtitle: A, B".
            Text(strings.subtitle + ": " + state.items.take(3).joinToString { it.title }, style = MaterialTheme.typography.bodySmall)
        }
    }
}

/**
 * The recommendations panel (RecommendationsScreenContent kinds 0 and 1): a dimmed scrim that closes it on a tap
 * (RecommendationVisibilityContent 0) and a panel of at most 92 % of the height with a handle, then a progress
 * box while loading, the empty message, or the cards with add, like and skip.
 */
@Composable
internal fun RecommendationsPanel(
    visible: Boolean,
    state: UiState,
    strings: RecommendationsStrings,
    onAdd: (RecommendationItem) -> Unit,
    onJudge: (RecommendationItem, Verdict) -> Unit,
    onDismiss: () -> Unit,
) {
    // The scrim and the panel are two separate AnimatedVisibility blocks on the same flag. The
    // scrim fades and the panel slides. The scrim comes first, so the panel is drawn above it, and
    // a tap anywhere on the scrim calls onDismiss.
    AnimatedVisibility(visible, enter = fadeIn(), exit = fadeOut()) {
        Box(Modifier.fillMaxSize().background(Color.Black.copy(alpha = 0.45f)).clickable(onClick = onDismiss))
    }
    // The lambda returns the full height, so the panel enters from, and leaves to, just below the
    // bottom edge.
    AnimatedVisibility(visible, enter = slideInVertically { it }, exit = slideOutVertically { it }) {
        BoxWithConstraints(Modifier.fillMaxSize(), contentAlignment = Alignment.BottomCenter) {
            // Caps the panel at 92% of the height measured by BoxWithConstraints. For example, 800
            // dp available allows at most 736 dp, and bottom alignment leaves the rest of the
            // scrim showing above it.
            Column(
                Modifier.fillMaxWidth().heightIn(max = maxHeight * 0.92f)
                    .background(MaterialTheme.colorScheme.surface, RoundedCornerShape(topStart = 28.dp, topEnd = 28.dp))
                    .padding(bottom = 24.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // The handle bar is only drawn; nothing here reacts to dragging it.
                Box(Modifier.padding(vertical = 12.dp).size(36.dp, 4.dp).background(Color.Gray, RoundedCornerShape(2.dp)))
                // This when is exhaustive over the sealed UiState without an else, so a new
                // UiState type needs a branch here.
                when (state) {
                    is ReadyState -> FeedCards(state, strings, onAdd, onJudge)
                    // The fixed heights keep the panel from collapsing to just the handle while it
                    // loads or has nothing to show.
                    LoadingState -> Box(Modifier.fillMaxWidth().height(360.dp), contentAlignment = Alignment.Center) {
                        CircularProgressIndicator()
                    }
                    EmptyState -> Box(Modifier.fillMaxWidth().height(280.dp).padding(horizontal = 32.dp), contentAlignment = Alignment.Center) {
                        Text(strings.emptyMessage, color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.6f), fontSize = 14.sp,
                            lineHeight = 20.sp, textAlign = TextAlign.Center)
                    }
                }
            }
        }
    }
}

/**
 * Emits straight into the caller's Column: the sheet title, then either a caught-up message or the
 * scrolling card list. Add, like and skip are forwarded through onAdd and onJudge.
 */
@Composable
private fun FeedCards(
    state: ReadyState,
    strings: RecommendationsStrings,
    onAdd: (RecommendationItem) -> Unit,
    onJudge: (RecommendationItem, Verdict) -> Unit,
) {
    Text(strings.sheetTitle, style = MaterialTheme.typography.titleLarge)
    // A ReadyState can hold an empty list, which is separate from EmptyState. In that case the
    // caught-up texts show and the early return skips the LazyColumn.
    if (state.items.isEmpty()) {
        Text(strings.caughtUpTitle, Modifier.padding(top = 24.dp), style = MaterialTheme.typography.titleMedium)
        Text(strings.caughtUpBody, Modifier.padding(bottom = 24.dp))
        return
    }
    // The LazyColumn sits inside the panel's height-capped Column, so it is bounded and scrolls
    // once the cards exceed the space.
    LazyColumn(Modifier.fillMaxWidth().padding(horizontal = 16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        // Keying by item id keeps each card's composition tied to its item when the list changes,
        // instead of to its position.
        items(state.items, key = { it.id }) { item ->
            Card(Modifier.fillMaxWidth()) {
                Column(Modifier.padding(12.dp)) {
                    Text(item.title, style = MaterialTheme.typography.titleMedium)
                    // The comparison ignores case. "movie" gives typeMovie, and "tv" or "series"
                    // give typeSeries. Anything else, including an empty string, shows as anime.
                    val type = when (item.mediaType.uppercase()) {
                        "MOVIE" -> strings.typeMovie
                        "TV", "SERIES" -> strings.typeSeries
                        else -> strings.typeAnime
                    }
                    // The type text is always present; the similar-to part appears only when
                    // seedTitle is set. This gives, for example, "Movie · Similar to X", or just
                    // "Movie".
                    Text(listOfNotNull(type, item.seedTitle?.let { strings.similarToPrefix + it }).joinToString(" · "),
                        style = MaterialTheme.typography.bodySmall)
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        // A card whose id is in addedKeys shows addedLabel with its button
                        // disabled, so this card cannot send a second add.
                        val added = item.id in state.addedKeys
                        TextButton({ onAdd(item) }, enabled = !added) { Text(if (added) strings.addedLabel else strings.addAction) }
                        // Like and skip both go through onJudge, differing only in the Verdict.
                        // Their icons take approvedLabel and skipHint as content descriptions.
                        IconButton({ onJudge(item, Verdict.APPROVED) }) { Icon(Icons.Default.Favorite, strings.approvedLabel) }
                        IconButton({ onJudge(item, Verdict.DISAPPROVED) }) { Icon(Icons.Default.Close, strings.skipHint) }
                    }
                }
            }
        }
    }
}
