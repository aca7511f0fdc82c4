/*
 * Builds a Compose screen for searching by a picked image, laid out as a two-page pager: one page
 * to choose an image and set a strength slider under the search status, the other to start an AI
 * connection. InspectScreen collects the view model's flows and passes their values down to the
 * stateless composables InspectFrame, StateInspector and AiConnectPanel, which send user actions
 * back as view model calls. The pager state is shared by the pager and the bottom segmented
 * buttons: a button scrolls the pager, and each settled page is reported to the view model. The
 * whole screen sits in a shared bounds element so it can morph during navigation.
 */
package app.inspect

import android.view.HapticFeedbackConstants
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.animation.BoundsTransform
import androidx.compose.animation.EnterExitState
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExperimentalSharedTransitionApi
import androidx.compose.animation.SharedTransitionScope
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Slider
import androidx.compose.material3.SliderDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.paint
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.zIndex
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavController
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.LinearOutSlowInEasing
import androidx.compose.foundation.clickable
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.pager.PagerDefaults
import androidx.compose.material3.SegmentedButton
import androidx.compose.material3.SegmentedButtonDefaults
import androidx.compose.material3.SingleChoiceSegmentedButtonRow
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.text.font.FontFamily
import app.anilist.Language
import app.errors.FetchMode
import app.text.byokStrings
import app.text.mainStrings
import theme.UniformCornerShape
import com.phnem.vetro.R
import coil3.compose.rememberAsyncImagePainter
import kotlinx.coroutines.launch

/**
 * InspectFrame uses this one shape for both its clip and its border, so the outline follows the
 * clipped edge exactly.
 */
val cornerShape = UniformCornerShape(28f, 0.6f)

/**
 * The view model is the single source of truth here: every shown value comes from one of its
 * flows, and every change goes back through one of its methods, never through local state. onBack
 * may be null, which hides the header's back button. bottomPadding is added to the bottom spacing
 * of both the pager pages and the segmented row.
 */
