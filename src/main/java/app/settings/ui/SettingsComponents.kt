package app.settings.ui

import android.content.Context
import android.view.View

import androidx.compose.ui.platform.AndroidCompositionLocals_androidKt

import app.home.h5_2

import app.compose.lambdas.g5_2
import app.compose.lambdas.q4_2

/**
 * The suppressions cover locals read only for their side effects and the unchecked casts of values
 * read back from the composer's slot table.
 */
@Suppress("UNUSED_VARIABLE", "UNCHECKED_CAST")
object SettingsComponents {

    @JvmField val outlineTint: Long
    @JvmField val dividerTint: Long
    @JvmField val borderTint: Long
    @JvmField val cornerRadius: Float

    /**
     * These tints are copied once, when the object is first loaded. A later change to ah.c_2 is
     * not seen here.
     */
    init {
        val tintSlot = ah.c_2.d
        outlineTint = ah.c_2.a
        dividerTint = ah.c_2.b
        borderTint = ah.c_2.c
        // The corner radius is fixed and does not depend on theme or density.
        cornerRadius = 16f
    }

    @JvmStatic
    fun SettingsItem(
        changed: Int,
        color: Long,
        title: String,
        subtitle: String,
        onClick: Function0<Unit>,
        composer: o1.j0_2,
        icon: r2.f_2,
        isDisabled: Boolean,
        isActive: Boolean,
    ) {
        composer.c0(-1238886219)
        // Each parameter owns a 3-bit slot in this mask, with `title` starting at bit 1. A slot
        // gets 4 when the composer reports the value as different and 2 when it is the same. Bits
        // passed in through `changed` are kept.
        val dirty = changed or (if (composer.f(title)) 4 else 2) or (if (composer.f(subtitle)) 32 else 16) or
            (if (composer.f(icon)) 256 else 128) or (if (composer.g(isDisabled)) 16384 else 8192) or
            (if (composer.g(isActive)) 131072 else 65536)
        // `onClick` goes into the slot starting at bit 19 (524288 or 1048576).
        val flags = dirty or (if (composer.h(onClick)) 1048576 else 524288)
        // The row is redrawn unless bit 0 is clear and the masked bits equal exactly the "same"
        // pattern 0x92492. Otherwise the previous output is reused through V().
        if (composer.S(flags and 1, (0x92493 and flags) != 599186)) {
            val enabled = !isDisabled
            // A disabled row shows the lock icon and ignores clicks.
            val trailingIcon = if (isDisabled) SettingsWidgets.lockedIcon else null
            // Shifting by 6 moves this method's slots into the positions the callee expects. For
            // example, the icon slot at bits 7-9 moves to bits 13-15 (0xe000).
            val shifted = flags shl 6
            rl.j_2.g(
                title, isActive, null, subtitle, icon, null, color, 0L, false, null, null, enabled, null, 0.0f,
                trailingIcon, if (isDisabled) null else onClick, composer,
                (shifted and 0xe000) or ((flags and 0xe) or ((flags shr 12) and 0x70) or (shifted and 0x1c00)) or 0x180000,
                0, 30628
            )
        } else {
            composer.V()
        }
        // The restart lambda re-runs this row with the original `changed` value whenever its scope
        // is invalidated. The recomputed mask is not reused.
        val scope = composer.t()
        if (scope != null) {
            scope.d = SettingsItemRestart(changed, color, title, subtitle, onClick, icon, isDisabled, isActive)
        }
    }

