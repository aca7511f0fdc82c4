package app.episodes

import android.content.Context
import android.view.View
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.platform.LocalContext
import com.example.myapplication.manga.domain.MangaChapter
import kotlinx.coroutines.CoroutineScope

/**
 * Composable body for the detail screen: a horizontal pager of pages with a back bar and action
 * bar on top, page tabs and an optional action button along the bottom, and, for anime only, an
 * episode context menu and a rating dialog.
 */
class AnimeDetailContent(
	val backgroundColor: Long,
	val theme: ij.b_2,
	val isDarkTheme: Boolean,
	val navController: y8.n,
	val viewModel: DetailViewModel,
	val isManga: Boolean,
	pagerState: n0.b_2,
	val hostView: View,
	val scope: CoroutineScope,
	val animeInfo: bd.b_2,
	val animeTitle: String,
	val navigator: DetailNavigator,
	val ratingModel: wg.l_2,
	detailsState: o1.e1,
	episodesState: o1.e1,
	val languageState: o1.e1,
	watchProgressState: o1.e1,
	userStatusState: o1.e1,
	userScoreState: o1.e1,
	favoriteState: o1.e1,
	val selectedEpisodeState: o1.e1,
	val menuTargetState: o1.e1,
	val menuExpandedState: o1.e1,
	val ratingTargetState: o1.e1,
	val ratingDialogVisibleState: o1.e1,
) : Function2<Any?, Any?, Any?> {
	val pagerState: n0.e0_2 = pagerState
	val detailsState: o1.c3_2 = detailsState
	val episodesState: o1.c3_2 = episodesState
	val watchProgressState: o1.c3_2 = watchProgressState
	val userStatusState: o1.c3_2 = userStatusState
	val userScoreState: o1.c3_2 = userScoreState
	val favoriteState: o1.c3_2 = favoriteState

	/**
	 * The first argument is the composer and the second the changed-bits mask; the return value is
	 * always Unit.
	 */
	override fun invoke(p1: Any?, p2: Any?): Any? {
		val composer = p1 as o1.j0_2
		val changed = p2 as Int
		// Low two bits equal to 2 mean nothing changed, so rendering may be skipped; any other
		// value forces a render pass.
		val shouldRender = (changed and 3) != 2
		val force = changed and 1
		// When the composer allows skipping, the whole body is replaced by composer.V() at the
		// end, leaving the previous output in place.
		if (composer.S(force, shouldRender)) {
			var pagerModifier: e2.o_2 = i0.q2_2.c
			val rootModifier = c0.p_2.e(pagerModifier, backgroundColor, l2.d0_2.b)
			val topStart = e2.b_2.a
			val rootPolicy = i0.q_2.d(topStart, false)
			val rootKeyHash = composer.T.hashCode()
			val rootLocals = composer.l()
			val rootMaterialized = ko.c_2.H(rootModifier, composer)
			val nodeFactory = e3.h_2.b
			// Each emitted node is either created fresh, when the composer is inserting, or
			// reused; the setters that follow must run in the same order both times.
			composer.e0()
			if (composer.S) {
				composer.k(nodeFactory)
			} else {
				composer.o0()
			}
			val setMeasurePolicy = e3.h_2.f
			o1.h_2.z(rootPolicy, setMeasurePolicy, composer)
			val setLocals = e3.h_2.e
			o1.h_2.z(rootLocals, setLocals, composer)
			val setKeyHash = e3.h_2.g
			o1.h_2.z(rootKeyHash, setKeyHash, composer)
			val setCompositeKeyHash = e3.h_2.h
			o1.h_2.w(composer, setCompositeKeyHash)
			val setModifier = e3.h_2.d
			o1.h_2.z(rootMaterialized, setModifier, composer)

			val theme = theme
			val themedModifier = ij.d_2.a(pagerModifier, theme)
			val innerPolicy = i0.q_2.d(topStart, false)
			val innerKeyHash = composer.T.hashCode()
			val innerLocals = composer.l()
			val innerMaterialized = ko.c_2.H(themedModifier, composer)
			composer.e0()
			if (composer.S) {
				composer.k(nodeFactory)
			} else {
				composer.o0()
			}
			o1.h_2.z(innerPolicy, setMeasurePolicy, composer)
			o1.h_2.z(innerLocals, setLocals, composer)
			// Same key-hash and composite-key steps as for the outer box, done in one helper call.
			ab.b_2.n(innerKeyHash, composer, setKeyHash, composer, setCompositeKeyHash)
			o1.h_2.z(innerMaterialized, setModifier, composer)

			val pager = pagerState
			val flingBehavior = ah.t_2.b(pager, composer)
			// Overscroll is enabled only when sg.a0_2.a() returns false; the value reaches the
			// connection through a state so later changes are read without rebuilding it.
			val overscrollEnabled = !sg.a0_2.a()
			// Every b0 group opened here must be closed by a matching p(false), on every branch,
			// or the slot table goes out of step.
			composer.b0(703358201)
			val overscrollOwner = f.l_2.a(composer)
			val emptyModifier = e2.l_2.b
			val empty = o1.m.a
			val effect = overscrollOwner?.a()
			// Overscroll handling is attached only when an overscroll effect is available
			if (effect != null) {
				val density = composer.j(f3.v1_2.h) as b4.c_2
				val isRtl = composer.j(f3.v1_2.n) == b4.m.Rtl
				val enabledState = o1.h_2.y(overscrollEnabled, composer)
				val pullSettings = composer.j(tg.i_2.b) as tg.j_2?
				val connectionChanged = composer.f(pager) or composer.f(effect) or composer.f(pullSettings) or
					composer.f(density) or composer.g(isRtl)
				var connection = composer.P()
				if (connectionChanged || connection === empty) {
					connection = PagerOverscrollConnection(pager, effect, pullSettings, density, isRtl, StateReader(enabledState, 0))
					composer.l0(connection)
				}
				val overscrollConnection = connection as PagerOverscrollConnection
				val sizeKeyChanged = composer.h(overscrollConnection)
				var onSizeChanged = composer.P()
				if (sizeKeyChanged || onSizeChanged === empty) {
					onSizeChanged = a1.f0_2(overscrollConnection, 21)
					composer.l0(onSizeChanged)
				}
				val sizedModifier = c3.o0_2.k(pagerModifier, onSizeChanged as Function1<*, *>)
				val pointerModifier: e2.o_2
				// Pointer input is attached only when pull settings are provided; otherwise the
				// empty modifier stands in so the modifier chain keeps its shape.
				if (pullSettings != null) {
					composer.b0(-1400373927)
					val handlerKeyChanged = composer.h(overscrollConnection)
					var pointerHandler = composer.P()
					if (handlerKeyChanged || pointerHandler === empty) {
						pointerHandler = c0.j_2(overscrollConnection, 3)
						composer.l0(pointerHandler)
					}
					pointerModifier = y2.k0_2.a(emptyModifier, overscrollConnection, pointerHandler as PointerInputEventHandler)
					composer.p(false)
				} else {
					composer.b0(-1399982335)
					composer.p(false)
					pointerModifier = emptyModifier
				}
				// The pager modifier is swapped for the overscroll-aware one only in this branch;
				// without an effect the plain fill modifier stays.
				pagerModifier = x2.f_2.a(sizedModifier.e(pointerModifier), overscrollConnection, null)
			}
			composer.p(false)

			val pageContent = y1.s_2.d(
				514914877,
				AnimeDetailPage(
					animeInfo, animeTitle, isDarkTheme, viewModel, hostView, scope, pager, isManga, navigator,
					detailsState, episodesState, languageState, watchProgressState, userStatusState, userScoreState,
					favoriteState, selectedEpisodeState, menuTargetState, menuExpandedState,
				),
				composer,
			)
			// The literal 1 is passed as the fifth argument to the pager call; the three trailing
			// integers are bitmasks that go with the arguments.
			fa.a0_2.c(pager, pagerModifier, null, null, 1, 0.0f, null, flingBehavior, false, null, null, null, pageContent, composer, 24576, 27648, 8044)
			// Closes the inner themed box; the outer box stays open for the overlays below and is
			// closed by the final p(true).
			composer.p(true)

			val navController = navController
			val navChanged = composer.h(navController)
			var onBack = composer.P()
			if (navChanged || onBack === empty) {
				onBack = NavControllerAction(navController, 0)
				composer.l0(onBack)
			}
			val boxScope = i0.w_2.a
			val topBarModifier = i0.k_2.E(boxScope.a(emptyModifier, topStart), i0.k_2.d)
			val edgePadding = 16f
			DetailWidgets.f(theme, isDarkTheme, onBack as Function0<*>, oa.f_2.k0(i0.k_2.z(topBarModifier, edgePadding, 12f, 0.0f, 0.0f, 12), 4.0f), null, null, composer, 0, 48)

			val uiState = r0.h0_2.o(viewModel.w, composer)
			// Language is read as an enum; only RU switches labels to Russian, every other value
			// falls back to English.
			val isRussian = (languageState.value as jf.l0_2) == jf.l0_2.RU
			// Each of the four view-model callbacks is keyed on the view model alone, so they are
			// recreated only when a different view model is passed in.
			val firstChanged = composer.h(viewModel)
			var firstAction = composer.P()
			if (firstChanged || firstAction === empty) {
				firstAction = bg.f_2(viewModel, 18)
				composer.l0(firstAction)
			}
			val onFirstAction = firstAction as Function0<*>
			val secondChanged = composer.h(viewModel)
			var secondAction = composer.P()
			if (secondChanged || secondAction === empty) {
				secondAction = bg.f_2(viewModel, 19)
				composer.l0(secondAction)
			}
			val onSecondAction = secondAction as Function0<*>
			val thirdChanged = composer.h(viewModel)
			var thirdAction = composer.P()
			if (thirdChanged || thirdAction === empty) {
				thirdAction = bg.f_2(viewModel, 20)
				composer.l0(thirdAction)
			}
			val onThirdAction = thirdAction as Function0<*>
			val uiFlag = uiState.value as Boolean
			val fourthChanged = composer.h(viewModel)
			var fourthAction = composer.P()
			if (fourthChanged || fourthAction === empty) {
				fourthAction = bg.f_2(viewModel, 21)
				composer.l0(fourthAction)
			}
			DetailActionBar.b(theme, isDarkTheme, isRussian, onFirstAction, onSecondAction, onThirdAction, uiFlag, fourthAction as Function0<*>, !isManga, composer, 6)

			// This key object is created once per composition slot, so the side effect and dispose
			// effect below run against a stable identity.
			var effectKey = composer.P()
			if (effectKey === empty) {
				effectKey = Any()
				composer.l0(effectKey)
			}
			val sideEffectKeyChanged = composer.h(effectKey)
			var sideEffect = composer.P()
			if (sideEffectKeyChanged || sideEffect === empty) {
				sideEffect = a1.u_2(effectKey, 22)
				composer.l0(sideEffect)
			}
			o1.e0_2.i(sideEffect as Function0<*>, composer)
			val disposeKeyChanged = composer.h(effectKey)
			var disposeEffect = composer.P()
			if (disposeKeyChanged || disposeEffect === empty) {
				disposeEffect = KeyDisposeEffect(effectKey, 0)
				composer.l0(disposeEffect)
			}
			o1.e0_2.c(effectKey, disposeEffect as Function1<*, *>, composer)

			val language = languageState.value as jf.l0_2
			val currentPage = pager.o()
			// The page-selection callback is rebuilt if the host view, the scope or the pager
			// changes.
			val pageActionChanged = composer.h(hostView) or composer.h(scope) or composer.f(pager)
			var onPageSelected = composer.P()
			if (pageActionChanged || onPageSelected === empty) {
				onPageSelected = ah.c0_2(hostView, scope, pager, 11)
				composer.l0(onPageSelected)
			}
			val bottomAlignment = e2.b_2.h
			val bottomModifier = boxScope.a(emptyModifier, bottomAlignment)
			val fillWidth = i0.k_2.f
			DetailWidgets.i(
				theme, isDarkTheme, language, isManga, currentPage, onPageSelected as Function1<*, *>,
				oa.f_2.k0(i0.k_2.z(i0.k_2.E(bottomModifier, fillWidth), 0.0f, 0.0f, 0.0f, edgePadding, 7), 4.0f), composer, 0,
			)

			// The bottom action button shows only on page index 1.
			if (pager.o() == 1) {
				composer.b0(-1262824595)
				val buttonModifier = oa.f_2.k0(
					i0.k_2.s(i0.k_2.z(i0.k_2.E(boxScope.a(emptyModifier, bottomAlignment), fillWidth), 0.0f, 0.0f, 0.0f, edgePadding, 7), 124f, 0.0f, 2),
					4.0f,
				)
				if (isManga) {
					composer.b0(-1262527770)
					val animeId = animeInfo.a
					val coverUrl = animeInfo.c
					composer.b0(1108787768)
					// The view-model key includes the title id, so each manga title gets its own
					// chapters view model in the store.
					val viewModelKey = "manga_chapters_" + animeId
					val paramsChanged = composer.f(animeId) or composer.f(animeTitle) or composer.f(coverUrl)
					var params = composer.P()
					if (paramsChanged || params === empty) {
						params = he.m(1, animeId, animeTitle, coverUrl)
						composer.l0(params)
					}
					val parameters = params as Function0<*>
					composer.b0(-1614864554)
					val storeOwner = b6.a_2.a(composer)
						?: throw IllegalStateException("No ViewModelStoreOwner was provided via LocalViewModelStoreOwner")
					val extras = r0.z0_2.i(storeOwner)
					val koinScope = eo.b_2.a(composer)
					val chaptersViewModel = r1.c_2.r(he.v0_2::class, storeOwner.viewModelStore, viewModelKey, extras, koinScope, parameters)
					composer.p(false)
					val chaptersState = r0.h0_2.o((chaptersViewModel as he.v0_2).n, composer)
					val context = composer.j(LocalContext) as Context
					val chaptersUi = chaptersState.value as he.m0_2?
					val loaded = chaptersUi as? he.i0_2
					val downloadAction: Function0<*>?
					if (loaded != null) {
						val pendingChapters = ArrayList<Any?>()
						for (chapter in loaded.b) {
							if (!(chapter as MangaChapter).isDownloaded) {
								pendingChapters.add(chapter)
							}
						}
						if (!pendingChapters.isEmpty()) {
							// The list is rebuilt on every pass, so this callback is usually
							// recreated as well.
							val actionChanged = composer.h(pendingChapters) or composer.h(loaded) or composer.h(context) or composer.f(animeId)
							var action = composer.P()
							if (actionChanged || action === empty) {
								action = be.p_2(2, pendingChapters, context, animeId, loaded)
								composer.l0(action)
							}
							downloadAction = action as Function0<*>
							composer.p(false)
						} else {
							composer.p(false)
							downloadAction = null
						}
					} else {
						composer.p(false)
						downloadAction = null
					}
					if (downloadAction != null) {
						composer.b0(-1262219010)
						val clickChanged = composer.h(hostView) or composer.f(downloadAction)
						var onClick = composer.P()
						if (clickChanged || onClick === empty) {
							onClick = hc.d_2(hostView, downloadAction, 9)
							composer.l0(onClick)
						}
						DetailWidgets.g(theme, onClick as Function0<*>, buttonModifier, composer, 0)
						composer.p(false)
					} else {
						composer.b0(-1261805780)
						composer.p(false)
					}
					composer.p(false)
				} else {
					composer.b0(-1261765170)
					val clickChanged = composer.h(hostView) or composer.h(navigator)
					var onClick = composer.P()
					if (clickChanged || onClick === empty) {
						onClick = bg.l_2(13, hostView, navigator)
						composer.l0(onClick)
					}
					DetailWidgets.g(theme, onClick as Function0<*>, buttonModifier, composer, 0)
					composer.p(false)
				}
				composer.p(false)
			} else {
				composer.b0(-1261349460)
				composer.p(false)
			}

			// The episode context menu and the rating dialog exist only for anime, never for
			// manga.
			if (!isManga) {
				composer.b0(-1261193747)
				val menuTarget = menuTargetState.value as EpisodeMenuTarget?
				val ratingModel = ratingModel
				val ratingTarget = ratingTargetState
				val ratingDialogState = ratingDialogVisibleState
				// The menu is composed only while a target episode is set; clearing
				// menuTargetState removes it.
				if (menuTarget == null) {
					composer.b0(-1261082737)
					composer.p(false)
				} else {
					// Context menu for the selected episode
					composer.b0(-1261082736)
					val russian = (languageState.value as jf.l0_2) == jf.l0_2.RU
					val insetsHolders = i0.d3_2.w
					val insets = i0.k_2.h(i0.c_2.e(composer).g, composer)
					val itemTint = if (isDarkTheme) l2.w_2.e else l2.d0_2.e(4280032286L)
					val rateIcon = zc.r0_2.x()
					val rateTint = ah.y_2.p
					val rateLabel = if (russian) "\u041e\u0446\u0435\u043d\u0438\u0442\u044c" else "Rate"
					val rateChanged = composer.h(hostView) or composer.h(scope) or composer.f(menuTarget)
					var onRate = composer.P()
					if (rateChanged || onRate === empty) {
						onRate = eh.j0_2(hostView, scope, menuExpandedState, ratingModel, menuTarget, ratingTarget, ratingDialogState)
						composer.l0(onRate)
					}
					val rateItem = kg.a_2(rateIcon, rateTint, rateLabel, onRate as Function0<*>)
					// Both icon vectors are built once and cached in static fields, so later
					// passes reuse the same object.
					var hiddenIcon = i1.b_2.g
					if (hiddenIcon == null) {
						val iconBuilder = r2.e_2("Rounded.VisibilityOff", 24.0f, 24.0f, 24.0f, 24.0f, 0L, 0, false, 96)
						val emptyClipPath = r2.h0_2.a
						val iconBrush = l2.u0_2(l2.w_2.b)
						val path = a0.u0_2.e(12.0f, 6.5f)
						path.f(2.76f, 0.0f, 5.0f, 2.24f, 5.0f, 5.0f)
						path.f(0.0f, 0.51f, -0.1f, 1.0f, -0.24f, 1.46f)
						path.j(3.06f, 3.06f)
						path.f(1.39f, -1.23f, 2.49f, -2.77f, 3.18f, -4.53f)
						path.e(21.27f, 7.11f, 17.0f, 4.0f, 12.0f, 4.0f)
						path.f(-1.27f, 0.0f, -2.49f, 0.2f, -3.64f, 0.57f)
						path.j(2.17f, 2.17f)
						path.f(0.47f, -0.14f, 0.96f, -0.24f, 1.47f, -0.24f)
						path.d()
						path.k(2.71f, 3.16f)
						path.f(-0.39f, 0.39f, -0.39f, 1.02f, 0.0f, 1.41f)
						path.j(1.97f, 1.97f)
						path.e(3.06f, 7.83f, 1.77f, 9.53f, 1.0f, 11.5f)
						path.e(2.73f, 15.89f, 7.0f, 19.0f, 12.0f, 19.0f)
						path.f(1.52f, 0.0f, 2.97f, -0.3f, 4.31f, -0.82f)
						path.j(2.72f, 2.72f)
						path.f(0.39f, 0.39f, 1.02f, 0.39f, 1.41f, 0.0f)
						path.f(0.39f, -0.39f, 0.39f, -1.02f, 0.0f, -1.41f)
						path.i(4.13f, 3.16f)
						path.f(-0.39f, -0.39f, -1.03f, -0.39f, -1.42f, 0.0f)
						path.d()
						path.k(12.0f, 16.5f)
						path.f(-2.76f, 0.0f, -5.0f, -2.24f, -5.0f, -5.0f)
						path.f(0.0f, -0.77f, 0.18f, -1.5f, 0.49f, -2.14f)
						path.j(1.57f, 1.57f)
						path.f(-0.03f, 0.18f, -0.06f, 0.37f, -0.06f, 0.57f)
						path.f(0.0f, 1.66f, 1.34f, 3.0f, 3.0f, 3.0f)
						path.f(0.2f, 0.0f, 0.38f, -0.03f, 0.57f, -0.07f)
						path.i(14.14f, 16.0f)
						path.f(-0.65f, 0.32f, -1.37f, 0.5f, -2.14f, 0.5f)
						path.d()
						path.k(14.97f, 11.17f)
						path.f(-0.15f, -1.4f, -1.25f, -2.49f, -2.64f, -2.64f)
						path.j(2.64f, 2.64f)
						path.d()
						r2.e_2.a(iconBuilder, path.a, iconBrush, null, 1.0f, 0, 2, 1.0f)
						hiddenIcon = iconBuilder.b()
						i1.b_2.g = hiddenIcon
					}
					val notWatchedLabel = if (russian) "\u041d\u0435 \u0441\u043c\u043e\u0442\u0440\u0435\u043b" else "Not watched"
					val notWatchedChanged = composer.h(hostView) or composer.f(menuTarget)
					var onNotWatched = composer.P()
					if (notWatchedChanged || onNotWatched === empty) {
						onNotWatched = WatchedStatusAction(hostView, menuTarget, menuExpandedState, 0)
						composer.l0(onNotWatched)
					}
					val notWatchedItem = kg.a_2(hiddenIcon, itemTint, notWatchedLabel, onNotWatched as Function0<*>)
					var visibleIcon = i1.a_2.g
					if (visibleIcon == null) {
						val iconBuilder = r2.e_2("Rounded.Visibility", 24.0f, 24.0f, 24.0f, 24.0f, 0L, 0, false, 96)
						val emptyClipPath = r2.h0_2.a
						val iconBrush = l2.u0_2(l2.w_2.b)
						val path = a0.u0_2.e(12.0f, 4.0f)
						path.e(7.0f, 4.0f, 2.73f, 7.11f, 1.0f, 11.5f)
						path.e(2.73f, 15.89f, 7.0f, 19.0f, 12.0f, 19.0f)
						path.n(9.27f, -3.11f, 11.0f, -7.5f)
						path.e(21.27f, 7.11f, 17.0f, 4.0f, 12.0f, 4.0f)
						path.d()
						path.k(12.0f, 16.5f)
						path.f(-2.76f, 0.0f, -5.0f, -2.24f, -5.0f, -5.0f)
						path.n(2.24f, -5.0f, 5.0f, -5.0f)
						path.n(5.0f, 2.24f, 5.0f, 5.0f)
						path.n(-2.24f, 5.0f, -5.0f, 5.0f)
						path.d()
						path.k(12.0f, 8.5f)
						path.f(-1.66f, 0.0f, -3.0f, 1.34f, -3.0f, 3.0f)
						path.n(1.34f, 3.0f, 3.0f, 3.0f)
						path.n(3.0f, -1.34f, 3.0f, -3.0f)
						path.n(-1.34f, -3.0f, -3.0f, -3.0f)
						path.d()
						r2.e_2.a(iconBuilder, path.a, iconBrush, null, 1.0f, 0, 2, 1.0f)
						visibleIcon = iconBuilder.b()
						i1.a_2.g = visibleIcon
					}
					val watchedLabel = if (russian) "\u0421\u043c\u043e\u0442\u0440\u0435\u043b" else "Watched"
					val watchedChanged = composer.h(hostView) or composer.f(menuTarget)
					var onWatched = composer.P()
					if (watchedChanged || onWatched === empty) {
						onWatched = WatchedStatusAction(hostView, menuTarget, menuExpandedState, 1)
						composer.l0(onWatched)
					}
					val menuItems = listOf(rateItem, notWatchedItem, kg.a_2(visibleIcon, itemTint, watchedLabel, onWatched as Function0<*>))
					// The menu is anchored at the target's position, offset by the insets plus 100
					// horizontally and 8 vertically; for example, a left inset of 0 gives an x
					// offset of 100.
					val anchor = menuTarget.a
					val menuExpanded = menuExpandedState.value as Boolean
					val offsetX = insets.a() + 100
					val offsetY = insets.b() + 8
					var onDismissMenu = composer.P()
					// Dismiss callbacks touch only their state holders, which never change, so
					// they are remembered once with no keys.
					if (onDismissMenu === empty) {
						onDismissMenu = eh.l0_2(menuExpandedState, 25)
						composer.l0(onDismissMenu)
					}
					// Closing the menu clears the target, which removes the whole menu block on
					// the next pass.
					var onMenuClosed = composer.P()
					if (onMenuClosed === empty) {
						onMenuClosed = eh.l0_2(menuTargetState, 26)
						composer.l0(onMenuClosed)
					}
					val menuModifier = oa.f_2.k0(emptyModifier, 9.0f)
					val menuHeader = y1.s_2.d(562906197, c1.l0_2(menuTarget, 5), composer)
					kg.h_2.a(anchor, menuExpanded, theme, offsetX, offsetY, menuItems, onDismissMenu as Function0<*>, onMenuClosed as Function0<*>, menuModifier, 0.0f, menuHeader, composer, 114819072)
					composer.p(false)
				}
				// Rating dialog
				val ratingRussian = (languageState.value as jf.l0_2) == jf.l0_2.RU
				// The rating dialog is always composed for anime; its visibility comes from
				// ratingDialogState and not from whether it is in the tree.
				val dialogVisible = ratingDialogState.value as Boolean
				val dialogModifier = oa.f_2.k0(emptyModifier, 10.0f)
				var onRatingResult = composer.P()
				if (onRatingResult === empty) {
					// The rating result goes to the rating target and then updates
					// ratingDialogState.
					onRatingResult = RatingResultAction(ratingTarget, ratingDialogState, 0)
					composer.l0(onRatingResult)
				}
				var onDialogDismiss = composer.P()
				if (onDialogDismiss === empty) {
					onDialogDismiss = eh.l0_2(ratingDialogState, 27)
					composer.l0(onDialogDismiss)
				}
				u9.h_2.a(ratingModel, ratingRussian, dialogModifier, dialogVisible, onRatingResult as Function1<*, *>, onDialogDismiss as Function0<*>, composer, 221574, 0)
				composer.p(false)
			} else {
				composer.b0(-1257350708)
				composer.p(false)
			}
			// Closes the outer root box opened at the start of the render branch.
			composer.p(true)
		} else {
			composer.V()
		}
		return Unit
	}
}