@OptIn(ExperimentalSharedTransitionApi::class)
@Composable
fun InspectScreen(
    navController: NavController,
    viewModel: ImageInspectViewModel,
    sharedTransitionScope: SharedTransitionScope,
    animatedVisibilityScope: AnimatedVisibilityScope,
    onBack: (() -> Unit)?,
    bottomPadding: Dp = 0.dp,
) {
    val context = LocalContext.current
    val view = LocalView.current
    val darkTheme = isSystemInDarkTheme()
    val language by viewModel.language.collectAsStateWithLifecycle()
    val strings = mainStrings(language)
    // Keyed on language, so the strings object is rebuilt only when the collected language
    // changes, not on every recomposition.
    val intro = remember(language) { ScreenshotStrings(language == Language.RU) }
    val mode by viewModel.filterType.collectAsStateWithLifecycle()
    val aiStatus = viewModel.aiStatus.collectAsStateWithLifecycle()
    val strength = viewModel.strength.collectAsStateWithLifecycle()
    val inspectState = viewModel.inspectState.collectAsStateWithLifecycle()
    val selectedImage = viewModel.searchQuery.collectAsStateWithLifecycle()
    val primaryColor = MaterialTheme.colorScheme.onSurface
    val secondaryColor = if (darkTheme) MaterialTheme.colorScheme.onSurfaceVariant else MaterialTheme.colorScheme.onSurfaceVariant
    val backgroundBrush = SolidColor(MaterialTheme.colorScheme.surface)
    // Gives a tick of haptic feedback and then reports the page to the view model. It is run only
    // from the settled-page effect below.
    val onPageSettled = { page: Int ->
        view.performHapticFeedback(HapticFeedbackConstants.CLOCK_TICK)
        viewModel.onPageSelected(page)
    }
    // Page 0 shows the anime mode, page 1 the other mode.
    val pagerState = rememberPagerState(initialPage = if (mode == FetchMode.Anime) 0 else 1) { 2 }
    val scope = rememberCoroutineScope()
    // Keyed on settledPage, so it runs once on first composition, reporting the starting page, and
    // then once per settle. A swipe from page 0 to 1 reports 1 only after the scroll stops, never
    // any in-between position.
    LaunchedEffect(pagerState.settledPage) {
        onPageSettled(pagerState.settledPage)
    }
    // PickVisualMedia gives a null Uri when the user leaves the picker without choosing, and that
    // null is passed on to onImagePicked unchanged.
    val launcher = rememberLauncherForActivityResult(ActivityResultContracts.PickVisualMedia()) { uri ->
        viewModel.onImagePicked(context, uri)
    }
    // ImageOnly limits the system picker to images, and videos are not offered.
    val pickImage = {
        view.performHapticFeedback(HapticFeedbackConstants.CLOCK_TICK)
        launcher.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly))
    }
    // On enter, the content stays fully transparent for 200 ms and then fades in over 140 ms,
    // reaching full alpha at 340 ms, just after the 300 ms bounds morph ends. On exit, it fades
    // out over the first 100 ms, before the container's own fade begins.
    val contentAlpha by animatedVisibilityScope.transition.animateFloat(
        transitionSpec = {
            if (targetState == EnterExitState.Visible) {
                tween(durationMillis = 140, delayMillis = 200, easing = LinearOutSlowInEasing)
            } else {
                tween(durationMillis = 100, easing = FastOutSlowInEasing)
            }
        },
    ) { state -> if (state == EnterExitState.Visible) 1f else 0f }

    // sharedBounds pairs this container with any element that uses the key "inspect_container" in
    // the same SharedTransitionScope. EnterTransition.None means it appears only through the
    // bounds morph. On exit it fades over 100 to 300 ms. scaleToBounds with Crop scales the
    // content, rather than relaying it out, while the bounds change.
    val containerModifier = with(sharedTransitionScope) {
        Modifier
            .fillMaxSize()
            .sharedBounds(
                sharedContentState = rememberSharedContentState(key = "inspect_container"),
                animatedVisibilityScope = animatedVisibilityScope,
                enter = EnterTransition.None,
                exit = fadeOut(tween(durationMillis = 200, delayMillis = 100, easing = FastOutSlowInEasing)),
                boundsTransform = BoundsTransform { _, _ -> tween(durationMillis = 300, easing = FastOutSlowInEasing) },
                resizeMode = SharedTransitionScope.ResizeMode.scaleToBounds(ContentScale.Crop),
                clipInOverlayDuringTransition = OverlayClip(RoundedCornerShape(32.dp)),
            )
    }
    // The 32 dp clip matches the overlay clip given to sharedBounds, so the corners look the same
    // during and after the transition.
    Box(
        modifier = containerModifier
            .clip(RoundedCornerShape(32.dp))
            .background(MaterialTheme.colorScheme.background)
            .background(backgroundBrush),
    ) {
        // The alpha is read inside the graphicsLayer block, so each animation frame only updates
        // the layer and does not recompose the content.
        Box(modifier = Modifier.fillMaxSize().graphicsLayer { alpha = contentAlpha }) {
            // Only the column takes the system bar insets. The segmented row below applies its own
            // navigation bar padding.
            Column(modifier = Modifier.fillMaxSize().statusBarsPadding().navigationBarsPadding()) {
                // A back handler is built only when onBack is non-null. It adds the haptic tick
                // before calling onBack, and null keeps the header without its back button.
                TitledHeader(
                    title = strings.searchByFrameBtn,
                    subtitle = intro.screenshotDescription,
                    onBack = if (onBack == null) null else {
                        {
                            view.performHapticFeedback(HapticFeedbackConstants.CLOCK_TICK)
                            onBack()
                        }
                    },
                    backIcon = strings.searchByFrameBackBtn,
                    darkTheme = darkTheme,
                )
                Spacer(modifier = Modifier.height(14.dp))
                // With two pages, one extra page beyond the viewport keeps both pages composed, so
                // swiping never has to build the other page from nothing.
                HorizontalPager(
                    state = pagerState,
                    modifier = Modifier.fillMaxSize(),
                    beyondViewportPageCount = 1,
                    flingBehavior = PagerDefaults.flingBehavior(pagerState),
                ) { page ->
                    Column(modifier = Modifier.fillMaxSize().padding(horizontal = 20.dp)) {
                        if (page == 0) {
                            // The empty or image state comes from the view model's searchQuery
                            // flow. The same value is given to Coil as the model for the painter
                            // behind the image modifier.
                            InspectFrame(
                                image = selectedImage.value,
                                darkTheme = darkTheme,
                                title = intro.showFrameLabel,
                                subtitle = strings.searchByFrameSelectBtn,
                                hint = strings.aiProviderFormatHint,
                                note = strings.searchByFrameNoProviderSub,
                                pickLabel = intro.anotherFrameLabel,
                                clearLabel = strings.searchByFrameClearBtn,
                                onPick = pickImage,
                                onClear = { viewModel.clearImage() },
                                imageModifier = Modifier.paint(rememberAsyncImagePainter(selectedImage.value), contentScale = ContentScale.Crop),
                                modifier = Modifier,
                            )
                            Spacer(modifier = Modifier.height(16.dp))
                            // The subtitle comes from describe, so it changes with inspectState.
                            // The slider shows the strength flow and only moves when setStrength
                            // leads to a new value being emitted.
                            StateInspector(
                                state = inspectState.value,
                                primaryColor = primaryColor,
                                secondaryColor = secondaryColor,
                                darkTheme = darkTheme,
                                title = intro.looksLikeLabel,
                                subtitle = describe(inspectState.value),
                                minLabel = "0%",
                                maxLabel = "100%",
                                onValueChange = { viewModel.setStrength(it) },
                                value = strength.value,
                                modifier = Modifier.fillMaxWidth(),
                            )
                        } else {
                            // The collected AI status is shown as the panel's body text, and the
                            // language's connect string becomes the button label.
                            AiConnectPanel(
                                title = aiStatus.value,
                                message = byokStrings(language).connect,
                                darkTheme = darkTheme,
                                onConnect = {
                                    view.performHapticFeedback(HapticFeedbackConstants.CLOCK_TICK)
                                    viewModel.connectAi(context)
                                },
                                modifier = Modifier.fillMaxWidth(),
                            )
                        }
                        // Keeps the last content clear of the overlaid segmented row, which sits
                        // 16 dp plus bottomPadding above the navigation bar.
                        Spacer(modifier = Modifier.height(96.dp + bottomPadding))
                    }
                }
            }
            // A sibling of the column inside the faded box, so it fades with the content. It is
            // aligned to the bottom and drawn above the pager.
            SingleChoiceSegmentedButtonRow(
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .navigationBarsPadding()
                    .padding(bottom = 16.dp + bottomPadding)
                    .zIndex(3f),
            ) {
                // Selection follows currentPage, which changes partway through a swipe, while the
                // view model hears only about settled pages. A tap animates the scroll, and the
                // resulting settle triggers the LaunchedEffect above. The count of 2 in itemShape
                // matches the pager's page count.
                listOf(strings.searchByFrameAnimeTab, strings.searchByFrameMediaTab).forEachIndexed { index, label ->
                    SegmentedButton(
                        selected = pagerState.currentPage == index,
                        onClick = {
                            view.performHapticFeedback(HapticFeedbackConstants.CLOCK_TICK)
                            scope.launch { pagerState.animateScrollToPage(index) }
                        },
                        shape = SegmentedButtonDefaults.itemShape(index, 2),
                    ) { Text(label) }
                }
            }
        }
    }
}

