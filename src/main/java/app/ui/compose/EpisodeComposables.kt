/*
 * Builds the Compose add/edit form for a library entry. AnimeAddEditScreen runs
 * AnimeAddEditContent under a composer the caller passes in. The content reads
 * AnimeEditViewModel's uiState and language flows and draws the cover picker, title fields,
 * episode count, format and genre chips, rating slider and comment. Each edit goes back to the
 * view model as an event object through onEvent, and the next uiState emission redraws the form,
 * so the smaller composables keep only a comment draft and focus flags of their own. One-shot
 * effects pop the back stack after a save or show an error toast, and shared-element keys tie the
 * screen's bounds, cover and back icon to elements with the same keys in the other destination.
 */
@file:JvmName("EpisodeComposables")
@file:OptIn(ExperimentalSharedTransitionApi::class, ExperimentalLayoutApi::class)

package app.ui.compose

import android.net.Uri
import android.widget.Toast
import androidx.activity.compose.BackHandler
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.animation.EnterExitState
import androidx.compose.animation.ExperimentalSharedTransitionApi
import androidx.compose.animation.SharedTransitionScope
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.outlined.Image
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Slider
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavController
import app.anilist.Language
import app.genres.GenreRepository
import app.haptics.HapticFeedback
import app.library.model.AnimeDetails
import app.library.model.MediaType2
import app.text.ThemeMode
import app.text.mainStrings
import coil3.compose.AsyncImage
import face.ui.FaceController
import kotlin.math.roundToInt

/**
 * The add/edit entry screen, called with the composer of the navigation destination that hosts it
 * (app/screens/ScreenFactory): [animeId] null adds a new entry, an id edits the stored one.
 */
@Suppress("UNCHECKED_CAST")
fun AnimeAddEditScreen(
    navController: NavController,
    viewModel: AnimeEditViewModel,
    animeId: String?,
    sharedTransitionScope: SharedTransitionScope,
    animatedVisibilityScope: AnimatedVisibilityScope,
    composer: Composer,
    changed: Int,
) {
    (@Composable {
        // The lambda is invoked directly with the caller's composer and changed flags, so the
        // content composes into the hosting destination's composition rather than starting one of
        // its own.
        AnimeAddEditContent(navController, viewModel, animeId, sharedTransitionScope, animatedVisibilityScope)
    } as (Composer, Int) -> Unit)(composer, changed)
}

/**
 * Lays out the whole form and wires every control to the view model. It also starts three effects:
 * the rating animation, the effect collector and the load keyed on animeId. Controls read the
 * latest uiState on each recomposition, and their callbacks send event objects rather than
 * changing state here.
 */