    @JvmStatic
    fun SettingsList(
        strings: bd.n,
        uiState: SettingsUiState,
        darkTheme: Boolean,
        onChangeColorPalette: Function1<Any?, Unit>,
        onChangeAmoledMode: Function1<Any?, Unit>,
        onCategoryChange: Function1<Any?, Unit>,
        onLanguageClick: Function1<Any?, Unit>,
        onChangePreferredSource: Function1<Any?, Unit>,
        onChangeReadingMode: Function1<Any?, Unit>,
        onChangeNsfwFilter: Function1<Any?, Unit>,
        onClearCoverCache: Function0<Unit>,
        onClearChapterCache: Function0<Unit>,
        onClearAllCache: Function0<Unit>,
        composer: o1.j0_2,
        changed: Int,
    ) {
        composer.c0(748373446)
        // Slots: `strings` at 4/2, `uiState` at 32/16, `darkTheme` at 256/128. Each following
        // callback uses the next 3-bit slot, up to 536870912/268435456.
        val stateFlags = changed or (if (composer.f(strings)) 4 else 2) or (if (composer.f(uiState)) 32 else 16)
        val flags = stateFlags or (if (composer.g(darkTheme)) 256 else 128) or
            (if (composer.h(onChangeColorPalette)) 2048 else 1024) or
            (if (composer.h(onChangeAmoledMode)) 16384 else 8192) or
            (if (composer.h(onCategoryChange)) 131072 else 65536) or
            (if (composer.h(onLanguageClick)) 1048576 else 524288) or
            (if (composer.h(onChangePreferredSource)) 8388608 else 4194304) or
            (if (composer.h(onChangeReadingMode)) 67108864 else 33554432) or
            (if (composer.h(onChangeNsfwFilter)) 536870912 else 268435456)
        // The three cache callbacks do not fit into the first 32-bit mask, so they start a second
        // mask at bit 1.
        val cacheFlags = (if (composer.h(onClearCoverCache)) 4 else 2) or
            (if (composer.h(onClearChapterCache)) 32 else 16) or
            (if (composer.h(onClearAllCache)) 256 else 128)
        // The body is skipped only when both masks show every slot unchanged and bit 0 is clear.
        if (composer.S(flags and 1, (flags and 0x12492493) != 306783378 || (cacheFlags and 0x93) != 146)) {
            // One row colour is created per composition and shared by every entry in both
            // sections.
            val rowColor = l2.d0_2.e(4287532691L)
            val columnPolicy = i0.a0_2.a(i0.i_2.h(30f), e2.b_2.m, composer, 6)
            val compositeKeyHash = composer.T.hashCode()
            val localMap = composer.l()
            val columnModifier = ko.c_2.H(e2.l_2.b, composer)
            val nodeFactory = e3.h_2.b
            // A new layout node is created the first time through (`S` is true while inserting).
            // Later passes reuse the existing node. Each e0() is closed by the p(true) below.
            composer.e0()
            if (composer.S) {
                composer.k(nodeFactory)
            } else {
                composer.o0()
            }
            // The measure policy, locals, key hash and modifier are applied to the node in this
            // order. The key-hash update follows the key hash itself.
            o1.h_2.z(columnPolicy, e3.h_2.f, composer)
            o1.h_2.z(localMap, e3.h_2.e, composer)
            o1.h_2.z(compositeKeyHash, e3.h_2.g, composer)
            o1.h_2.w(composer, e3.h_2.h)
            o1.h_2.z(columnModifier, e3.h_2.d, composer)
            val sectionTitle = strings.K1
            // List order is display order. The trailing index passed to each SettingsListEntry
            // selects which row it draws, so it must stay paired with the matching callback.
            val options = listOf<Function2<*, *, *>>(
                y1.s_2.d(772266585, SettingsListEntry(strings, darkTheme, rowColor, uiState, onChangeColorPalette, 0), composer),
                y1.s_2.d(18242296, SettingsListEntry(strings, darkTheme, rowColor, uiState, onChangeAmoledMode, 1), composer),
                y1.s_2.d(-735781993, SettingsListEntry(strings, darkTheme, rowColor, uiState, onLanguageClick, 2), composer),
                y1.s_2.d(-1489806282, SettingsListEntry(strings, darkTheme, rowColor, uiState, onChangePreferredSource, 3), composer),
                y1.s_2.d(2051136725, SettingsListEntry(strings, darkTheme, rowColor, uiState, onChangeReadingMode, 4), composer),
                y1.s_2.d(1297112436, h5_2(strings, darkTheme, rowColor), composer),
                y1.s_2.d(543088147, SettingsListEntry(strings, darkTheme, rowColor, uiState, onChangeNsfwFilter, 5), composer),
                y1.s_2.d(-210936142, SettingsListEntry(strings, darkTheme, rowColor, uiState, onCategoryChange, 6), composer),
            )
            // `darkTheme`'s slot (bits 7-9) is moved down to bits 1-3, the first slot of the
            // section call.
            val sectionFlags = ((flags shr 6) and 0xe) or 0x6000
            rl.j_2.e(darkTheme, null, sectionTitle, options, composer, sectionFlags, 10)
            // The cache section has no title. The entry indices are 1, 2, then 0, so the "clear
            // all" row, index 0, comes last.
            rl.j_2.e(
                darkTheme, null, null,
                listOf<Function2<*, *, *>>(
                    y1.s_2.d(353297680, SettingsCacheEntry(strings, rowColor, uiState, darkTheme, onClearCoverCache, 1), composer),
                    y1.s_2.d(1585428975, SettingsCacheEntry(strings, rowColor, uiState, darkTheme, onClearChapterCache, 2), composer),
                    y1.s_2.d(-1477407026, SettingsCacheEntry(strings, rowColor, uiState, darkTheme, onClearAllCache, 0), composer),
                ),
                composer, sectionFlags, 14
            )
            // This closes the node opened by e0() above.
            composer.p(true)
        } else {
            composer.V()
        }
        val scope = composer.t()
        if (scope != null) {
            scope.d = SettingsListRestart(
                strings, uiState, darkTheme, onChangeColorPalette, onChangeAmoledMode, onCategoryChange,
                onLanguageClick, onChangePreferredSource, onChangeReadingMode, onChangeNsfwFilter,
                onClearCoverCache, onClearChapterCache, onClearAllCache, changed
            )
        }
    }

