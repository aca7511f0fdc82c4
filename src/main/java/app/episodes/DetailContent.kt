/*
 * Draws the title detail screen as a fixed poster header with a scrolling sheet laid over it, both
 * driven by one ScrollState held in the context property. The header reads the scroll value to
 * shift itself, while the sheet's Column owns and advances that same scroll. Inside the sheet,
 * sections are stacked top to bottom: title, chips, actions, next release, people, info, genres,
 * seasons and description. Each optional section, with its spacers, is emitted only when its data
 * is present, so empty data leaves no gap. The expanded state of the description lives in the
 * caller's MutableState, not here.
 */
package app.episodes

import android.content.Context
import androidx.compose.animation.animateContentSize
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Download
import androidx.compose.material.icons.filled.ErrorOutline
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.Hyphens
import androidx.compose.ui.text.style.LineBreak
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.anilist.ApiSearchResult
import app.anilist.Language
import coil3.compose.AsyncImage
import coil3.request.ImageRequest
import coil3.request.crossfade
import app.carousel.SheetHandle
import app.library.model.WatchStatus
import app.theme.Motion
import com.example.myapplication.domain.seasons.SeasonInfo
import episodes.EpisodeListState
import java.io.File
import app.library.model.Anime
import sources.SourceListState
import theme.LoadingDefaults
import theme.rememberSheetFlingBehavior

/**
 * Renders the title detail screen inside a BoxWithConstraintsScope: a poster header with a
 * scrollable rounded sheet laid over it. Despite their names, context is the sheet's ScrollState,
 * contextHolder is the Android Context, and outerModifier is the sheet's background Brush. The
 * details are the title's release tracking ([SourceListState]: its next release), the episodes its
 * season list, and the catalogue's details the loaded [ApiSearchResult].
 */
