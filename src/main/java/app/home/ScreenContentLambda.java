/*
 * Stores a large set of arguments for one ItemScreen call and, when invoked with a composer and an
 * int, calls ItemScreen with all of them followed by that composer and int. The constructor
 * assigns each parameter to the field of the same name, and invoke reads the fields back in that
 * same order. Because everything is positional, the field list, the constructor parameters and the
 * call arguments must keep one order.
 */
package app.home;

import android.content.Context;
import android.view.View;

import java.util.List;

import app.flow.EpisodeSelection;
import app.glass.GlassState;
import app.library.model.AnimeDetails;
import app.log.ListLayoutState;
import app.rates.MediaLibrary;
import app.recommendations.RecommendationsStrings;
import app.recommendations.RecommendationsViewModel;
import app.text.CloudSyncPillStrings;
import app.ui.Animatable;
import app.ui.PlaybackController;
import app.ui.updates.LoadingState;
import app.ui.updates.NotificationStrings;
import app.ui.updates.VisibilityState;
import face.ui.FaceController;
import screen.ScreenContext;
import dock.DockEntry;
import state.DialogState;
import state.PagerState;
import dismiss.DismissCallback;
import runtime.Composer;
import runtime.CounterState;
import runtime.MutableState;
import runtime.MutableState2;
import banner.BannerController;
import animation.AnimatedVisibilityScope;
import animation.CardStyle;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

// Composable lambda that passes the captured arguments, the composer and its flags on to ItemScreen.
public final class ScreenContentLambda implements Function2 {

    public final ScreenContext viewModelState;

    public final RecommendationsStrings listState;

    public final EpisodeSelection scrollState;

    public final RecommendationsViewModel uiContext;

    /**
     * isExpanded, isEnabled, isPressed, hasShadow and focusState are booleans passed by position
     * only, so swapping any two still compiles and silently changes what ItemScreen receives.
     */
    public final boolean isExpanded;

    public final boolean isEnabled;

    /**
     * Like every field here it is public and final, so callers can read insets but cannot replace
     * it after construction.
     */
    public final FilterSettings insets;

    /**
     * leadingIcon, trailingIcon, titleSlot and subtitleSlot share the type PlaybackController and
     * sit side by side in every list, so the compiler cannot catch a swap among them.
     */
    public final PlaybackController leadingIcon;

    public final PlaybackController trailingIcon;

    public final PlaybackController titleSlot;

    public final PlaybackController subtitleSlot;

    /**
     * paddingState and contentState hold references to state objects; the lambda keeps the same
     * objects for its lifetime, so ItemScreen sees whatever values they hold when invoke runs, not
     * the values at construction.
     */
    public final MutableState paddingState;

    public final MutableState contentState;

    public final boolean isPressed;

    public final DialogState focusRequester;

    public final DismissCallback modifierState;

    public final AnimeDetails graphicsState;

    /**
     * The scope is stored and forwarded as is; nothing is launched on it in this class.
     */
    public final CoroutineScope coroutineScope;

    public final Function1 onAction;

    /**
     * anchorView and appContext are held in final fields, so they stay reachable for as long as
     * this lambda is referenced.
     */
    public final View anchorView;

    public final Function0 onDismiss;

    public final Context appContext;

    public final BannerController resourceReader;

    public final DockEntry imageLoader;

    public final VisibilityState pageState;

    public final NotificationStrings pagerState;

    public final MutableState2 tooltipState;

    public final FaceController gestureDetector;

    public final MutableState2 transitionState;

    public final MutableState sizeState;

    public final MutableState2 offsetState;

    public final MutableState2 rippleState;

    /**
     * columnCount is an int between two MutableState2 fields, so shifting arguments by one around
     * it gives a type error at compile time.
     */
    public final int columnCount;

    public final MutableState2 elevationState;

    public final MutableState2 alphaState;

    public final MutableState borderState;

    public final MediaLibrary layoutPolicy;

    /**
     * durationMillis is the only long here and is passed on without conversion or range check, so
     * zero or negative values reach ItemScreen unchanged.
     */
    public final long durationMillis;

    public final GlassState themeConfig;

    public final boolean hasShadow;

    public final CloudSyncPillStrings colorPalette;

    public final Function0 onLongPress;

    public final ListLayoutState locationProvider;

    public final MutableState visibilityState;

    public final MutableState2 overlayState;

    /**
     * itemList and actionList are both raw List, so their element types are not checked here and
     * exchanging them compiles.
     */
    public final List itemList;

    public final MutableState selectionState;

    public final MutableState hoverState;

    public final MutableState dragState;

    public final MutableState dropState;