    @JvmStatic
    fun SettingsRow(
        title: String,
        subtitle: String,
        secondaryLabel: String,
        primaryLabel: String,
        buttonColor: Long,
        textColor: Long,
        subtextColor: Long,
        onSecondaryClick: Function0<Unit>,
        onPrimaryClick: Function0<Unit>,
        composer: o1.j0_2,
        changed: Int,
    ) {
        composer.c0(609636672)
        // Colours are compared with e(), the Long variant. Slot order follows the parameter order,
        // ending with `onPrimaryClick` at 67108864/33554432.
        val flags = changed or (if (composer.f(title)) 4 else 2) or (if (composer.f(subtitle)) 32 else 16) or
            (if (composer.f(secondaryLabel)) 256 else 128) or (if (composer.f(primaryLabel)) 2048 else 1024) or
            (if (composer.e(buttonColor)) 16384 else 8192) or (if (composer.e(textColor)) 131072 else 65536) or
            (if (composer.e(subtextColor)) 1048576 else 524288) or
            (if (composer.h(onSecondaryClick)) 8388608 else 4194304) or
            (if (composer.h(onPrimaryClick)) 67108864 else 33554432)
        // 0x2492493 covers the nine parameter slots plus bit 0. The expected value 38347922 is
        // that mask without bit 0.
        if (composer.S(flags and 1, (0x2492493 and flags) != 38347922)) {
            // The same base modifier is reused below for the row and the spacer.
            val base = e2.l_2.b
            val paddedModifier = i0.k_2.v(base, 20f)
            val columnPolicy = i0.a0_2.a(i0.i_2.h(12f), e2.b_2.m, composer, 6)
            val compositeKeyHash = composer.T.hashCode()
            val localMap = composer.l()
            val columnModifier = ko.c_2.H(paddedModifier, composer)
            val nodeFactory = e3.h_2.b
            composer.e0()
            if (composer.S) {
                composer.k(nodeFactory)
            } else {
                composer.o0()
            }
            val setMeasurePolicy = e3.h_2.f
            o1.h_2.z(columnPolicy, setMeasurePolicy, composer)
            val setLocalMap = e3.h_2.e
            o1.h_2.z(localMap, setLocalMap, composer)
            val setKeyHash = e3.h_2.g
            o1.h_2.z(compositeKeyHash, setKeyHash, composer)
            val setKeyHashUpdate = e3.h_2.h
            o1.h_2.w(composer, setKeyHashUpdate)
            val setModifier = e3.h_2.d
            o1.h_2.z(columnModifier, setModifier, composer)
            val typographyLocal = k1.h5_2.a
            val titleStyle = (composer.j(typographyLocal) as g5_2).g
            val fontSource = ah.i0_2.a
            val titleWeight = t3.t_2.x
            val fontFamily = t3.i_2.h
            // `title` (bits 1-3) passes straight through, and `textColor` moves from bits 16-18
            // down to bits 7-9.
            q4_2.b(
                title, null, textColor, 0L, titleWeight, fontFamily, 0L, null, 0L, 0, false, 0, 0, null, titleStyle,
                composer, (flags and 0xe) or 0x180000 or ((flags shr 9) and 0x380), 0, 130874
            )
            val bodyStyle = (composer.j(typographyLocal) as g5_2).k
            // `subtitle` moves down to bits 1-3 and `subtextColor` to bits 7-9. The body text uses
            // a fixed line height of 20.
            q4_2.b(
                subtitle, null, subtextColor, 0L, null, fontFamily, 0L, null, ga.t_2.x(20), 0, false, 0, 0, null,
                bodyStyle, composer, ((flags shr 3) and 0xe) or ((flags shr 12) and 0x380), 48, 128890
            )
            // The row spans the full width, so the two buttons sit on one line below the text.
            val rowModifier = i0.q2_2.e(base, 1.0f)
            val rowPolicy = i0.k2_2.a(i0.i_2.b, e2.b_2.k, composer, 54)
            val rowKeyHash = composer.T.hashCode()
            val rowLocalMap = composer.l()
            val rowNodeModifier = ko.c_2.H(rowModifier, composer)
            // The row is a child node of the column. Each must be closed by its own p(true), so
            // two are needed at the end.
            composer.e0()
            if (composer.S) {
                composer.k(nodeFactory)
            } else {
                composer.o0()
            }
            o1.h_2.z(rowPolicy, setMeasurePolicy, composer)
            o1.h_2.z(rowLocalMap, setLocalMap, composer)
            a0.u0_2.v(rowKeyHash, composer, setKeyHash, composer, setKeyHashUpdate)
            o1.h_2.z(rowNodeModifier, setModifier, composer)
            // `onSecondaryClick` is taken from bits 22-24 and placed at bits 1-3.
            jb.g_2.i(
                onSecondaryClick, null, false, null, null, null,
                y1.s_2.d(1758603593, bh.z_2(secondaryLabel, subtextColor, 5), composer), composer,
                ((flags shr 21) and 0xe) or 0x30000000, 510
            )
            // A 4-unit spacer separates the secondary action from the primary button.
            i0.k_2.e(i0.q2_2.q(base, 4f), composer)
            val buttonShape = ah.f0_2(ah.d_2.b)
            val buttonDefaults = k1.s_2.a
            // `onPrimaryClick` is taken from bits 25-27. The button colour is fixed to
            // `buttonColor`, with content colour l2.w_2.e.
            jb.g_2.c(
                onPrimaryClick, null, false, buttonShape, k1.s_2.a(buttonColor, l2.w_2.e, 0L, 0L, composer, 12),
                null, null, null, y1.s_2.d(552030646, bh.y_2(primaryLabel, 8), composer), composer,
                ((flags shr 24) and 0xe) or 0x30000000, 486
            )
            // The first call closes the row node and the second closes the column node.
            composer.p(true)
            composer.p(true)
        } else {
            composer.V()
        }
        val scope = composer.t()
        if (scope != null) {
            scope.d = SettingsRowRestart(
                title, subtitle, secondaryLabel, primaryLabel, buttonColor, textColor, subtextColor,
                onSecondaryClick, onPrimaryClick, changed
            )
        }
    }

