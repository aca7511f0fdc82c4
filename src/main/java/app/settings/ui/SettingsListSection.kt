/*
 * Builds the settings list as two sections: a titled one of eight option rows and an untitled one
 * of three cache-clearing rows. First each argument is checked through the composer and folded
 * into bit flags. Those flags decide whether the rows are built at all and supply the flags passed
 * to both sections. Last, a SettingsListRestart holding every argument is stored on the scope the
 * composer returns.
 */
package app.settings.ui

import app.home.h5_2

import app.compose.lambdas.g5_2
import app.compose.lambdas.q4_2

/**
 * SettingsList of SettingsComponents, kept apart: only SettingsFormContent calls it and nothing
 * calls that, and its rows (SettingsListEntry, SettingsCacheEntry) are not in the tree.
 */
@Suppress("UNUSED_VARIABLE", "UNCHECKED_CAST")
object SettingsListSection {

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
        // Each argument adds one of two bits: the larger when its check returns true, the smaller
        // otherwise. For example, strings adds 4 or 2 and uiState adds 32 or 16.
        val stateFlags = changed or (if (composer.f(strings)) 4 else 2) or (if (composer.f(uiState)) 32 else 16)
        val flags = stateFlags or (if (composer.g(darkTheme)) 256 else 128) or
            (if (composer.h(onChangeColorPalette)) 2048 else 1024) or
            (if (composer.h(onChangeAmoledMode)) 16384 else 8192) or
            (if (composer.h(onCategoryChange)) 131072 else 65536) or
            (if (composer.h(onLanguageClick)) 1048576 else 524288) or
            (if (composer.h(onChangePreferredSource)) 8388608 else 4194304) or
            (if (composer.h(onChangeReadingMode)) 67108864 else 33554432) or
            (if (composer.h(onChangeNsfwFilter)) 536870912 else 268435456)
        // The three cache callbacks take their own word, with the same two-bit choice per
        // argument.
        val cacheFlags = (if (composer.h(onClearCoverCache)) 4 else 2) or
            (if (composer.h(onClearChapterCache)) 32 else 16) or
            (if (composer.h(onClearAllCache)) 256 else 128)
        // 0x12492493 keeps bit 0 and every smaller bit of the ten checks, and 306783378 is exactly
        // those smaller bits. So the rows are built unless all ten checks and all three cache
        // checks gave their smaller bit (0x93 against 146) with bit 0 clear.
        if (composer.S(flags and 1, (flags and 0x12492493) != 306783378 || (cacheFlags and 0x93) != 146)) {
            // One row tint is shared by all eleven rows below.
            val rowColor = l2.d0_2.e(4287532691L)
            val columnPolicy = i0.a0_2.a(i0.i_2.h(30f), e2.b_2.m, composer, 6)
            val compositeKeyHash = composer.T.hashCode()
            val localMap = composer.l()
            val columnModifier = ko.c_2.H(e2.l_2.b, composer)
            val nodeFactory = e3.h_2.b
            composer.e0()
            if (composer.S) {
                composer.k(nodeFactory)
            } else {
                composer.o0()
            }
            o1.h_2.z(columnPolicy, e3.h_2.f, composer)
            o1.h_2.z(localMap, e3.h_2.e, composer)
            o1.h_2.z(compositeKeyHash, e3.h_2.g, composer)
            o1.h_2.w(composer, e3.h_2.h)
            o1.h_2.z(columnModifier, e3.h_2.d, composer)
            // The eighth row is onCategoryChange's, with SettingsListEntry kind 6. The h5_2 row
            // sits between kinds 4 and 5.
            val sectionTitle = strings.K1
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
            // Shifting by 6 brings darkTheme's bits (128 or 256) down to 2 or 4. With the high
            // bits this gives 0x6002 for a smaller-bit darkTheme and 0x6004 otherwise.
            val sectionFlags = ((flags shr 6) and 0xe) or 0x6000
            // Both sections get the same darkTheme and flags; only this first one carries a title.
            rl.j_2.e(darkTheme, null, sectionTitle, options, composer, sectionFlags, 10)
            rl.j_2.e(
                darkTheme, null, null,
                listOf<Function2<*, *, *>>(
                    y1.s_2.d(353297680, SettingsCacheEntry(strings, rowColor, uiState, darkTheme, onClearCoverCache, 1), composer),
                    y1.s_2.d(1585428975, SettingsCacheEntry(strings, rowColor, uiState, darkTheme, onClearChapterCache, 2), composer),
                    y1.s_2.d(-1477407026, SettingsCacheEntry(strings, rowColor, uiState, darkTheme, onClearAllCache, 0), composer),
                ),
                composer, sectionFlags, 14
            )
            composer.p(true)
        } else {
            composer.V()
        }
        // The SettingsListRestart is kept only when t() returns a scope.
        val scope = composer.t()
        if (scope != null) {
            // The restart holds the incoming changed, not the computed flags.
            scope.d = SettingsListRestart(
                strings, uiState, darkTheme, onChangeColorPalette, onChangeAmoledMode, onCategoryChange,
                onLanguageClick, onChangePreferredSource, onChangeReadingMode, onChangeNsfwFilter,
                onClearCoverCache, onClearChapterCache, onClearAllCache, changed
            )
        }
    }

}