@Composable
fun AnimeAddEditContent(
    navController: NavController,
    viewModel: AnimeEditViewModel,
    animeId: String?,
    sharedTransitionScope: SharedTransitionScope,
    animatedVisibilityScope: AnimatedVisibilityScope,
) {
    // collectAsStateWithLifecycle stops collecting while the lifecycle is below STARTED and
    // resumes with the latest value, so a backgrounded screen does not keep collecting.
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    val language by viewModel.language.collectAsStateWithLifecycle()
    // The strings are picked from the current language on every recomposition, so a language
    // emission relabels the whole form at once.
    val strings = mainStrings(language)
    val context = LocalContext.current
    val view = LocalView.current
    val contentColor = MaterialTheme.colorScheme.onSurface
    val isRussian = language == Language.RU
    // GetContent hands back null when the picker is dismissed, and that null is passed on to
    // onImagePicked unchanged.
    val imageLauncher = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri: Uri? ->
        viewModel.onImagePicked(uri)
    }
    // The rating controller is created once, from the rating at first composition. Later
    // rating values reach it only through the effect keyed on the current rating.
    val ratingController = remember { FaceController(uiState.rating) }
    // LaunchedEffect cancels the previous coroutine when its key changes, so a rating that changes
    // mid-animation restarts animateTo toward the newest value.
    LaunchedEffect(uiState.rating) { ratingController.animateTo(uiState.rating) }
    // Keyed on Unit, so the effect collector runs once per entry into composition: a saved entry closes
    // the screen, an error shows as a toast.
    LaunchedEffect(Unit) {
        viewModel.effects.collect { event ->
            when (event) {
                is SavedEvent -> navController.popBackStack()
                is ShowErrorEvent -> Toast.makeText(context, event.message, Toast.LENGTH_SHORT).show()
            }
        }
    }
    // Keyed on animeId, so opening a different anime loads its form again.
    LaunchedEffect(animeId) { viewModel.loadAnime(animeId) }

    // The content fade follows the same enter/exit transition that drives the shared bounds, so
    // both run in step.
    val transition = animatedVisibilityScope.transition
    // Entering uses tween(140, 200): a 200 ms delay, then a 140 ms fade. Exiting uses a 100 ms
    // fade. Only a new entry (animeId null) maps non-visible states to 0; an edited entry stays at
    // alpha 1 throughout, so its form is visible while the card morphs.
    val contentAlpha by transition.animateFloat(
        transitionSpec = {
            if (targetState == EnterExitState.Visible) tween(140, 200) else tween(100)
        },
        label = "contentAlpha",
    ) { state -> if (animeId == null && state != EnterExitState.Visible) 0f else 1f }
    // The modifier is built once per composition here and applied to the content box below, so the
    // shared key and the overlay clip stay in one place.
    val boundsModifier = with(sharedTransitionScope) {
        // A new entry morphs out of the "fab_container" shared bounds. An existing anime shares
        // "anime_<id>_bounds" with the card it was opened from.
        val key = if (animeId == null) "fab_container" else "anime_${animeId}_bounds"
        Modifier.sharedBounds(
            rememberSharedContentState(key),
            animatedVisibilityScope,
            clipInOverlayDuringTransition = OverlayClip(RoundedCornerShape(32.dp)),
        )
    }
    val backgroundColor = MaterialTheme.colorScheme.background
    // The outer background fills the screen behind the rounded content box, so the corners and the
    // area outside the morphing bounds are not transparent during the transition.
    Box(Modifier.fillMaxSize().background(backgroundColor)) {
        // The top bar overlays the scrolling column, and its 16 dp top padding plus 48 dp height
        // is 64 dp. Starting the content 80 dp below the status bar keeps the cover clear of the
        // bar at scroll position zero.
        val topInset = WindowInsets.statusBars.asPaddingValues().calculateTopPadding() + 80.dp
        // The shared bounds come before the clip and background, so the 32 dp rounded background
        // morphs with the bounds. graphicsLayer comes last, so contentAlpha fades only the
        // children and leaves that background opaque.
        Box(
            Modifier.fillMaxSize().then(boundsModifier).clip(RoundedCornerShape(32.dp)).background(backgroundColor)
                .graphicsLayer { alpha = contentAlpha },
        ) {
            // The whole form scrolls as one column; the top bar and save button are siblings
            // outside it and stay fixed.
            Column(
                Modifier.fillMaxWidth().verticalScroll(rememberScrollState()).padding(horizontal = 24.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Spacer(Modifier.height(topInset))
                with(sharedTransitionScope) {
                    // CoverCard is an extension on SharedTransitionScope, hence the with block.
                    // Its click plays a light haptic and opens the picker filtered to image MIME
                    // types.
                    CoverCard(
                        coverUri = uiState.imageUri,
                        coverPath = uiState.imageFilePath,
                        title = strings.photoFieldLabel,
                        description = strings.customPosterSubtitle,
                        badgeText = strings.customPosterAddBtn,
                        animeId = animeId,
                        animatedVisibilityScope = animatedVisibilityScope,
                        onClick = {
                            HapticFeedback.perform(view, ThemeMode.Light)
                            imageLauncher.launch("image/*")
                        },
                    )
                }
                Spacer(Modifier.height(28.dp))
                Caption(strings.addEditTitleMultiline)
                // The title field and the English field send separate events, so each holds its
                // own text in uiState.
                SearchField(uiState.title, { viewModel.onEvent(OnTitleChanged(it)) }, strings.addEditHintTitle)
                Spacer(Modifier.height(12.dp))
                PillTextField(
                    value = uiState.titleEn,
                    onValueChange = { viewModel.onEvent(OnTitleEnChanged(it)) },
                    label = "English",
                )
                Spacer(Modifier.height(24.dp))
                Caption(strings.addEditEpisodesMultiline)
                // The Number keyboard type only selects the soft keyboard; the field can still
                // receive any text, and the string goes to the view model as is.
                PillTextField(
                    value = uiState.episodes,
                    onValueChange = { viewModel.onEvent(EpisodesChangedEvent(it)) },
                    label = "00",
                    keyboardType = androidx.compose.ui.text.input.KeyboardType.Number,
                )
                Spacer(Modifier.height(20.dp))
                Caption(strings.addEditQuickSelect)
                // The chips send the same EpisodesChangedEvent as the text field, so picking "24"
                // fills the field with "24", and typing "24" lights that chip.
                EpisodeSelector(uiState.episodes, {
                    HapticFeedback.perform(view, ThemeMode.Tick)
                    viewModel.onEvent(EpisodesChangedEvent(it))
                })
                Spacer(Modifier.height(28.dp))
                Caption(strings.addEditCategory)
                // The new tag list is computed from the current selection. An empty tag (a format
                // chip) keeps the tags unchanged and sends only the new format. A tag already
                // selected is removed, and any other is appended. For example, with [Action]
                // selected, Comedy gives [Action, Comedy], then Action gives [Comedy].
                GenreTagPicker(strings, language, uiState.selectedTags, uiState.categoryType, onTagToggle = { tag, category ->
                    HapticFeedback.perform(view, ThemeMode.Tick)
                    val tags = if (tag.isEmpty()) uiState.selectedTags
                    else if (tag in uiState.selectedTags) uiState.selectedTags - tag else uiState.selectedTags + tag
                    viewModel.onEvent(OnTagsChanged(tags, category))
                })
                Spacer(Modifier.height(28.dp))
                Caption(strings.addEditRating)
                // The slider sends the rounded rating both to the controller directly and to the
                // view model. The view model's updated rating then reaches the controller again
                // through the effect keyed on uiState.rating.
                RatingSection(ratingController, isRussian) { viewModel.onEvent(OnRatingChanged2(it)) }
                Spacer(Modifier.height(24.dp))
                Caption(strings.addEditComment)
                CommentSection(
                    comment = uiState.comment,
                    commentMode = uiState.commentMode,
                    commentHint = strings.addEditComment,
                    onModeChange = { viewModel.onEvent(CommentModeChangedEvent(it)) },
                    onSaveComment = { viewModel.onEvent(OnSaveComment(it)) },
                )
                // The 120 dp tail leaves room to scroll the comment above the 64 dp save button,
                // which sits 24 dp above the bottom edge.
                Spacer(Modifier.height(120.dp))
            }
        }
        // The top bar is drawn over the content: a round back button and the title pill.
        Box(
            Modifier.fillMaxWidth().align(Alignment.TopCenter)
                .padding(WindowInsets.statusBars.asPaddingValues())
                .padding(start = 16.dp, top = 16.dp, end = 16.dp),
        ) {
            Box(
                Modifier.align(Alignment.CenterStart).size(48.dp).clip(CircleShape)
                    .background(MaterialTheme.colorScheme.surfaceVariant)
                    .clickable {
                        HapticFeedback.perform(view, ThemeMode.Light)
                        // Back pops the nav stack directly; it does not save the form first.
                        navController.popBackStack()
                    },
                contentAlignment = Alignment.Center,
            ) {
                // Only a new entry takes part in the "fab_icon" shared element, so the arrow pairs
                // with the element keyed that way in the other destination. An edited entry's
                // arrow just appears.
                val iconModifier = if (animeId == null) {
                    with(sharedTransitionScope) {
                        Modifier.sharedElement(rememberSharedContentState("fab_icon"), animatedVisibilityScope)
                    }
                } else {
                    Modifier
                }
                Icon(Icons.AutoMirrored.Filled.ArrowBack, "Back", iconModifier, tint = contentColor)
            }
            Box(
                Modifier.align(Alignment.Center).widthIn(max = 220.dp).height(48.dp).clip(RoundedCornerShape(100.dp))
                    .background(MaterialTheme.colorScheme.surfaceVariant).padding(horizontal = 24.dp),
                contentAlignment = Alignment.Center,
            ) {
                // The header shows the add title when animeId is null and the edit header
                // otherwise. One line with an ellipsis keeps it inside the 220 dp pill.
                Text(
                    if (animeId == null) strings.addEditTitle else strings.editEntryHeader,
                    color = contentColor,
                    style = MaterialTheme.typography.titleMedium,
                    fontWeight = FontWeight.SemiBold,
                    textAlign = TextAlign.Center,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
            }
        }
        // The save button is dimmed while the form is invalid or saving.
        val saveAlpha by animateFloatAsState(
            if (!uiState.isValid || uiState.isLoading) 0.5f else 1f,
            label = "fabAlpha",
        )
        // The button stays clickable whatever its alpha. The click checks only isValid, so a valid
        // form while isLoading still reaches save().
        Box(
            Modifier.align(Alignment.BottomEnd).padding(end = 24.dp, bottom = 24.dp).size(64.dp).clip(CircleShape)
                .background(MaterialTheme.colorScheme.primary)
                .border(0.5.dp, Color.White.copy(alpha = 0.2f), CircleShape)
                .clickable {
                    // An empty title is refused with a toast; the view model refuses it too.
                    if (!uiState.isValid) {
                        // A warning haptic and the title hint toast explain the refusal; the form
                        // is left as it is.
                        HapticFeedback.perform(view, ThemeMode.Warning)
                        Toast.makeText(context, strings.titleFieldHint, Toast.LENGTH_SHORT).show()
                    } else {
                        // After save() the screen waits for SavedEvent from the effects collector
                        // above before popping, so nothing navigates here.
                        HapticFeedback.perform(view, ThemeMode.Success)
                        viewModel.save()
                    }
                },
            contentAlignment = Alignment.Center,
        ) {
            // Only the check icon is dimmed by saveAlpha; the circle and its border keep full
            // opacity.
            Icon(Icons.Filled.Check, "Save", Modifier.size(28.dp).alpha(saveAlpha), tint = MaterialTheme.colorScheme.onPrimary)
        }
    }
}

/**
 * The cover picker: the picked image (a Uri wins over the stored file), or a placeholder with a title,
 * a description and a badge. The "anime_<id>" key links the image to the library card's cover.
 */
@Composable
fun SharedTransitionScope.CoverCard(
    coverUri: Uri?,
    coverPath: String?,
    title: String?,
    description: String?,
    badgeText: String?,
    animeId: String?,
    animatedVisibilityScope: AnimatedVisibilityScope,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // A cover counts as present when either source is set.
    val hasCover = !(coverUri == null && coverPath == null)
    // The placeholder uses surfaceVariant and a present cover uses surface. This background shows
    // around a cropped image only while it loads or if it fails.
    val colors = MaterialTheme.colorScheme
    val shape = RoundedCornerShape(28.dp)
    // Half the parent's width at aspect ratio 0.5625 (width over height) gives a 9:16 card. For
    // example, 180 dp wide makes it 320 dp tall.
    Box(
        modifier.fillMaxWidth(0.5f).aspectRatio(0.5625f).clip(shape)
            .background(if (hasCover) colors.surface else colors.surfaceVariant)
            .clickable(onClick = onClick),
        contentAlignment = Alignment.Center,
    ) {
        // The "anime_<id>" shared element applies only when editing; a new entry's image has no
        // partner card to morph from. fillMaxSize is applied after the choice, so both branches
        // fill the card.
        val imageModifier = if (animeId != null) {
            Modifier.sharedElement(rememberSharedContentState("anime_$animeId"), animatedVisibilityScope)
        } else {
            Modifier
        }.fillMaxSize()
        // The when checks coverUri first, so a freshly picked Uri is shown over the stored file.
        // With both null no image is drawn and the placeholder below takes over.
        when {
            coverUri != null -> AsyncImage(coverUri, null, imageModifier, contentScale = ContentScale.Crop)
            // The stored path is wrapped in a File so Coil loads it from local storage.
            coverPath != null -> AsyncImage(java.io.File(coverPath), null, imageModifier, contentScale = ContentScale.Crop)
        }
        if (!hasCover) {
            Column(
                Modifier.fillMaxSize().padding(horizontal = 14.dp, vertical = 16.dp),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // The icon sits on a 65% opaque surface tile, so it shows against the
                // surfaceVariant card background.
                Box(
                    Modifier.size(44.dp).clip(RoundedCornerShape(12.dp)).background(colors.surface.copy(alpha = 0.65f)),
                    contentAlignment = Alignment.Center,
                ) {
                    Icon(Icons.Outlined.Image, null, Modifier.size(24.dp), tint = colors.onSurface)
                }
                Spacer(Modifier.height(16.dp))
                // Null title, description and badge text show as empty strings rather than being
                // dropped, so the placeholder keeps its spacing.
                Text(title.orEmpty(), color = colors.onSurface, style = MaterialTheme.typography.titleSmall,
                    fontWeight = FontWeight.SemiBold, textAlign = TextAlign.Center)
                Spacer(Modifier.height(8.dp))
                // The description is limited to 3 lines.
                Text(description.orEmpty(), color = colors.onSurfaceVariant, style = MaterialTheme.typography.bodySmall,
                    textAlign = TextAlign.Center, maxLines = 3, overflow = TextOverflow.Ellipsis)
                Spacer(Modifier.height(22.dp))
                Box(Modifier.clip(RoundedCornerShape(14.dp)).background(colors.surface).padding(horizontal = 14.dp, vertical = 6.dp)) {
                    Text(badgeText.orEmpty(), color = colors.onSurface, style = MaterialTheme.typography.labelMedium)
                }
            }
        }
    }
}

/** Quick episode counts. Selection is an exact string match, so a value outside this list leaves no chip selected. */
@Composable
fun EpisodeSelector(selectedEpisodes: String, onSelect: (String) -> Unit, modifier: Modifier = Modifier) {
    val colors = MaterialTheme.colorScheme
    // The options are compared as strings, so "012" or "12 " typed into the field matches no chip.
    val options = listOf("12", "13", "24", "36", "48")
    Row(modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(12.dp, Alignment.CenterHorizontally)) {
        for (option in options) {
            // Each chip's colours and weight follow from whether it matches the current episode
            // string, so one match selects at most one chip.
            val selected = option == selectedEpisodes
            Box(
                Modifier.size(44.dp).clip(CircleShape)
                    .background(if (selected) colors.primary else colors.surfaceVariant)
                    .clickable { onSelect(option) },
                contentAlignment = Alignment.Center,
            ) {
                Text(
                    option,
                    color = if (selected) colors.onPrimary else colors.onSurfaceVariant,
                    fontSize = 13.sp,
                    fontWeight = if (selected) FontWeight.SemiBold else FontWeight.Normal,
                )
            }
        }
    }
}

/**
 * The format (anime, movie, series, manga) and the genre tags of the entry; [onTagToggle] gets the toggled tag
 * (empty when only the format changed) and the format.
 */
@Composable
fun GenreTagPicker(
    strings: AnimeDetails,
    currentLanguage: Language,
    selectedTags: List<String>,
    activeCategory: String,
    onTagToggle: (String, String) -> Unit,
    modifier: Modifier = Modifier,
) {
    // The repository is remembered once per picker instance, so recomposition reuses it for every
    // localizedName lookup.
    val genres = remember { GenreRepository() }
    // The keys are the enum names, and the format chip is selected by comparing activeCategory
    // with those names, so a category stored in another spelling leaves all three chips
    // unselected.
    val formats = listOf(
        MediaType2.ANIME.name to strings.categoryAnimeManga,
        MediaType2.MOVIE.name to strings.categoryMovies,
        MediaType2.SERIES.name to strings.categorySeries,
    )
    Column(modifier.fillMaxWidth()) {
        FlowRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            for ((key, label) in formats) {
                // A format chip sends an empty tag with its own key, which the caller reads as a
                // format change with the tags kept.
                FilterChip(activeCategory == key, { onTagToggle("", key) }, { Text(label) })
            }
        }
        FlowRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            for (tag in GENRE_KEYS) {
                // A genre chip sends its tag with the current format, so toggling a genre never
                // changes the format.
                FilterChip(tag in selectedTags, { onTagToggle(tag, activeCategory) }, {
                    // The chip label is localized, but the callback and the selection check use
                    // the fixed English key.
                    Text(genres.localizedName(tag, currentLanguage))
                })
            }
        }
    }
}

