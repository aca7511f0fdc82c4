/*
 * Renders one anime card for a list slot from the anime, its index and a card modifier, and ties
 * the card into two shared transitions keyed by the anime id: one for the whole card's bounds and
 * one for an inner element. It works out which of its three arguments changed and builds the card
 * model through rememberAnimeCardModel. It remembers a click action and a press handler so that
 * each is rebuilt only when one of its captured inputs changes. When nothing relevant changed, the
 * whole body is skipped.
 */
package app.home

import android.view.View
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.animation.ExperimentalSharedTransitionApi
import androidx.compose.animation.SharedTransitionScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import app.anilist.ApiSearchState
import app.library.model.Anime
import app.library.model.AnimeDetails
import app.flow.EpisodeSelection

/**
 * Card content for one anime, wrapped in shared-bounds and shared-element transitions
 * keyed by the anime id.
 */
@OptIn(ExperimentalSharedTransitionApi::class)
internal class AnimeBoundsContent(
    val sharedTransitionScope: SharedTransitionScope,
    val expandedState: State<Boolean>,
    val collapsedState: State<Boolean>,
    val hoverState: State<Boolean>,
    val pressedState: State<Boolean>,
    val focusState: State<Boolean>,
    val apiSearchState: MutableState<ApiSearchState>,
    val viewModel: LibraryViewModel,
    val navigator: AnimeDetails,
    val imageLoader: EpisodeSelection,
    val anchorView: View,
    val onOpenAnime: () -> Unit,
    val navigationActions: NavigationActions,
    val animatedVisibilityScope: AnimatedVisibilityScope,
    val selectedAnimeState: MutableState<Any?>,
    val selectionBoundsState: MutableState<Any?>
) : Function5<Anime, Int, Modifier, Composer, Int, Unit> {
    /**
     * Compose change flags arrive in changed, three bits per argument: anime in 0xE, index in 0x70
     * and cardModifier in 0x380. The casts below are unchecked because remembered values come back
     * as Any?.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(
        anime: Anime,
        index: Int,
        cardModifier: Modifier,
        composer: Composer,
        changed: Int
    ) {
        val animeId = anime.id
        // Change-tracking flags for anime, index and cardModifier.
        var dirty = changed
        // When both anime bits are clear, the state is unknown and the composer is asked. Bit 8
        // chooses an instance comparison over an equality one, and the result is recorded as 4 for
        // changed or 2 for unchanged.
        if ((changed and 6) == 0) {
            val animeChanged = if ((changed and 8) == 0) composer.changed(anime) else composer.changedInstance(anime)
            dirty = (if (animeChanged) 4 else 2) or changed
        }
        if ((changed and 0x30) == 0) {
            dirty = dirty or if (composer.changed(index)) 32 else 16
        }
        if ((changed and 0x180) == 0) {
            dirty = dirty or if (composer.changed(cardModifier)) 256 else 128
        }
        // The 0x493 mask keeps the three unchanged bits (2, 16 and 128) plus 1024 and bit 0. The
        // first argument is false only when the result equals 1170: all three arguments unchanged,
        // 1024 set and bit 0 clear. Only then can the body be skipped.
        if (composer.shouldExecute((dirty and 0x493) != 1170, dirty and 1)) {
            val animeDirty = dirty and 0xe
            val cardModel = rememberAnimeCardModel(
                expandedState,
                collapsedState,
                hoverState,
                pressedState,
                focusState,
                apiSearchState,
                viewModel,
                navigator,
                imageLoader,
                anime,
                composer,
                animeDirty
            )
            val badgeCount = anime.badgeCount
            val view = anchorView
            // The click action captures view, onOpenAnime, navigationActions and anime, so a
            // change in any of them forces a new one. anime counts as changed when its flags hold
            // 4, or when bit 8 is set and its instance differs.
            val openChanged = composer.changedInstance(view) or composer.changed(onOpenAnime) or
                composer.changedInstance(navigationActions) or
                (animeDirty == 4 || ((dirty and 8) != 0 && composer.changedInstance(anime)))
            // Remembered slots are read in call order, so this click slot must stay ahead of the
            // press slot below. Composer.Empty marks a slot that has not been filled yet.
            var onClick = composer.rememberedValue()
            if (openChanged || onClick === Composer.Empty) {
                onClick = OpenAnimeAction(view, onOpenAnime, navigationActions, anime)
                composer.updateRememberedValue(onClick)
            }
            // The press handler also captures cardModel and index, hence the two extra checks. A
            // value of 32 from (dirty and 0x70) means index is known to have changed.
            val pressChanged = composer.changedInstance(view) or composer.changed(cardModel) or
                ((dirty and 0x70) == 32) or
                (animeDirty == 4 || ((dirty and 8) != 0 && composer.changedInstance(anime)))
            var onPress = composer.rememberedValue()
            if (pressChanged || onPress === Composer.Empty) {
                onPress = AnimeCardPressHandler(view, cardModel, index, anime, selectedAnimeState, selectionBoundsState)
                composer.updateRememberedValue(onPress)
            }
            val boundsState = sharedTransitionScope.rememberSharedContentState("anime_${animeId}_bounds", composer)
            with(sharedTransitionScope) {
                // The last-but-one argument moves index's flags into the third parameter's slot.
                // For example, an index flag of 32 shifted left by 3 becomes 256, which falls
                // inside 0x380.
                AnimeCard(
                    cardModel,
                    badgeCount,
                    index,
                    onClick as () -> Unit,
                    onPress as (Any?) -> Unit,
                    cardModifier.sharedBounds(
                        boundsState,
                        animatedVisibilityScope,
                        resizeMode = SharedTransitionScope.ResizeMode.RemeasureToBounds,
                        clipInOverlayDuringTransition = OverlayClip(RoundedCornerShape(24))
                    ),
                    Modifier.sharedElement(
                        rememberSharedContentState("anime_$animeId", composer),
                        animatedVisibilityScope
                    ).skipToLookaheadSize(),
                    composer,
                    (dirty shl 3) and 0x380,
                    0
                )
            }
        } else {
            composer.skipToGroupEnd()
        }
    }
}