/**
 * A round overlay button for use on top of an image. The clip comes before the background and the
 * clickable, so the fill and the press ripple both stay within the circle.
 */
@Composable
fun OverlayButton(
    modifier: Modifier,
    onClick: () -> Unit,
    content: @Composable () -> Unit,
) {
    Box(
        modifier = modifier
            .clip(CircleShape)
            .background(Color.Black.copy(alpha = 0.48f))
            .border(0.5.dp, Color.White.copy(alpha = 0.16f), CircleShape)
            .clickable(onClick = { onClick() }),
        contentAlignment = Alignment.Center,
    ) {
        content()
    }
}

/**
 * Stateless: it shows a 272 dp card that opens the picker on any tap. It crossfades between an
 * empty-state text block when image is null and the image with Pick and Clear buttons otherwise.
 * The overlay buttons handle their own taps, so Clear calls onClear and not the card's onPick.
 */
@Composable
fun InspectFrame(
    image: Any?,
    darkTheme: Boolean,
    title: String,
    subtitle: String,
    hint: String,
    note: String,
    pickLabel: String,
    clearLabel: String,
    onPick: () -> Unit,
    onClear: () -> Unit,
    imageModifier: Modifier,
    modifier: Modifier,
) {
    val titleColor = MaterialTheme.colorScheme.onSurface
    val subtitleColor = if (darkTheme) MaterialTheme.colorScheme.onSurfaceVariant else MaterialTheme.colorScheme.onSurfaceVariant
    Box(
        modifier = modifier
            .fillMaxWidth()
            .height(272.dp)
            .clip(cornerShape)
            .background(MaterialTheme.colorScheme.surfaceContainer)
            .border(1.dp, MaterialTheme.colorScheme.outline.copy(alpha = 0.08f), cornerShape)
            .clickable(onClick = { onPick() }),
    ) {
        // Keyed on the image value, so a crossfade runs on every change of image, including from
        // null to an image and back.
        AnimatedContent(
            targetState = image,
            transitionSpec = { fadeIn() togetherWith fadeOut() },
            label = "inspectFrame",
        ) { current ->
            if (current == null) {
                Column(
                    modifier = Modifier.fillMaxSize().padding(20.dp),
                    verticalArrangement = Arrangement.Center,
                ) {
                    Text(
                        text = title,
                        color = titleColor,
                        fontSize = 18.sp,
                        fontWeight = FontWeight.SemiBold,
                        fontFamily = FontFamily.Default,
                    )
                    Spacer(modifier = Modifier.height(6.dp))
                    Text(text = subtitle, color = subtitleColor, fontSize = 14.sp, fontFamily = FontFamily.Default)
                    Spacer(modifier = Modifier.height(12.dp))
                    Text(text = hint, color = subtitleColor, fontSize = 12.sp, fontFamily = FontFamily.Default)
                    Text(text = note, color = subtitleColor, fontSize = 12.sp, fontFamily = FontFamily.Default)
                }
            } else {
                // imageModifier carries the painter, so the image is drawn as this box's
                // background. The button row is aligned to the bottom-end corner over it.
                Box(modifier = imageModifier.fillMaxSize()) {
                    Row(
                        modifier = Modifier.align(Alignment.BottomEnd).padding(12.dp),
                        horizontalArrangement = Arrangement.spacedBy(8.dp),
                    ) {
                        OverlayButton(modifier = Modifier, onClick = onPick) {
                            Text(
                                text = pickLabel,
                                modifier = Modifier.padding(horizontal = 14.dp, vertical = 8.dp),
                                color = Color.White,
                                fontSize = 13.sp,
                                fontFamily = FontFamily.Default,
                            )
                        }
                        OverlayButton(modifier = Modifier, onClick = onClear) {
                            Text(
                                text = clearLabel,
                                modifier = Modifier.padding(horizontal = 14.dp, vertical = 8.dp),
                                color = Color.White,
                                fontSize = 13.sp,
                                fontFamily = FontFamily.Default,
                            )
                        }
                    }
                }
            }
        }
    }
}