/** The genre tags the library stores (AniList's genre names), in the order the picker shows them. */
private val GENRE_KEYS = listOf(
    "Action", "Adventure", "Comedy", "Drama", "Ecchi", "Fantasy", "Horror", "Mahou Shoujo", "Mecha", "Music",
    "Mystery", "Psychological", "Romance", "Sci-Fi", "Slice of Life", "Sports", "Supernatural", "Thriller",
)

/** The 0..10 rating on a one-decimal grid, held by the face's [FaceController]. */
@Composable
fun RatingSection(ratingController: FaceController, isRussian: Boolean, onRatingChange: (Float) -> Unit) {
    // Reading floatValue here subscribes this composable to the holder, so a slider drag or the
    // controller's animation redraws the label and the thumb.
    val value = ratingController.valueHolder.floatValue
    Column(Modifier.fillMaxWidth(), horizontalAlignment = Alignment.CenterHorizontally) {
        // A rating of exactly 0 is shown as no rating, not "0.0"; any other value shows one
        // decimal, such as 7.5.
        Text(
            if (value == 0f) (if (isRussian) "Без оценки" else "No rating") else "%.1f".format(value),
            style = MaterialTheme.typography.headlineSmall,
            fontWeight = FontWeight.Bold,
        )
        // Each drag value is snapped to tenths before it is stored: 7.46 becomes 74.6, rounds to
        // 75 and gives 7.5. The holder is written first, so the thumb follows the finger before
        // the view model answers.
        Slider(
            value = value,
            onValueChange = {
                val rounded = (it * 10f).roundToInt() / 10f
                ratingController.valueHolder.floatValue = rounded
                onRatingChange(rounded)
            },
            valueRange = 0f..10f,
        )
    }
}