    @JvmStatic
    fun LanguageSheet(
        texts: hh.e_2,
        onConfirm: Function0<Unit>,
        onDismissModal: Function0<Unit>,
        composer: o1.j0_2,
        changed: Int,
    ) {
        composer.c0(1258501334)
        val flags = changed or (if (composer.f(texts)) 4 else 2) or (if (composer.h(onConfirm)) 32 else 16) or
            (if (composer.h(onDismissModal)) 256 else 128)
        // Only the three slots and bit 0 are tested: 0x93 against 146 (0x92).
        if (composer.S(flags and 1, (flags and 0x93) != 146)) {
            val darkTheme = ah.i0_2.b(composer)
            // Container and border colours follow the current theme and are recomputed on every
            // pass.
            val containerColor = if (darkTheme) ah.b_2.b else ah.b_2.c
            val sheetPadding = ah.d_2.a
            val borderColor = if (darkTheme) ah.y_2.d else ah.b_2.u
            val colorSchemeLocal = k1.i0_2.a
            val accentColor = (composer.j(colorSchemeLocal) as k1.h0_2).q
            // The muted accent is the scheme colour at 0.55 alpha.
            val mutedAccent = l2.w_2.b((composer.j(colorSchemeLocal) as k1.h0_2).q, 0.55f)
            val shape = ah.f0_2(ah.d_2.c)
            f6.i_2.a(
                onDismissModal, f4.x_2(3),
                y1.s_2.d(
                    571024543,
                    LanguageSheetContent(shape, borderColor, darkTheme, texts, containerColor, accentColor, mutedAccent, onDismissModal, onConfirm, 0),
                    composer
                ),
                composer, ((flags shr 6) and 0xe) or 0x1b0
            )
        } else {
            composer.V()
        }
        val scope = composer.t()
        if (scope != null) {
            scope.d = bh.g_2(texts, onConfirm, onDismissModal, changed, 19)
        }
    }

