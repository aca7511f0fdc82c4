package app.settings.ui;

import app.extensions.ui.AppHelpers;
import app.library.model.AnimeDetails;
import app.ui.util.UiHelpers;
import kotlin.Unit;
import kotlin.collections.EmptyList;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import o1.Composer;
import r2.ImageVector;
import w9.CalendarContentKt;

/**
 * One class serves six settings rows; kind selects which row's title, subtitle, icon and trailing
 * action are drawn, so a single lambda type backs all of them.
 */
public final class OptionRowContent implements Function2 {
    public final int kind;
    public final AnimeDetails state;
    public final boolean enabled;
    public final long containerColor;
    public final SettingsUiState callbacks;
    public final Function1 onSelect;

    /**
     * kind is passed last but stored first; values 0 to 5 pick a row, and any other value falls to
     * the general-option row.
     */
    public OptionRowContent(AnimeDetails state, boolean enabled, long containerColor, SettingsUiState callbacks, Function1 onSelect, int kind) {
        this.kind = kind;
        this.state = state;
        this.enabled = enabled;
        this.containerColor = containerColor;
        this.callbacks = callbacks;
        this.onSelect = onSelect;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object composerArg, Object changedArg) {
        y1.n trailingContent;
        ImageVector icon;
        String title;
        String subtitle;
        Unit unit = Unit.INSTANCE;
        AnimeDetails details = this.state;
        Function1 onSelect = this.onSelect;
        SettingsUiState callbacks = this.callbacks;
        boolean enabled = this.enabled;
        long containerColor = this.containerColor;
        // Every branch shares the same skip test and PreferenceRow arguments; only the text, icon,
        // group key and ActionBarContent kind differ.
        switch (this.kind) {
            case 0: {
                Composer composer = (Composer) composerArg;
                int changed = (Integer) changedArg;
                // Bit 0 of the change mask and whether the low two bits equal 2 decide if the
                // composer may skip this group; when it skips, the else branch records that
                // nothing was emitted.
                if (composer.S(1 & changed, (changed & 3) != 2)) {
                    title = details.calendarOptionTitle;
                    subtitle = details.calendarOptionSubtitle;
                    icon = CalendarContentKt.getIcon();
                    // The integer is this group's fixed composition key; each branch uses a
                    // different one, and changing it makes Compose treat the trailing content as
                    // new and drop its remembered state.
                    trailingContent = y1.s_2.d(93956771, new ActionBarContent(callbacks, onSelect, 3), composer);
                    // The three trailing ints are argument masks for PreferenceRow; they match the
                    // fixed argument layout of this call and must change with it if arguments are
                    // added or reordered.
                    UiHelpers.PreferenceRow(title, enabled, null, subtitle, icon, null, containerColor, 0L, false, null, null, false, null, 0.0f, trailingContent, null, composer, 1572864, 196608, 98212);
                } else {
                    // Skipping keeps the previously emitted row unchanged.
                    composer.V();
                }
                return unit;
            }
            case 1: {
                Composer composer = (Composer) composerArg;
                int changed = (Integer) changedArg;
                if (composer.S(1 & changed, (changed & 3) != 2)) {
                    title = details.listOptionTitle;
                    subtitle = details.listOptionSubtitle;
                    icon = ga.ListUtils.getIcon();
                    trailingContent = y1.s_2.d(-660067518, new ActionBarContent(callbacks, onSelect, 2), composer);
                    UiHelpers.PreferenceRow(title, enabled, null, subtitle, icon, null, containerColor, 0L, false, null, null, false, null, 0.0f, trailingContent, null, composer, 1572864, 196608, 98212);
                } else {
                    composer.V();
                }
                return unit;
            }
            case 2: {
                Composer composer = (Composer) composerArg;
                int changed = (Integer) changedArg;
                if (composer.S(1 & changed, (changed & 3) != 2)) {
                    title = details.displayOptionTitle;
                    subtitle = details.displayOptionSubtitle;
                    icon = em.k_2.n();
                    trailingContent = y1.s_2.d(-1414091807, new ActionBarContent(callbacks, onSelect, 5), composer);
                    UiHelpers.PreferenceRow(title, enabled, null, subtitle, icon, null, containerColor, 0L, false, null, null, false, null, 0.0f, trailingContent, null, composer, 1572864, 196608, 98212);
                } else {
                    composer.V();
                }
                return unit;
            }
            case 3: {
                Composer composer = (Composer) composerArg;
                int changed = (Integer) changedArg;
                if (composer.S(1 & changed, (changed & 3) != 2)) {
                    // Text is chosen inline from languageCode: exactly "RU" gives Russian, any
                    // other code gives English. The comparison is case-sensitive, so "ru" shows
                    // English.
                    title = details.languageCode.equals("RU") ? "Карточки с обложкой" : "Full-cover cards";
                    subtitle = details.languageCode.equals("RU") ? "Обложка на всю карточку, текст поверх" : "Cover fills the card, text on top";
                    // The vector is built once and kept in a static field; later calls reuse it.
                    // Two threads reaching this at once may each build one, and the last write
                    // wins, which is harmless because both are identical.
                    icon = AppHelpers.cachedClose;
                    if (icon == null) {
                        // 24 by 24 viewport and size, matching the other filled icons here; the
                        // path below is drawn in those units.
                        r2.e_2 builder = new r2.e_2("Filled.Image", 24.0f, 24.0f, 24.0f, 24.0f, 0L, 0, false, 96);
                        EmptyList emptyList = r2.h0_2.a;
                        l2.u0_2 fill = new l2.u0_2(l2.w_2.b);
                        io.ktor.websocket.w_2 path = new io.ktor.websocket.w_2(2);
                        path.k(21.0f, 19.0f);
                        path.o(5.0f);
                        path.f(0.0f, -1.1f, -0.9f, -2.0f, -2.0f, -2.0f);
                        path.g(5.0f);
                        path.f(-1.1f, 0.0f, -2.0f, 0.9f, -2.0f, 2.0f);
                        path.p(14.0f);
                        path.f(0.0f, 1.1f, 0.9f, 2.0f, 2.0f, 2.0f);
                        path.h(14.0f);
                        path.f(1.1f, 0.0f, 2.0f, -0.9f, 2.0f, -2.0f);
                        path.d();
                        path.k(8.5f, 13.5f);
                        path.j(2.5f, 3.01f);
                        path.i(14.5f, 12.0f);
                        path.j(4.5f, 6.0f);
                        path.g(5.0f);
                        path.j(3.5f, -4.5f);
                        path.d();
                        // Adds the finished path to the builder with full fill and stroke alpha
                        // before build() is called; building first would give an empty icon.
                        r2.e_2.a(builder, path.a, fill, null, 1.0f, 0, 2, 1.0f);
                        icon = builder.b();
                        // Stored in the shared cache slot under the name it already has; any other
                        // reader of that field receives this image icon.
                        AppHelpers.cachedClose = icon;
                    }
                    trailingContent = y1.s_2.d(2126851200, new ActionBarContent(callbacks, onSelect, 1), composer);
                    UiHelpers.PreferenceRow(title, enabled, null, subtitle, icon, null, containerColor, 0L, false, null, null, false, null, 0.0f, trailingContent, null, composer, 1572864, 196608, 98212);
                } else {
                    composer.V();
                }
                return unit;
            }
            case 4: {
                Composer composer = (Composer) composerArg;
                int changed = (Integer) changedArg;
                if (composer.S(1 & changed, (changed & 3) != 2)) {
                    // Same "RU" rule as the full-cover row.
                    title = details.languageCode.equals("RU") ? "Экспериментальная сетка" : "Experimental grid";
                    subtitle = details.languageCode.equals("RU") ? "Избранное в горизонтальной ленте над коллекцией" : "Favorites in a horizontal strip above the collection";
                    // Cached in a static field like the image icon, built on first use only.
                    icon = em.k_2.h;
                    if (icon == null) {
                        r2.e_2 builder = new r2.e_2("Filled.ViewCarousel", 24.0f, 24.0f, 24.0f, 24.0f, 0L, 0, false, 96);
                        EmptyList emptyList = r2.h0_2.a;
                        l2.u0_2 fill = new l2.u0_2(l2.w_2.b);
                        io.ktor.websocket.w_2 path = new io.ktor.websocket.w_2(2);
                        // Three rectangles: two narrow side panels and a wider centre panel, in
                        // 24-unit coordinates.
                        path.k(2.0f, 7.0f);
                        path.h(4.0f);
                        path.p(10.0f);
                        path.g(2.0f);
                        path.o(7.0f);
                        path.d();
                        path.k(7.0f, 19.0f);
                        path.h(10.0f);
                        path.o(5.0f);
                        path.g(7.0f);
                        path.o(19.0f);
                        path.d();
                        path.k(18.0f, 7.0f);
                        path.h(4.0f);
                        path.p(10.0f);
                        path.h(-4.0f);
                        path.o(7.0f);
                        path.d();
                        r2.e_2.a(builder, path.a, fill, null, 1.0f, 0, 2, 1.0f);
                        icon = builder.b();
                        em.k_2.h = icon;
                    }
                    trailingContent = y1.s_2.d(1372826911, new ActionBarContent(callbacks, onSelect, 0), composer);
                    UiHelpers.PreferenceRow(title, enabled, null, subtitle, icon, null, containerColor, 0L, false, null, null, false, null, 0.0f, trailingContent, null, composer, 1572864, 196608, 98212);
                } else {
                    composer.V();
                }
                return unit;
            }
            case 5: {
                Composer composer = (Composer) composerArg;
                int changed = (Integer) changedArg;
                // Same skip test as the other branches.
                if (composer.S(changed & 1, (changed & 3) != 2)) {
                    if (details.languageCode.equals("RU")) {
                        title = "Старая заставка старта";
                    } else {
                        title = "Legacy startup splash";
                    }
                    // The subtitle states the change applies on next launch, so toggling it does
                    // not alter the running splash.
                    subtitle = details.languageCode.equals("RU") ? "Переливание вместо анимации логотипа; применяется при следующем запуске" : "The wave instead of the logo animation; applies on the next launch";
                    // Reuses the display-option icon from kind 2.
                    icon = em.k_2.n();
                    trailingContent = y1.s_2.d(-135221667, new ActionBarContent(callbacks, onSelect, 6), composer);
                    UiHelpers.PreferenceRow(title, enabled, null, subtitle, icon, null, containerColor, 0L, false, null, null, false, null, 0.0f, trailingContent, null, composer, 1572864, 196608, 98212);
                } else {
                    composer.V();
                }
                return unit;
            }
            // Covers kind 6 and every value outside 0 to 5.
            default: {
                Composer composer = (Composer) composerArg;
                int changed = (Integer) changedArg;
                if (composer.S(changed & 1, (changed & 3) != 2)) {
                    title = details.generalOptionTitle;
                    subtitle = details.generalOptionSubtitle;
                    icon = f6.SettingsFetcher.getIcon();
                    trailingContent = y1.s_2.d(-889245956, new ActionBarContent(callbacks, onSelect, 4), composer);
                    UiHelpers.PreferenceRow(title, enabled, null, subtitle, icon, null, containerColor, 0L, false, null, null, false, null, 0.0f, trailingContent, null, composer, 1572864, 196608, 98212);
                } else {
                    composer.V();
                }
                return unit;
            }
        }
    }
}