/**
 * Reading state.value inside composition subscribes the caller to that state, the same as the
 * delegated uiState above.
 */
fun getUiState(state: androidx.compose.runtime.State<AddEditUiState>): AddEditUiState = state.value

@Composable
fun Caption(text: String, modifier: Modifier = Modifier) {
    // Captions fill the width so they stay start-aligned inside the column, which centers its
    // children horizontally.
    Text(
        text,
        modifier.fillMaxWidth().padding(bottom = 10.dp),
        color = MaterialTheme.colorScheme.onSurfaceVariant,
        fontSize = 11.sp,
        fontWeight = FontWeight.Bold,
        letterSpacing = 1.6.sp,
    )
}

/**
 * The comment: an add button, or the comment being edited. While editing, the back gesture saves the draft.
 */
@Composable
fun CommentSection(
    comment: String,
    commentMode: SaveState,
    commentHint: String?,
    onModeChange: (SaveState) -> Unit,
    onSaveComment: (String) -> Unit,
    modifier: Modifier = Modifier,
) {
    // The draft is recreated from the comment whenever the caller reports a new comment.
    var draft by remember(comment) { mutableStateOf(comment) }
    // Only SaveState.Editing counts as editing; any other state shows the add button.
    val editing = commentMode == SaveState.Editing
    // Enabled only while editing, the handler takes the back gesture before navigation does, so
    // the first back saves the draft and does not leave the screen.
    BackHandler(editing) { onSaveComment(draft) }
    if (!editing) {
        // The button only asks to enter editing mode; the field appears once the caller passes
        // commentMode back as Editing.
        TextButton({ onModeChange(SaveState.Editing) }, modifier.fillMaxWidth()) { Text("+ ${commentHint.orEmpty()}") }
    } else {
        Column(modifier.fillMaxWidth()) {
            // Typing changes only the local draft; the caller gets the text only on save or on
            // back.
            PillTextField(draft, { draft = it }, commentHint, singleLine = false, maxLines = 6)
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End) {
                TextButton({ onSaveComment(draft) }) { Icon(Icons.Filled.Check, "Save") }
            }
        }
    }
}