    @JvmStatic
    fun SettingsNavHost(
        navController: y8.n,
        viewModel: SettingsViewModel,
        sharedTransitionScope: z.e2_2,
        animatedVisibilityScope: z.g0_2,
        onNavigationClick: Function0<Unit>?,
        detailPadding: Float,
        onBack: Function0<Unit>?,
        onOverlayVisibleChange: Function1<Any?, Unit>?,
        onExportRequested: Function1<Any?, Unit>?,
        onExpandedChange: Function1<Any?, Unit>?,
        composer: o1.j0_2,
        changed: Int,
        defaults: Int,
    ) {
        composer.c0(1627935580)
        // A slot is only computed when the caller left it as 0. Caller-supplied slot bits are
        // trusted as given.
        var dirty: Int = if ((changed and 6) == 0) {
            (if (composer.h(navController)) 4 else 2) or changed
        } else {
            changed
        }
        if ((changed and 0x30) == 0) {
            // The 0x40 bit picks identity comparison with h() over the equality check f(). The
            // same choice is repeated wherever `viewModel` is keyed below.
            dirty = dirty or (if (if ((changed and 0x40) == 0) composer.f(viewModel) else composer.h(viewModel)) 32 else 16)
        }
        if ((changed and 0x180) == 0) {
            dirty = dirty or (if (composer.f(sharedTransitionScope)) 256 else 128)
        }
        if ((changed and 0xc00) == 0) {
            dirty = dirty or (if (if ((changed and 0x1000) == 0) composer.f(animatedVisibilityScope) else composer.h(animatedVisibilityScope)) 2048 else 1024)
        }
        // A set bit in `defaults` means the caller omitted that argument. Its slot is then marked
        // as the "same" pattern and filled in inside the body.
        val navigationDefault = defaults and 0x10
        var navigationClick = onNavigationClick
        if (navigationDefault != 0) {
            dirty = dirty or 0x6000
        } else if ((changed and 0x6000) == 0) {
            dirty = dirty or (if (composer.h(onNavigationClick)) 16384 else 8192)
        }
        val paddingDefault = defaults and 0x20
        var padding = detailPadding
        if (paddingDefault != 0) {
            dirty = dirty or 0x30000
        } else if ((0x30000 and changed) == 0) {
            dirty = dirty or (if (composer.c(detailPadding)) 131072 else 65536)
        }
        val backDefault = defaults and 0x40
        var back = onBack
        if (backDefault != 0) {
            dirty = dirty or 0x180000
        } else if ((changed and 0x180000) == 0) {
            dirty = dirty or (if (composer.h(onBack)) 1048576 else 524288)
        }
        val overlayDefault = defaults and 0x80
        var overlayChange = onOverlayVisibleChange
        if (overlayDefault != 0) {
            dirty = dirty or 0xc00000
        } else if ((changed and 0xc00000) == 0) {
            dirty = dirty or (if (composer.h(onOverlayVisibleChange)) 8388608 else 4194304)
        }
        // 0x6000000 forces the slot for `onExportRequested` to "same", because that parameter is
        // never read as given while running the body.
        var flags = dirty or 0x6000000
        val expandedDefault = defaults and 0x200
        if (expandedDefault != 0) {
            // The expanded callback's slot (0x30000000) is set together with the forced export
            // slot.
            flags = dirty or 0x36000000
        } else if ((changed and 0x30000000) == 0) {
            flags = flags or (if (composer.h(onExpandedChange)) 536870912 else 268435456)
        }
        val exportRequested: Function1<Any?, Unit>?
        val expandedChange: Function1<Any?, Unit>?
        if (composer.S(flags and 1, (flags and 0x12492493) != 306783378)) {
            // Defaults are applied only when the body runs. In the skip branch the restart lambda
            // receives whatever the previous values were.
            if (navigationDefault != 0) {
                navigationClick = null
            }
            if (paddingDefault != 0) {
                padding = 0f
            }
            if (backDefault != 0) {
                back = null
            }
            // `empty` marks a slot that has never been written. Every `P()` / `l0()` pair below is
            // one remembered value, and the read order must stay fixed across passes.
            val empty = o1.m.a
            if (overlayDefault != 0) {
                var cachedOverlay = composer.P()
                if (cachedOverlay === empty) {
                    cachedOverlay = p3.a0_2(23)
                    composer.l0(cachedOverlay)
                }
                overlayChange = cachedOverlay as Function1<Any?, Unit>
            }
            // The export callback is always created here, so `onExportRequested` is ignored
            // whenever the body runs.
            var cachedExport = composer.P()
            if (cachedExport === empty) {
                cachedExport = p3.a0_2(24)
                composer.l0(cachedExport)
            }
            exportRequested = cachedExport as Function1<Any?, Unit>
            if (expandedDefault != 0) {
                var cachedExpanded = composer.P()
                if (cachedExpanded === empty) {
                    cachedExpanded = p3.a0_2(25)
                    composer.l0(cachedExpanded)
                }
                expandedChange = cachedExpanded as Function1<Any?, Unit>
            } else {
                expandedChange = onExpandedChange
            }
            val state = r0.h0_2.o(viewModel.uiState, composer)
            val darkTheme = ah.i0_2.b(composer)
            val sheetPadding = ah.d_2.a
            val accent = if (darkTheme) ah.b_2.z else ah.b_2.z
            // The background brush is rebuilt only when `darkTheme` changes.
            val darkChanged = composer.g(darkTheme)
            var cachedBrush = composer.P()
            if (darkChanged || cachedBrush === empty) {
                cachedBrush = ah.d_2.d(darkTheme)
                composer.l0(cachedBrush)
            }
            val backgroundBrush = cachedBrush as l2.s_2
            val surfaceColor = (composer.j(k1.i0_2.a) as k1.h0_2).o
            val view = composer.j(AndroidCompositionLocals_androidKt.f) as View
            val context = composer.j(AndroidCompositionLocals_androidKt.b) as Context
            val density = composer.j(f3.v1_2.h) as b4.c_2
            val strings = hh.l_2.d((state.value as SettingsUiState).language)
            val languageTexts = hh.l_2.b((state.value as SettingsUiState).language)
            // Only ordinals 0 and 1 are handled. Any other language value throws.
            val themeTexts: hh.o_2 = when ((state.value as SettingsUiState).language.ordinal) {
                0 -> hh.l_2.g
                1 -> hh.l_2.h
                else -> throw NoWhenBranchMatchedException()
            }
            // The language config is cached per language ordinal.
            val languageChanged = composer.d((state.value as SettingsUiState).language.ordinal)
            var cachedLanguageConfig = composer.P()
            if (languageChanged || cachedLanguageConfig === empty) {
                cachedLanguageConfig = fh.s0_2.a((state.value as SettingsUiState).language)
                composer.l0(cachedLanguageConfig)
            }
            val languageConfig = cachedLanguageConfig as fh.r0_2
            // The settings model is resolved from this scope once and kept until the scope
            // instance changes. The two p(false) calls close the groups opened by the call above.
            val koinScope = a0.u0_2.u(composer, -1168520582, composer, -1633490746)
            val scopeChanged = composer.f(null) or composer.f(koinScope)
            var cachedSettingsModel = composer.P()
            if (scopeChanged || cachedSettingsModel === empty) {
                cachedSettingsModel = koinScope.a(fh.m::class, null, null)
                composer.l0(cachedSettingsModel)
            }
            composer.p(false)
            composer.p(false)
            val settingsModel = cachedSettingsModel as fh.m
            val settingsState = r0.h0_2.o(settingsModel.f(), composer)
            val sectionTexts = hh.l_2.a((state.value as SettingsUiState).language)
            val menuTexts: hh.m = when ((state.value as SettingsUiState).language.ordinal) {
                0 -> hh.l_2.k
                1 -> hh.l_2.l
                else -> throw NoWhenBranchMatchedException()
            }
            // The sheet state starts as null, meaning no sheet is shown. Its value is read below
            // to decide visibility and blur.
            var cachedSheet = composer.P()
            if (cachedSheet === empty) {
                cachedSheet = o1.h_2.q(null)
                composer.l0(cachedSheet)
            }
            val sheetState = cachedSheet as o1.e1<Any?>
            val saveableKeys = arrayOfNulls<Any>(0)
            var cachedSavedInit = composer.P()
            if (cachedSavedInit === empty) {
                cachedSavedInit = qf.b_2(3)
                composer.l0(cachedSavedInit)
            }
            val savedState = b2.m.e(saveableKeys, cachedSavedInit as Function0<Any?>, composer, 48) as o1.e1<Any?>
            val contract = i.b_2(0)
            val viewModelFlags = flags and 0x70
            // The result callback is rebuilt when the view model or the context changes.
            val launcherChanged = (viewModelFlags == 32 || ((flags and 0x40) != 0 && composer.h(viewModel))) or composer.h(context)
            var cachedResult = composer.P()
            if (launcherChanged || cachedResult === empty) {
                cachedResult = n0.t_2(3, viewModel, context)
                composer.l0(cachedResult)
            }
            val launcher = jb.g_2.V(contract, cachedResult as Function1<Any?, Any?>, composer, 0)
            // The background is blurred while a sheet or one of the dialogs is open.
            val overlayVisible: Boolean =
                !(sheetState.value == null && !(state.value as SettingsUiState).showLanguageSheet && !(state.value as SettingsUiState).showThemeSheet)
            // A slot value of 8388608 means the overlay callback changed, which forces the effect
            // to re-key.
            val overlayFlags = flags and 0x1c00000
            val overlayKeyChanged = (overlayFlags == 8388608) or composer.g(overlayVisible)
            var cachedOverlayEffect = composer.P()
            if (overlayKeyChanged || cachedOverlayEffect === empty) {
                cachedOverlayEffect = el.z_2(2, overlayChange, null, overlayVisible)
                composer.l0(cachedOverlayEffect)
            }
            // The effect restarts whenever `overlayVisible` flips, reporting the new value through
            // `overlayChange`.
            o1.e0_2.g(overlayVisible, cachedOverlayEffect as Function2<Any?, Any?, Any?>, composer)
            var cachedHeaderState = composer.P()
            if (cachedHeaderState === empty) {
                cachedHeaderState = sg.h_2()
                composer.l0(cachedHeaderState)
            }
            val headerState = cachedHeaderState as sg.h_2
            val expanded = headerState.a.value as Boolean
            val expandedFlags = flags and 0x70000000
            val expandedKeyChanged = (expandedFlags == 536870912) or composer.f(headerState)
            var cachedExpandedEffect = composer.P()
            if (expandedKeyChanged || cachedExpandedEffect === empty) {
                cachedExpandedEffect = jg.d2_2(expandedChange, headerState, null, 4)
                composer.l0(cachedExpandedEffect)
            }
            o1.e0_2.g(expanded, cachedExpandedEffect as Function2<Any?, Any?, Any?>, composer)
            // The disposable is re-registered if any of the three callbacks changed. It is keyed
            // on Unit, so nothing else restarts it.
            val callbacksChanged = (overlayFlags == 8388608) or ((flags and 0xe000000) == 67108864) or (expandedFlags == 536870912)
            var cachedDisposable = composer.P()
            if (callbacksChanged || cachedDisposable === empty) {
                cachedDisposable = ah.e_2(overlayChange, exportRequested, expandedChange, 5)
                composer.l0(cachedDisposable)
            }
            o1.e0_2.c(Unit, cachedDisposable as Function1<Any?, Any?>, composer)
            val backChanged = composer.f(state) or (viewModelFlags == 32 || ((flags and 0x40) != 0 && composer.h(viewModel)))
            var cachedBack = composer.P()
            if (backChanged || cachedBack === empty) {
                cachedBack = eh.g0_2(viewModel, state, sheetState, 4)
                composer.l0(cachedBack)
            }
            // Back handling is enabled only while an overlay is visible.
            ko.c_2.c(overlayVisible, cachedBack as Function0<Unit>, composer, 0, 0)
            // Only an open sheet drives the blur, fading between 0 and 1 over 300 ms. The language
            // and theme dialogs do not blur.
            val blurProgress = a0.i_2.b(
                if (sheetState.value != null) 1.0f else 0.0f, a0.e_2.p(300, 0, null, 6),
                "backgroundBlur", composer, 3120, 20
            )
            val noticeMessage = (state.value as SettingsUiState).noticeMessage
            val noticeChanged = composer.f(state) or composer.h(context) or (viewModelFlags == 32 || ((flags and 0x40) != 0 && composer.h(viewModel)))
            var cachedNotice = composer.P()
            if (noticeChanged || cachedNotice === empty) {
                // The trailing 0, 1 and 2 select which message kind the effect handles: status,
                // notice and warning. Each effect restarts when its own message value changes.
                cachedNotice = SettingsMessageEffect(context, viewModel, state, null, 1)
                composer.l0(cachedNotice)
            }
            o1.e0_2.g(noticeMessage, cachedNotice as Function2<Any?, Any?, Any?>, composer)
            val warningMessage = (state.value as SettingsUiState).warningMessage
            val warningChanged = composer.f(state) or composer.h(context) or (viewModelFlags == 32 || ((flags and 0x40) != 0 && composer.h(viewModel)))
            var cachedWarning = composer.P()
            if (warningChanged || cachedWarning === empty) {
                cachedWarning = SettingsMessageEffect(context, viewModel, state, null, 2)
                composer.l0(cachedWarning)
            }
            o1.e0_2.g(warningMessage, cachedWarning as Function2<Any?, Any?, Any?>, composer)
            val statusMessage = (state.value as SettingsUiState).statusMessage
            val statusChanged = composer.f(state) or composer.h(context) or (viewModelFlags == 32 || ((flags and 0x40) != 0 && composer.h(viewModel)))
            var cachedStatus = composer.P()
            if (statusChanged || cachedStatus === empty) {
                cachedStatus = SettingsMessageEffect(context, viewModel, state, null, 0)
                composer.l0(cachedStatus)
            }
            o1.e0_2.g(statusMessage, cachedStatus as Function2<Any?, Any?, Any?>, composer)
            if ((state.value as SettingsUiState).showLanguageSheet) {
                // Each branch opens a distinct group key, so showing or hiding a sheet does not
                // shift the slots that follow.
                composer.b0(-936911325)
                val confirmChanged = composer.h(view) or (viewModelFlags == 32 || ((flags and 0x40) != 0 && composer.h(viewModel))) or composer.h(context)
                var cachedConfirm = composer.P()
                if (confirmChanged || cachedConfirm === empty) {
                    cachedConfirm = eh.g0_2(view, viewModel, context, 5)
                    composer.l0(cachedConfirm)
                }
                val onConfirm = cachedConfirm as Function0<Unit>
                val dismissChanged = composer.h(view) or (viewModelFlags == 32 || ((flags and 0x40) != 0 && composer.h(viewModel)))
                var cachedDismiss = composer.P()
                if (dismissChanged || cachedDismiss === empty) {
                    cachedDismiss = SheetDismissAction(view, viewModel, 0)
                    composer.l0(cachedDismiss)
                }
                LanguageSheet(languageTexts, onConfirm, cachedDismiss as Function0<Unit>, composer, 0)
                composer.p(false)
            } else {
                composer.b0(-936631674)
                composer.p(false)
            }
            if ((state.value as SettingsUiState).showThemeSheet) {
                composer.b0(-936574386)
                val confirmChanged = composer.h(view) or (viewModelFlags == 32 || ((flags and 0x40) != 0 && composer.h(viewModel)))
                var cachedConfirm = composer.P()
                if (confirmChanged || cachedConfirm === empty) {
                    cachedConfirm = eh.g0_2(view, viewModel, sheetState, 6)
                    composer.l0(cachedConfirm)
                }
                val onConfirm = cachedConfirm as Function0<Unit>
                val dismissChanged = composer.h(view) or (viewModelFlags == 32 || ((flags and 0x40) != 0 && composer.h(viewModel)))
                var cachedDismiss = composer.P()
                if (dismissChanged || cachedDismiss === empty) {
                    cachedDismiss = SheetDismissAction(view, viewModel, 1)
                    composer.l0(cachedDismiss)
                }
                ThemeSheet(themeTexts, onConfirm, cachedDismiss as Function0<Unit>, composer, 0)
                composer.p(false)
            } else {
                composer.b0(-936182298)
                composer.p(false)
            }
            val pendingCode = (state.value as SettingsUiState).pendingCode
            // Adjacent keys distinguish the null and non-null branches, so the content's state is
            // dropped when the code clears.
            if (pendingCode == null) {
                composer.b0(-936136481)
                composer.p(false)
            } else {
                composer.b0(-936136480)
                SettingsWidgets.PendingCodeContent(pendingCode, viewModel, composer, 0x40 or viewModelFlags)
                composer.p(false)
            }
            val insetsCache = i0.d3_2.w
            // The bottom and top padding come from the system-bar insets and are passed to the
            // scaffold content.
            val bottomPadding = i0.k_2.h(i0.c_2.e(composer).f, composer).b()
            val topPadding = i0.k_2.h(i0.c_2.e(composer).e, composer).a()
            val sheetVisible = sheetState.value != null
            var cachedSheetDismiss = composer.P()
            if (cachedSheetDismiss === empty) {
                cachedSheetDismiss = eh.z_2(sheetState, 11)
                composer.l0(cachedSheetDismiss)
            }
            val onSheetDismiss = cachedSheetDismiss as Function0<Unit>
            val scaffoldContent = SettingsScaffoldContent(
                backgroundBrush, sharedTransitionScope, blurProgress, animatedVisibilityScope, padding,
                exportRequested, headerState, bottomPadding, topPadding, darkTheme, state, view, strings, back,
                sectionTexts, menuTexts, viewModel, settingsState, languageConfig, settingsModel, context,
                savedState, launcher, surfaceColor, navigationClick, sheetState
            )
            // The bottom sheet is shown exactly while `sheetState` holds a value. Dismissing it
            // runs `onSheetDismiss`.
            ug.c0_2.b(
                sheetVisible, onSheetDismiss, null, null, 0.0f, false, true, backgroundBrush, null,
                y1.s_2.d(1241055466, scaffoldContent, composer),
                y1.s_2.d(404260523, m1.c_2(strings, darkTheme, view, viewModel, navController, sheetState, state), composer),
                composer, 905972784, 3456, 2292
            )
        } else {
            // In the skip branch the incoming callbacks are kept as they are, so the restart
            // lambda passes them on unchanged.
            composer.V()
            expandedChange = onExpandedChange
            exportRequested = onExportRequested
        }
        val scope = composer.t()
        if (scope != null) {
            // The restart lambda uses the values resolved in this pass along with the original
            // `changed` and `defaults`. It re-applies only those defaults the body fills in.
            scope.d = SettingsNavHostRestart(
                navController, viewModel, sharedTransitionScope, animatedVisibilityScope, navigationClick, padding,
                back, overlayChange, exportRequested, expandedChange, changed, defaults
            )
        }
    }