    public final MutableState scaleState;

    public final CardStyle textStyleState;

    public final AnimatedVisibilityScope fontProvider;

    public final List actionList;

    /**
     * builder is a Function2 like this class itself; it is forwarded to ItemScreen and never
     * called here.
     */
    public final Function2 builder;

    public final MutableState cursorState;

    /**
     * keyboardState is the only CounterState; it sits between cursorState and clipState in all
     * three lists.
     */
    public final CounterState keyboardState;

    public final MutableState2 clipState;

    public final MutableState2 weightState;

    public final MutableState2 spacingState;

    /**
     * The run from clipState to tabState is all MutableState2, the longest stretch of one type, so
     * keep its order identical in the declarations, the assignments and the call.
     */
    public final MutableState2 shapeState;

    public final MutableState2 brushState;

    public final MutableState2 toolbarState;

    public final MutableState2 menuState;

    public final MutableState2 tabState;

    public final MutableState prefsState;

    /**
     * networkState and cacheState have their own types and split the surrounding MutableState
     * fields, so a one-place shift across them fails to compile, while a shift inside a run of one
     * type would not.
     */
    public final PagerState networkState;

    public final Animatable cacheState;

    public final MutableState syncState;

    public final MutableState errorState;

    public final LoadingState retryAction;

    /**
     * cancelAction, refreshAction, loadAction and isLoading are all Function0; none of them is run
     * here, they are only handed to ItemScreen in this order.
     */
    public final Function0 cancelAction;

    public final Function0 refreshAction;

    public final Function0 loadAction;

    public final Function0 isLoading;

    public final boolean focusState;

    public final MutableState2 selectedState;

    public final MutableState2 touchState;

    public final MutableState2 scrollOffsetState;

    public final MutableState2 measureState;

    /**
     * hapticState is the last captured argument; a new capture goes just before composer in the
     * call and must be added at the matching position in the fields, the parameters and the
     * assignments.
     */
    public final MutableState hapticState;