/**
 * Stateless header with a 32 sp title and a subtitle. When onBack is given, it also shows a 40 dp
 * round back button whose content description is the backIcon text.
 */
@Composable
fun TitledHeader(
    title: String,
    subtitle: String,
    onBack: (() -> Unit)?,
    backIcon: String,
    darkTheme: Boolean,
) {
    val subtitleColor = if (darkTheme) MaterialTheme.colorScheme.onSurfaceVariant else MaterialTheme.colorScheme.onSurfaceVariant
    Column(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 20.dp),
    ) {
        // The 8 dp spacer and the button are added together, so a header without a back action
        // starts 48 dp higher.
        if (onBack != null) {
            Spacer(modifier = Modifier.height(8.dp))
            Box(
                modifier = Modifier
                    .size(40.dp)
                    .clip(CircleShape)
                    .background(MaterialTheme.colorScheme.surfaceContainerHigh)
                    .clickable(onClick = { onBack() }),
                contentAlignment = Alignment.Center,
            ) {
                Icon(
                    painter = painterResource(R.drawable.ph_arrow_left),
                    contentDescription = backIcon,
                    modifier = Modifier.size(20.dp),
                    tint = MaterialTheme.colorScheme.onSurface,
                )
            }
        }
        Spacer(modifier = Modifier.height(14.dp))
        Text(
            text = title,
            color = MaterialTheme.colorScheme.onSurface,
            fontSize = 32.sp,
            fontWeight = FontWeight.SemiBold,
            fontFamily = FontFamily.Default,
            letterSpacing = (-0.6).sp,
            lineHeight = 36.sp,
        )
        Spacer(modifier = Modifier.height(4.dp))
        Text(
            text = subtitle,
            color = subtitleColor,
            fontSize = 14.sp,
            fontFamily = FontFamily.Default,
        )
    }
}

/**
 * contentKey uses the state's class, so the crossfade runs only when the kind of state changes,
 * for example Searching to Found, and not between two Searching values with different messages.
 * The content reads the parameters directly, not the animated target. The Slider keeps its default
 * 0 to 1 range, which the min and max labels sit under.
 */