class DetailContent(
    val topInset: Dp,
    val bottomInset: Dp,
    val context: ScrollState,
    val posterPath: String?,
    val contextHolder: Context,
    val posterDescription: String,
    val isActive: Boolean,
    val indent: Dp,
    val outerModifier: Brush,
    val details: SourceListState?,
    val language: Language,
    val sectionColor: Color,
    val people: List<*>,
    val personColor: Color,
    val playback: EpisodeListState,
    val anime: Anime,
    val animeDetails: ApiSearchResult?,
    val isRussian: Boolean,
    val seasons: List<SeasonInfo>,
    val loadState: DetailTabState,
    val textColor: Color,
    val entry: WatchStatus?,
    val onFavorite: () -> Unit,
    val onShare: () -> Unit,
    val onScoreClick: () -> Unit,
    val onToggle: () -> Unit,
    val onPlay: () -> Unit,
    val onDownloadClick: () -> Unit,
    val onPersonClick: () -> Unit,
    val accentColor: Color,
    val onSeasonClick: () -> Unit,
    val descriptionExpanded: MutableState<Boolean>,
)
{
    /**
     * FlowRow is an experimental layout API, so the opt-in is needed for it. As an operator,
     * invoke lets a holder call the instance like a function from inside BoxWithConstraints,
     * passing its own scope.
     */
    @OptIn(ExperimentalLayoutApi::class)
    @Composable
    operator fun invoke(scope: BoxWithConstraintsScope) {
        // The container's measured height becomes the sheet's minimum height further down.
        val maxHeight = scope.maxHeight

        // Poster header, moved while the content scrolls
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(topInset + bottomInset)
                .graphicsLayer { translationY = context.value * 0.5f }
        ) {
            // A non-null path is read as a local file through Coil. A null path gets a plain fill,
            // dark when isActive is set and light otherwise.
            if (posterPath != null) {
                // Crop scaling fills the header box while keeping the image's aspect ratio, so
                // edges can be cut off.
                AsyncImage(
                    model = ImageRequest.Builder(contextHolder)
                        .data(File(posterPath))
                        .crossfade(true)
                        .build(),
                    contentDescription = posterDescription,
                    modifier = Modifier.fillMaxSize(),
                    contentScale = ContentScale.Crop,
                )
            } else {
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(Color(if (isActive) 0xFF161616 else 0xFFE4E4E8))
                )
            }
            // Dark scrim over the top of the poster
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(140.dp)
                    .background(
                        Brush.verticalGradient(
                            0f to Color.Black.copy(alpha = 0.38f),
                            1f to Color.Transparent,
                        )
                    )
            )
        }

        // This Column scrolls with the shared ScrollState. The header Box above is a sibling
        // outside it and only reads the value, translating by half of it. For example, at 200 px
        // of scroll the header is drawn 100 px lower.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(context, flingBehavior = rememberSheetFlingBehavior())
        ) {
            // The sheet starts indent above topInset, so it overlaps the poster. With a header of
            // topInset + bottomInset, the overlap is bottomInset + indent. For example, topInset
            // 300, bottomInset 24 and indent 16 put the sheet top at 284 and the header bottom at
            // 324, an overlap of 40.
            Spacer(Modifier.height(topInset - indent))
            // The minimum height of maxHeight makes the scroll content at least (topInset -
            // indent) + maxHeight tall. The sheet can therefore always scroll up by the full
            // spacer, even when its sections are short. The corner radius reuses bottomInset.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .heightIn(min = maxHeight)
                    .clip(RoundedCornerShape(topStart = bottomInset, topEnd = bottomInset))
                    .background(outerModifier)
                    .padding(horizontal = 20.dp)
            ) {
                SheetHandle(isActive)
                Spacer(Modifier.height(6.dp))

                // This string follows language, while the other labels on the screen follow the
                // separate isRussian flag, so the two can disagree.
                val copiedMessage = if (language == Language.RU) {
                    "Название скопировано"
                } else {
                    "Title copied"
                }
                val titleStyle = MaterialTheme.typography.headlineMedium.copy(
                    fontSize = 28.sp,
                    fontWeight = FontWeight.Bold,
                    fontFamily = LoadingDefaults.fontFamily,
                    lineHeight = 34.sp,
                    lineBreak = LineBreak.Heading,
                    hyphens = Hyphens.Auto,
                )
                // listOfNotNull yields either an empty list or one alternate title, depending on
                // whether the loaded details carry one.
                TitleHeader(posterDescription, listOfNotNull(animeDetails?.altTitle), titleStyle, sectionColor, copiedMessage)
                Spacer(Modifier.height(12.dp))

                FlowRow(
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalArrangement = Arrangement.spacedBy(8.dp),
                ) {
                    // The chips sit in a FlowRow, so they wrap onto further rows with 8 dp gaps
                    // when the width runs out.
                    DetailChips(entry, isRussian, isActive, onFavorite, anime, playback, onShare, onScoreClick)
                }
                Spacer(Modifier.height(18.dp))

                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(12.dp),
                ) {
                    // A title with no stored watch status is shown as NOT_STARTED. The two buttons
                    // after it each take weight 1, so they split the width the status chip leaves
                    // over equally.
                    StatusChip(anime.watchStatus ?: WatchStatus.NOT_STARTED, isRussian, isActive, onToggle)
                    IconLabelButton(
                        if (isRussian) "Смотреть" else "Watch",
                        Icons.Filled.PlayArrow,
                        MaterialTheme.colorScheme.primary,
                        Color.White,
                        onPlay,
                        Modifier.weight(1f),
                    )
                    // The download button swaps its background and content colors on isActive,
                    // keeping them in contrast with each other.
                    IconLabelButton(
                        if (isRussian) "Скачать" else "Download",
                        Icons.Filled.Download,
                        if (isActive) Color.White else Color.Black,
                        if (isActive) Color.Black else Color.White,
                        onDownloadClick,
                        Modifier.weight(1f),
                    )
                }

                // The card and its spacer are skipped both when details is null and when it has no
                // next release.
                val nextRelease = details?.nextRelease
                if (nextRelease != null) {
                    Spacer(Modifier.height(14.dp))
                    NextReleaseCard(nextRelease, isRussian, isActive)
                }

                // Both the badges and their spacer are left out for an empty list, so no gap
                // remains.
                if (people.isNotEmpty()) {
                    Spacer(Modifier.height(16.dp))
                    ScoreBadges(people, language, size = 34.dp, spacing = 6.dp, color = personColor)
                }

                // The franchise section needs the catalogue's relations, which the loaded details
                // do not carry here, so it and its spacer are skipped.
                val franchise: List<String>? = null
                if (franchise != null) {
                    Spacer(Modifier.height(20.dp))
                    FranchiseSection(franchise, isRussian, onPersonClick)
                }
                // This 24 dp spacer is always emitted, even when every section above was skipped.
                Spacer(Modifier.height(24.dp))

                val extraInfo = animeDetails?.studio
                val showScore = true
                // Rows are rebuilt only when one of these keys changes by equality; otherwise the
                // list from the last build is reused. Since showScore is true, the score passed in
                // is always anime.rating. playback.total is a key as well, so a change in that
                // count also rebuilds the rows.
                val infoRows = remember(anime, animeDetails, isRussian, extraInfo, showScore, playback.total) {
                    val score = anime.rating
                    buildInfoRows(anime, animeDetails, isRussian, extraInfo, if (showScore) score else null, playback.total)
                }
                // An empty row list drops the header, the rows and both spacers together.
                if (infoRows.isNotEmpty()) {
                    SectionHeader(if (isRussian) "Информация" else "Information", sectionColor)
                    Spacer(Modifier.height(12.dp))
                    InfoRows(infoRows, isActive)
                    Spacer(Modifier.height(24.dp))
                }

                // Genres from the loaded details, falling back to the stored tags
                val genres = animeDetails?.genres?.takeIf { it.isNotEmpty() }
                    ?: anime.tags.takeIf { it.isNotEmpty() }
                // takeIf turns an empty list into null, so empty loaded genres fall through to the
                // stored tags. For example, loaded genres [] with tags ["Drama"] show Drama. If
                // both lists are empty, genres is null and the section is skipped.
                if (!genres.isNullOrEmpty()) {
                    SectionHeader(if (isRussian) "Жанры" else "Genres", sectionColor)
                    Spacer(Modifier.height(12.dp))
                    FlowRow(
                        horizontalArrangement = Arrangement.spacedBy(8.dp),
                        verticalArrangement = Arrangement.spacedBy(8.dp),
                    ) {
                        // Every genre chip shares the same accent and text colors.
                        GenreChips(genres, accentColor, textColor)
                    }
                    Spacer(Modifier.height(24.dp))
                }

                val russianDubs = emptyList<String>()
                if (isRussian && russianDubs.isNotEmpty()) {
                    SectionHeader("Русская озвучка", sectionColor)
                    Spacer(Modifier.height(12.dp))
                    FlowRow(
                        horizontalArrangement = Arrangement.spacedBy(8.dp),
                        verticalArrangement = Arrangement.spacedBy(8.dp),
                    ) {
                        DubChips(russianDubs, accentColor, textColor)
                    }
                    Spacer(Modifier.height(24.dp))
                }

                // Each season chip calls the same onSeasonClick lambda, which takes no arguments.
                if (seasons.isNotEmpty()) {
                    SectionHeader(if (isRussian) "Сезоны" else "Seasons", sectionColor)
                    Spacer(Modifier.height(12.dp))
                    FlowRow(
                        horizontalArrangement = Arrangement.spacedBy(8.dp),
                        verticalArrangement = Arrangement.spacedBy(8.dp),
                    ) {
                        SeasonChips(seasons, isRussian, onSeasonClick)
                    }
                    Spacer(Modifier.height(24.dp))
                }

                // The when is used as a statement, so any DetailTabState other than these two
                // draws nothing in this slot.
                when (loadState) {
                    // While the details are loading, a 20 dp spinner is shown next to a loading
                    // label.
                    NoDetailTab -> Row(
                        horizontalArrangement = Arrangement.spacedBy(12.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        CircularProgressIndicator(
                            modifier = Modifier.size(20.dp),
                            color = MaterialTheme.colorScheme.primary,
                            strokeWidth = 2.dp,
                        )
                        Text(
                            text = if (isRussian) "Загрузка..." else "Loading...",
                            color = textColor,
                            style = MaterialTheme.typography.bodyLarge.copy(fontFamily = LoadingDefaults.fontFamily),
                        )
                    }

                    // Loaded details without a description say so.
                    is LoadedDetailTab -> if (animeDetails?.description.isNullOrBlank()) Row(
                        horizontalArrangement = Arrangement.spacedBy(8.dp),
                        verticalAlignment = Alignment.Top,
                    ) {
                        // The icon is decorative, so it has no content description and the text
                        // beside it carries the message.
                        Icon(
                            imageVector = Icons.Filled.ErrorOutline,
                            contentDescription = null,
                            modifier = Modifier.size(20.dp),
                            tint = textColor,
                        )
                        Text(
                            text = if (isRussian) {
                                "Описание недоступно. Добавьте английское название или привяжите MAL/AniList id для более точной загрузки."
                            } else {
                                "Description unavailable. Add an English title or link a MAL/AniList id for accurate loading."
                            },
                            color = textColor,
                            style = MaterialTheme.typography.bodyMedium.copy(fontFamily = LoadingDefaults.fontFamily),
                        )
                    } else {
                        // The literal text "null" is also treated as no description. Because the
                        // branch above tests only for null or blank, a description of exactly
                        // "null" reaches this point and renders neither the message nor the
                        // section.
                        val description = animeDetails?.description
                            ?.takeIf { it.isNotBlank() && it != "null" }
                        if (description != null) {
                            SectionHeader(if (isRussian) "Описание" else "Description", sectionColor)
                            Spacer(Modifier.height(10.dp))
                            // Collapsed, the text is cut at 5 lines with an ellipsis. Expanded,
                            // Int.MAX_VALUE lifts the limit, and animateContentSize animates the
                            // height change between the two states.
                            Text(
                                text = description,
                                modifier = Modifier.animateContentSize(animationSpec = Motion.expandSpec()),
                                color = textColor,
                                overflow = TextOverflow.Ellipsis,
                                maxLines = if (descriptionExpanded.value) Int.MAX_VALUE else 5,
                                style = MaterialTheme.typography.bodyLarge.copy(
                                    fontFamily = LoadingDefaults.fontFamily,
                                    lineHeight = 22.sp,
                                    lineBreak = LineBreak.Paragraph,
                                    hyphens = Hyphens.Auto,
                                ),
                            )
                            Spacer(Modifier.height(14.dp))

                            // The pill behind the toggle is a faint translucent tint, light when
                            // isActive is set and dark otherwise.
                            val toggleBackground = if (isActive) {
                                Color.White.copy(alpha = 0.1f)
                            } else {
                                Color.Black.copy(alpha = 0.06f)
                            }
                            // The chevron turns through 0 to 180 degrees with the same spec as the
                            // text resize, so it points up while the text is expanded.
                            val chevronRotation = animateFloatAsState(
                                targetValue = if (descriptionExpanded.value) 180f else 0f,
                                animationSpec = Motion.expandSpec(),
                                label = "descExpandChevron",
                            )
                            // Tapping the pill flips the caller-owned state, which drives
                            // maxLines, the label and the chevron at once. A null indication means
                            // no ripple is drawn. The interaction source is remembered so the same
                            // one is kept across recompositions.
                            Row(
                                modifier = Modifier
                                    .clip(CircleShape)
                                    .background(toggleBackground)
                                    .clickable(
                                        interactionSource = remember { MutableInteractionSource() },
                                        indication = null,
                                    ) { descriptionExpanded.value = !descriptionExpanded.value }
                                    .padding(horizontal = 18.dp, vertical = 10.dp),
                                verticalAlignment = Alignment.CenterVertically,
                            ) {
                                // The label follows the same expanded flag: "Show less" while open
                                // and "Show more" while closed.
                                Text(
                                    text = if (descriptionExpanded.value) {
                                        if (isRussian) "Свернуть" else "Show less"
                                    } else {
                                        if (isRussian) "Подробнее" else "Show more"
                                    },
                                    color = sectionColor,
                                    style = MaterialTheme.typography.labelLarge.copy(
                                        fontWeight = FontWeight.SemiBold,
                                        fontFamily = LoadingDefaults.fontFamily,
                                    ),
                                )
                                Spacer(Modifier.width(6.dp))
                                Icon(
                                    imageVector = Icons.Filled.KeyboardArrowDown,
                                    contentDescription = null,
                                    modifier = Modifier
                                        .size(18.dp)
                                        .graphicsLayer { rotationZ = chevronRotation.value },
                                    tint = sectionColor,
                                )
                            }
                        }
                    }
                }

                // This adds 140 dp of empty scroll room after the last section of the sheet.
                Spacer(Modifier.height(140.dp))
            }
        }
    }
}