/** A rounded text field with a label shown while empty; the border brightens while focused. */
@Composable
fun PillTextField(
    value: String,
    onValueChange: (String) -> Unit,
    label: String?,
    modifier: Modifier = Modifier,
    keyboardType: androidx.compose.ui.text.input.KeyboardType = androidx.compose.ui.text.input.KeyboardType.Text,
    singleLine: Boolean = true,
    maxLines: Int = 1,
    supportingText: (@Composable () -> Unit)? = null,
) {
    // Focus is tracked locally through onFocusChanged and only drives the border colour.
    var focused by remember { mutableStateOf(false) }
    val colors = MaterialTheme.colorScheme
    // The unfocused border is transparent, not absent, so gaining focus changes only its colour
    // and not the field's size.
    val borderColor = if (focused) colors.primary.copy(alpha = 0.5f) else Color.Transparent
    // The field takes the caller's value and callback directly, so the caller owns the text and
    // the field edits nothing itself.
    BasicTextField(
        value = value,
        onValueChange = onValueChange,
        modifier = modifier.fillMaxWidth().onFocusChanged { focused = it.isFocused },
        textStyle = TextStyle(color = colors.onSurface, fontSize = 16.sp),
        keyboardOptions = KeyboardOptions(keyboardType = keyboardType),
        singleLine = singleLine,
        maxLines = maxLines,
        cursorBrush = SolidColor(colors.primary),
        decorationBox = { inner ->
            Row(
                Modifier.fillMaxWidth().clip(RoundedCornerShape(100.dp)).background(colors.surfaceVariant)
                    .border(1.dp, borderColor, RoundedCornerShape(100.dp)).padding(horizontal = 20.dp, vertical = 14.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The label and the inner text field share one weighted box, so the label sits
                // where the text would be, and the supporting content keeps its own width at the
                // row's end.
                Box(Modifier.weight(1f)) {
                    // The label is drawn only while the value is empty, so the first typed
                    // character replaces it.
                    if (value.isEmpty() && label != null) Text(label, color = colors.onSurfaceVariant, fontSize = 16.sp)
                    inner()
                }
                supportingText?.invoke()
            }
        },
    )
}

/** A multi-line field with a clear button while it holds text. */
@Composable
fun SearchField(value: String, onValueChange: (String) -> Unit, label: String?, modifier: Modifier = Modifier) {
    // The clear icon exists only while there is text, and clearing sends an empty string, so the
    // next composition drops the icon again.
    val trailing: (@Composable () -> Unit)? = if (value.isNotEmpty()) {
        { Icon(Icons.Filled.Close, "Clear", Modifier.size(20.dp).clickable { onValueChange("") }) }
    } else {
        null
    }
    // The field wraps up to 4 lines, and the clear icon goes in as the supporting content at the
    // row's end.
    PillTextField(value, onValueChange, label, modifier, singleLine = false, maxLines = 4, supportingText = trailing)
}