    @JvmStatic
    fun ThemeSheet(
        texts: hh.o_2,
        onConfirm: Function0<Unit>,
        onDismissModal: Function0<Unit>,
        composer: o1.j0_2,
        changed: Int,
    ) {
        composer.c0(-1994342088)
        val flags = changed or (if (composer.f(texts)) 4 else 2) or (if (composer.h(onConfirm)) 32 else 16) or
            (if (composer.h(onDismissModal)) 256 else 128)
        // Same masking as LanguageSheet. Only the content lambda and the restart tag (20 instead
        // of 19) differ.
        if (composer.S(flags and 1, (flags and 0x93) != 146)) {
            val darkTheme = ah.i0_2.b(composer)
            val containerColor = if (darkTheme) ah.b_2.b else ah.b_2.c
            val sheetPadding = ah.d_2.a
            val borderColor = if (darkTheme) ah.y_2.d else ah.b_2.u
            val colorSchemeLocal = k1.i0_2.a
            val accentColor = (composer.j(colorSchemeLocal) as k1.h0_2).q
            val mutedAccent = l2.w_2.b((composer.j(colorSchemeLocal) as k1.h0_2).q, 0.55f)
            val shape = ah.f0_2(ah.d_2.c)
            f6.i_2.a(
                onDismissModal, f4.x_2(3),
                y1.s_2.d(
                    -1032063423,
                    ThemeSheetContent(shape, borderColor, darkTheme, texts, containerColor, accentColor, mutedAccent, onDismissModal, onConfirm, 0),
                    composer
                ),
                composer, ((flags shr 6) and 0xe) or 0x1b0
            )
        } else {
            composer.V()
        }
        val scope = composer.t()
        if (scope != null) {
            scope.d = bh.g_2(texts, onConfirm, onDismissModal, changed, 20)
        }
    }
}