    /**
     * Every parameter is stored without any null or range check, so the lambda accepts whatever
     * the caller passes.
     */
    public ScreenContentLambda(ScreenContext viewModelState, RecommendationsStrings listState, EpisodeSelection scrollState, RecommendationsViewModel uiContext, boolean isExpanded, boolean isEnabled, FilterSettings insets, PlaybackController leadingIcon, PlaybackController trailingIcon, PlaybackController titleSlot, PlaybackController subtitleSlot, MutableState paddingState, MutableState contentState, boolean isPressed, DialogState focusRequester, DismissCallback modifierState, AnimeDetails graphicsState, CoroutineScope coroutineScope, Function1 onAction, View anchorView, Function0 onDismiss, Context appContext, BannerController resourceReader, DockEntry imageLoader, VisibilityState pageState, NotificationStrings pagerState, MutableState2 tooltipState, FaceController gestureDetector, MutableState2 transitionState, MutableState sizeState, MutableState2 offsetState, MutableState2 rippleState, int columnCount, MutableState2 elevationState, MutableState2 alphaState, MutableState borderState, MediaLibrary layoutPolicy, long durationMillis, GlassState themeConfig, boolean hasShadow, CloudSyncPillStrings colorPalette, Function0 onLongPress, ListLayoutState locationProvider, MutableState visibilityState, MutableState2 overlayState, List itemList, MutableState selectionState, MutableState hoverState, MutableState dragState, MutableState dropState, MutableState scaleState, CardStyle textStyleState, AnimatedVisibilityScope fontProvider, List actionList, Function2 builder, MutableState cursorState, CounterState keyboardState, MutableState2 clipState, MutableState2 weightState, MutableState2 spacingState, MutableState2 shapeState, MutableState2 brushState, MutableState2 toolbarState, MutableState2 menuState, MutableState2 tabState, MutableState prefsState, PagerState networkState, Animatable cacheState, MutableState syncState, MutableState errorState, LoadingState retryAction, Function0 cancelAction, Function0 refreshAction, Function0 loadAction, Function0 isLoading, boolean focusState, MutableState2 selectedState, MutableState2 touchState, MutableState2 scrollOffsetState, MutableState2 measureState, MutableState hapticState) {
        this.viewModelState = viewModelState;
        this.listState = listState;
        this.scrollState = scrollState;
        this.uiContext = uiContext;
        this.isExpanded = isExpanded;
        this.isEnabled = isEnabled;
        this.insets = insets;
        this.leadingIcon = leadingIcon;
        this.trailingIcon = trailingIcon;
        this.titleSlot = titleSlot;
        this.subtitleSlot = subtitleSlot;
        this.paddingState = paddingState;
        this.contentState = contentState;
        this.isPressed = isPressed;
        this.focusRequester = focusRequester;
        this.modifierState = modifierState;
        this.graphicsState = graphicsState;
        this.coroutineScope = coroutineScope;
        this.onAction = onAction;
        this.anchorView = anchorView;
        this.onDismiss = onDismiss;
        this.appContext = appContext;
        this.resourceReader = resourceReader;
        this.imageLoader = imageLoader;
        this.pageState = pageState;
        this.pagerState = pagerState;
        this.tooltipState = tooltipState;
        this.gestureDetector = gestureDetector;
        this.transitionState = transitionState;
        this.sizeState = sizeState;
        this.offsetState = offsetState;
        this.rippleState = rippleState;
        this.columnCount = columnCount;
        this.elevationState = elevationState;
        this.alphaState = alphaState;
        this.borderState = borderState;
        this.layoutPolicy = layoutPolicy;
        this.durationMillis = durationMillis;
        this.themeConfig = themeConfig;
        this.hasShadow = hasShadow;
        this.colorPalette = colorPalette;
        this.onLongPress = onLongPress;
        this.locationProvider = locationProvider;
        this.visibilityState = visibilityState;
        this.overlayState = overlayState;
        this.itemList = itemList;
        this.selectionState = selectionState;
        this.hoverState = hoverState;
        this.dragState = dragState;
        this.dropState = dropState;
        this.scaleState = scaleState;
        this.textStyleState = textStyleState;
        this.fontProvider = fontProvider;
        this.actionList = actionList;
        this.builder = builder;
        this.cursorState = cursorState;
        this.keyboardState = keyboardState;
        this.clipState = clipState;
        this.weightState = weightState;
        this.spacingState = spacingState;
        this.shapeState = shapeState;
        this.brushState = brushState;
        this.toolbarState = toolbarState;
        this.menuState = menuState;
        this.tabState = tabState;
        this.prefsState = prefsState;
        this.networkState = networkState;
        this.cacheState = cacheState;
        this.syncState = syncState;
        this.errorState = errorState;
        this.retryAction = retryAction;
        this.cancelAction = cancelAction;
        this.refreshAction = refreshAction;
        this.loadAction = loadAction;
        this.isLoading = isLoading;
        this.focusState = focusState;
        this.selectedState = selectedState;
        this.touchState = touchState;
        this.scrollOffsetState = scrollOffsetState;
        this.measureState = measureState;
        this.hapticState = hapticState;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // The cast throws ClassCastException if the first argument is not a Composer.
        Composer composer = (Composer)obj;
        // Unlike the sibling lambdas, the int is kept and forwarded to ItemScreen as is, with no
        // bit set; a null still throws NullPointerException on unboxing.
        int changed = ((Integer)obj2).intValue();
        // invoke returns ItemScreen's result directly instead of Unit.INSTANCE.
        return AnimeComponents.ItemScreen(
this.viewModelState,
this.listState,
this.scrollState,
this.uiContext,
this.isExpanded,
this.isEnabled,
this.insets,
this.leadingIcon,
this.trailingIcon,
this.titleSlot,
this.subtitleSlot,
this.paddingState,
this.contentState,
this.isPressed,
this.focusRequester,
this.modifierState,
this.graphicsState,
this.coroutineScope,
this.onAction,
this.anchorView,
this.onDismiss,
this.appContext,
this.resourceReader,
this.imageLoader,
this.pageState,
this.pagerState,
this.tooltipState,
this.gestureDetector,
this.transitionState,
this.sizeState,
this.offsetState,
this.rippleState,
this.columnCount,
this.elevationState,
this.alphaState,
this.borderState,
this.layoutPolicy,
this.durationMillis,
this.themeConfig,
this.hasShadow,
this.colorPalette,
this.onLongPress,
this.locationProvider,
this.visibilityState,
this.overlayState,
this.itemList,
this.selectionState,
this.hoverState,
this.dragState,
this.dropState,
this.scaleState,
this.textStyleState,
this.fontProvider,
this.actionList,
this.builder,
this.cursorState,
this.keyboardState,
this.clipState,
this.weightState,
this.spacingState,
this.shapeState,
this.brushState,
this.toolbarState,
this.menuState,
this.tabState,
this.prefsState,
this.networkState,
this.cacheState,
this.syncState,
this.errorState,
this.retryAction,
this.cancelAction,
this.refreshAction,
this.loadAction,
this.isLoading,
this.focusState,
this.selectedState,
this.touchState,
this.scrollOffsetState,
this.measureState,
this.hapticState,
composer, changed
);
    }
}