@Composable
fun StateInspector(
    state: InspectState,
    primaryColor: Color,
    secondaryColor: Color,
    darkTheme: Boolean,
    title: String,
    subtitle: String,
    minLabel: String,
    maxLabel: String,
    onValueChange: (Float) -> Unit,
    value: Float,
    modifier: Modifier,
) {
    AnimatedContent(
        targetState = state,
        modifier = modifier,
        transitionSpec = { fadeIn() togetherWith fadeOut() },
        label = "inspectState",
        contentKey = { it::class },
    ) { _ ->
        Column(modifier = Modifier.fillMaxWidth()) {
            Text(
                text = title,
                color = primaryColor,
                fontSize = 16.sp,
                fontWeight = FontWeight.SemiBold,
                fontFamily = FontFamily.Default,
            )
            Spacer(modifier = Modifier.height(4.dp))
            Text(text = subtitle, color = secondaryColor, fontSize = 14.sp, fontFamily = FontFamily.Default)
            Spacer(modifier = Modifier.height(12.dp))
            // A controlled slider: value is not held here, and each drag passes the new position
            // to onValueChange, so it moves only when the caller feeds back an updated value.
            Slider(
                value = value,
                onValueChange = onValueChange,
                colors = SliderDefaults.colors(
                    activeTrackColor = MaterialTheme.colorScheme.primary,
                    inactiveTrackColor = MaterialTheme.colorScheme.surfaceContainerHigh,
                ),
            )
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
            ) {
                Text(text = minLabel, color = secondaryColor, fontSize = 12.sp, fontFamily = FontFamily.Default)
                Text(text = maxLabel, color = secondaryColor, fontSize = 12.sp, fontFamily = FontFamily.Default)
            }
        }
    }
}

/**
 * Stateless card with a fixed "AI Connect" heading. The title parameter is shown as the body text
 * under it, and message is the label of the full-width 48 dp button, whose tap calls onConnect.
 */
@Composable
fun AiConnectPanel(
    title: String,
    message: String,
    darkTheme: Boolean,
    onConnect: () -> Unit,
    modifier: Modifier,
) {
    val descriptionColor = if (darkTheme) MaterialTheme.colorScheme.onSurfaceVariant else MaterialTheme.colorScheme.onSurfaceVariant
    Column(
        modifier = modifier
            .clip(UniformCornerShape(24f, 0.6f))
            .background(MaterialTheme.colorScheme.surfaceContainer)
            .padding(18.dp),
    ) {
        // The icon tile is tinted with the primary color at 18% alpha on a dark theme and 14% on a
        // light one.
        Box(
            modifier = Modifier
                .size(44.dp)
                .clip(UniformCornerShape(14f, 0.6f))
                .background(MaterialTheme.colorScheme.primary.copy(alpha = if (darkTheme) 0.18f else 0.14f)),
            contentAlignment = Alignment.Center,
        ) {
            Icon(
                painter = painterResource(R.drawable.ph_sparkle_fill),
                contentDescription = null,
                modifier = Modifier.size(22.dp),
                tint = MaterialTheme.colorScheme.primary,
            )
        }
        Spacer(modifier = Modifier.height(14.dp))
        Text(
            text = "AI Connect",
            color = MaterialTheme.colorScheme.onSurface,
            fontSize = 18.sp,
            fontWeight = FontWeight.SemiBold,
            fontFamily = FontFamily.Default,
        )
        Spacer(modifier = Modifier.height(6.dp))
        Text(
            text = title,
            color = descriptionColor,
            fontSize = 14.sp,
            fontFamily = FontFamily.Default,
            lineHeight = 19.sp,
        )
        Spacer(modifier = Modifier.height(16.dp))
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(48.dp)
                .clip(CircleShape)
                .background(MaterialTheme.colorScheme.primary)
                .clickable(onClick = { onConnect() }),
            contentAlignment = Alignment.Center,
        ) {
            Text(
                text = message,
                color = Color.White,
                fontSize = 15.sp,
                fontWeight = FontWeight.SemiBold,
                fontFamily = FontFamily.Default,
            )
        }
    }
}

/** The line under "Looks like": the search's status, its error, or the titles found. */
private fun describe(state: InspectState): String = when (state) {
    // An exhaustive when with no else branch, so these four branches cover every InspectState.
    // Idle gives an empty subtitle. Found joins the result titles, so titles A and B give "A · B",
    // and an empty results list also gives an empty string.
    InspectState.Idle -> ""
    is InspectState.Searching -> state.message
    is InspectState.Failed -> state.message
    is InspectState.Found -> state.results.joinToString(" · ") { it.title }
}
