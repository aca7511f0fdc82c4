/*
 * Supplies many small composable bodies behind one Function2, chosen by id and all sharing one
 * boolean flag. When flag is true, each case with two texts shows the Russian one; otherwise it
 * shows the English one. Some cases hand the composer and flag straight to a screen-level function
 * with o1.h_2.B(1). The rest first check composer.S on the changed bits. They then emit a text
 * label, a cached vector icon, an empty state, a drawable or a nested box, or else call
 * composer.V(). Every path returns Unit.INSTANCE.
 */
package app.actions;

import app.extensions.ui.ExtensionComposables;

import app.player2.ImageIcon;
import app.player3.LocalPlayerUi;

import app.drawing.EmptyStateKind;
import app.drawing.MotionKt;

import app.media.util.MediaUtilsKt;

import app.settings.ui.SourceScreensKt;

import converter.ColorConverter;

import app.compose.lambdas.a1_2;
import app.compose.lambdas.i0_2;
import app.compose.lambdas.q4_2;

import kotlin.Unit;
import kotlin.collections.EmptyList;
import kotlin.jvm.functions.Function2;

import l2.u0_2;

import o1.j0_2;

import r2.h0_2;

public final class DialogContentLambda implements Function2{
    /**
     * Ids 0 through 21 each have their own case; any other value, negative or larger, runs the
     * default case.
     */
    public final int id;
    /**
     * Picks the Russian text over the English text for labels, icon descriptions and the
     * empty-state title. In case 21 it picks ColorTokens.surfaceColor over l2.w_2.e, and
     * delegating cases pass it on unchanged.
     */
    public final boolean flag;

    // The first argument is not stored.
    public DialogContentLambda(int ignored, boolean flag, int id) {
        this.id = id;
        this.flag = flag;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object composerArg, Object changedArg) {
        int id = this.id;
        boolean flag = this.flag;
        switch (id) {
            case 0: {
                j0_2 composer = (j0_2) composerArg;
                ((Integer) changedArg).intValue();
                // Case 0 draws nothing itself; it forwards the composer and flag to
                // ExtensionComposables.DividerLine.
                ExtensionComposables.DividerLine(o1.h_2.B(1), composer, flag);
                return Unit.INSTANCE;
            }
            case 1: {
                j0_2 composer = (j0_2) composerArg;
                ((Integer) changedArg).intValue();
                // Same forwarding shape as case 0, but it forwards to TorrentSettingsSection.
                ExtensionComposables.TorrentSettingsSection(o1.h_2.B(1), composer, flag);
                return Unit.INSTANCE;
            }
            case 2: {
                j0_2 composer = (j0_2) composerArg;
                int changed = (Integer) changedArg;
                // The gate passes changed & 1 and whether the two low bits differ from 2. For
                // example, changed = 3 gives (1, true), changed = 2 gives (0, false) and changed =
                // 0 gives (0, true). When composer.S returns false, composer.V() runs instead of
                // the label.
                if (composer.S(changed & 1, (changed & 3) != 2)) {
                    // Only the text, the composer and the trailing arguments vary between the
                    // label cases; the null and zero arguments in the middle are the same in each.
                    q4_2.b(flag ? "Адрес TorrServer" : "TorrServer URL", null, 0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 262142);
                } else {
                    composer.V();
                }
                return Unit.INSTANCE;
            }
            case 3: {
                j0_2 composer = (j0_2) composerArg;
                int changed = (Integer) changedArg;
                if (composer.S(changed & 1, (changed & 3) != 2)) {
                    // Same gated label as case 2, for the Jallero address.
                    q4_2.b(flag ? "Адрес Jallero" : "Jallero URL", null, 0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 262142);
                } else {
                    composer.V();
                }
                return Unit.INSTANCE;
            }
            case 4: {
                j0_2 composer = (j0_2) composerArg;
                int changed = (Integer) changedArg;
                if (composer.S(changed & 1, (changed & 3) != 2)) {
                    // Same gated label, for the Jallero API key.
                    q4_2.b(flag ? "API-ключ Jallero" : "Jallero API Key", null, 0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 262142);
                } else {
                    composer.V();
                }
                return Unit.INSTANCE;
            }
            case 5: {
                j0_2 composer = (j0_2) composerArg;
                int changed = (Integer) changedArg;
                if (composer.S(changed & 1, (changed & 3) != 2)) {
                    // Same gated label, for the title a source reports.
                    q4_2.b(flag ? "Название у источника" : "Title at the source", null, 0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 262142);
                } else {
                    composer.V();
                }
                return Unit.INSTANCE;
            }
            case 6: {
                j0_2 composer = (j0_2) composerArg;
                int changed = (Integer) changedArg;
                if (composer.S(changed & 1, (changed & 3) != 2)) {
                    // The icon is kept in a static field, so only the first call that finds it
                    // null pays for building the path.
                    r2.f_2 imageVector = i1.e_2.d;
                    if (imageVector == null) {
                        // The builder is named Rounded.Refresh, with a 24 by 24 size and viewport,
                        // matching the path coordinates below, which stay within 0 to 24.
                        r2.e_2 imageVectorBuilder = new r2.e_2("Rounded.Refresh", 24.0f, 24.0f, 24.0f, 24.0f, 0L, 0, false, 96);
                        EmptyList emptyList = h0_2.a;
                        u0_2 solidBrush = new u0_2(l2.w_2.b);
                        io.ktor.websocket.w_2 pathBuilder = a0.u0_2.e(17.65f, 6.35f);
                        pathBuilder.f(-1.63f, -1.63f, -3.94f, -2.57f, -6.48f, -2.31f);
                        pathBuilder.f(-3.67f, 0.37f, -6.69f, 3.35f, -7.1f, 7.02f);
                        pathBuilder.e(3.52f, 15.91f, 7.27f, 20.0f, 12.0f, 20.0f);
                        pathBuilder.f(3.19f, 0.0f, 5.93f, -1.87f, 7.21f, -4.56f);
                        pathBuilder.f(0.32f, -0.67f, -0.16f, -1.44f, -0.9f, -1.44f);
                        pathBuilder.f(-0.37f, 0.0f, -0.72f, 0.2f, -0.88f, 0.53f);
                        pathBuilder.f(-1.13f, 2.43f, -3.84f, 3.97f, -6.8f, 3.31f);
                        pathBuilder.f(-2.22f, -0.49f, -4.01f, -2.3f, -4.48f, -4.52f);
                        pathBuilder.e(5.31f, 9.44f, 8.26f, 6.0f, 12.0f, 6.0f);
                        pathBuilder.f(1.66f, 0.0f, 3.14f, 0.69f, 4.22f, 1.78f);
                        pathBuilder.j(-1.51f, 1.51f);
                        pathBuilder.f(-0.63f, 0.63f, -0.19f, 1.71f, 0.7f, 1.71f);
                        pathBuilder.g(19.0f);
                        pathBuilder.f(0.55f, 0.0f, 1.0f, -0.45f, 1.0f, -1.0f);
                        pathBuilder.o(6.41f);
                        pathBuilder.f(0.0f, -0.89f, -1.08f, -1.34f, -1.71f, -0.71f);
                        pathBuilder.j(-0.64f, 0.65f);
                        pathBuilder.d();
                        // The finished path is added with a solid brush and alpha 1.0, and b()
                        // turns the builder into the image vector.
                        r2.e_2.a(imageVectorBuilder, pathBuilder.a, solidBrush, null, 1.0f, 0, 2, 1.0f);
                        imageVector = imageVectorBuilder.b();
                        // The icon is stored back into the shared field, so later invocations of
                        // case 6, from any instance, reuse this vector.
                        i1.e_2.d = imageVector;
                    }
                    // The tint is the s field of the value read through composer.j(i0_2.a), and
                    // the description text follows flag.
                    a1_2.b(imageVector, flag ? "Обновить оглавление" : "Refresh chapters", null, ((k1.h0_2) composer.j(i0_2.a)).s, composer, 0, 4);
                } else {
                    composer.V();
                }
                return Unit.INSTANCE;
            }
            case 7: {
                j0_2 composer = (j0_2) composerArg;
                int changed = (Integer) changedArg;
                if (composer.S(changed & 1, (changed & 3) != 2)) {
                    // Case 7 follows the same build-once pattern as case 6, but caches in i1.f_2.e
                    // instead.
                    r2.f_2 imageVector = i1.f_2.e;
                    if (imageVector == null) {
                        r2.e_2 imageVectorBuilder = new r2.e_2("Rounded.SwapHoriz", 24.0f, 24.0f, 24.0f, 24.0f, 0L, 0, false, 96);
                        EmptyList emptyList = h0_2.a;
                        u0_2 solidBrush = new u0_2(l2.w_2.b);
                        // This path starts from a fresh builder and an explicit k(6.14, 11.86)
                        // call, not from a start point given to a helper. It draws two closed
                        // shapes, each ended by d().
                        io.ktor.websocket.w_2 pathBuilder = new io.ktor.websocket.w_2(2);
                        pathBuilder.k(6.14f, 11.86f);
                        pathBuilder.j(-2.78f, 2.79f);
                        pathBuilder.f(-0.19f, 0.2f, -0.19f, 0.51f, 0.0f, 0.71f);
                        pathBuilder.j(2.78f, 2.79f);
                        pathBuilder.f(0.31f, 0.32f, 0.85f, 0.09f, 0.85f, -0.35f);
                        pathBuilder.i(6.99f, 16.0f);
                        pathBuilder.i(13.0f, 16.0f);
                        pathBuilder.f(0.55f, 0.0f, 1.0f, -0.45f, 1.0f, -1.0f);
                        pathBuilder.n(-0.45f, -1.0f, -1.0f, -1.0f);
                        pathBuilder.i(6.99f, 14.0f);
                        pathBuilder.p(-1.79f);
                        pathBuilder.f(0.0f, -0.45f, -0.54f, -0.67f, -0.85f, -0.35f);
                        pathBuilder.d();
                        pathBuilder.k(20.65f, 8.65f);
                        pathBuilder.j(-2.78f, -2.79f);
                        pathBuilder.f(-0.31f, -0.32f, -0.85f, -0.09f, -0.85f, 0.35f);
                        pathBuilder.i(17.02f, 8.0f);
                        pathBuilder.i(11.0f, 8.0f);
                        pathBuilder.f(-0.55f, 0.0f, -1.0f, 0.45f, -1.0f, 1.0f);
                        pathBuilder.n(0.45f, 1.0f, 1.0f, 1.0f);
                        pathBuilder.h(6.01f);
                        pathBuilder.p(1.79f);
                        pathBuilder.f(0.0f, 0.45f, 0.54f, 0.67f, 0.85f, 0.35f);
                        pathBuilder.j(2.78f, -2.79f);
                        pathBuilder.f(0.2f, -0.19f, 0.2f, -0.51f, 0.01f, -0.7f);
                        pathBuilder.d();
                        r2.e_2.a(imageVectorBuilder, pathBuilder.a, solidBrush, null, 1.0f, 0, 2, 1.0f);
                        imageVector = imageVectorBuilder.b();
                        // Case 7 reads only this field, so the two cached icons never overwrite
                        // each other.
                        i1.f_2.e = imageVector;
                    }
                    a1_2.b(imageVector, flag ? "Сменить источник" : "Change source", null, ((k1.h0_2) composer.j(i0_2.a)).s, composer, 0, 4);
                } else {
                    composer.V();
                }
                return Unit.INSTANCE;
            }
            case 8: {
                j0_2 composer = (j0_2) composerArg;
                int changed = (Integer) changedArg;
                if (composer.S(changed & 1, (changed & 3) != 2)) {
                    EmptyStateKind kind = EmptyStateKind.Search;
                    String title = flag ? "Обложки не найдены" : "No covers found";
                    // The empty state uses the Search kind, and its two colours are the q and s
                    // fields of the same composer.j(i0_2.a) value used for icon tints.
                    MotionKt.EmptyState(kind, title, null, null, 150, null, null, ((k1.h0_2) composer.j(i0_2.a)).q, ((k1.h0_2) composer.j(i0_2.a)).s, false, composer, 24582, 620);
                } else {
                    composer.V();
                }
                return Unit.INSTANCE;
            }
            case 9: {
                j0_2 composer = (j0_2) composerArg;
                int changed = (Integer) changedArg;
                if (composer.S(changed & 1, (changed & 3) != 2)) {
                    // Gated label for a search field that takes a title or an id.
                    q4_2.b(flag ? "Название или id" : "Title or id", null, 0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 262142);
                } else {
                    composer.V();
                }
                return Unit.INSTANCE;
            }
            case 10: {
                j0_2 composer = (j0_2) composerArg;
                int changed = (Integer) changedArg;
                if (composer.S(changed & 1, (changed & 3) != 2)) {
                    // Case 10 nests another composable rather than drawing text. It wraps a
                    // BookPage built with the same flag and id 8, and centeredBox places it.
                    SourceScreensKt.centeredBox(null, y1.s_2.d(-885041897, new BookPage(flag, 8), composer), composer, 48);
                } else {
                    composer.V();
                }
                return Unit.INSTANCE;
            }
            case 11: {
                j0_2 composer = (j0_2) composerArg;
                int changed = (Integer) changedArg;
                if (composer.S(changed & 1, (changed & 3) != 2)) {
                    // Gated label for an addon link field.
                    q4_2.b(flag ? "Ссылка на аддон" : "Addon link", null, 0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 262142);
                } else {
                    composer.V();
                }
                return Unit.INSTANCE;
            }
            case 12: {
                j0_2 composer = (j0_2) composerArg;
                int changed = (Integer) changedArg;
                if (composer.S(changed & 1, (changed & 3) != 2)) {
                    // Gated label for a field that takes a link or a configuration.
                    q4_2.b(flag ? "Ссылка или конфигурация" : "Link or configuration", null, 0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 262142);
                } else {
                    composer.V();
                }
                return Unit.INSTANCE;
            }
            case 13: {
                j0_2 composer = (j0_2) composerArg;
                int changed = (Integer) changedArg;
                if (composer.S(changed & 1, (changed & 3) != 2)) {
                    // Gated label for an API key field, with wording different from case 4.
                    q4_2.b(flag ? "Ключ API" : "API key", null, 0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 262142);
                } else {
                    composer.V();
                }
                return Unit.INSTANCE;
            }
            case 14: {
                j0_2 composer = (j0_2) composerArg;
                int changed = (Integer) changedArg;
                if (composer.S(changed & 1, (changed & 3) != 2)) {
                    // Case 14 and case 16 both show Username in English but differ in Russian, so
                    // flag changes which Russian word appears.
                    q4_2.b(flag ? "Логин" : "Username", null, 0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 262142);
                } else {
                    composer.V();
                }
                return Unit.INSTANCE;
            }
            case 15: {
                j0_2 composer = (j0_2) composerArg;
                int changed = (Integer) changedArg;
                if (composer.S(changed & 1, (changed & 3) != 2)) {
                    // Gated label for a library folder field.
                    q4_2.b(flag ? "Папка медиатеки" : "Library folder", null, 0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 262142);
                } else {
                    composer.V();
                }
                return Unit.INSTANCE;
            }
            case 16: {
                j0_2 composer = (j0_2) composerArg;
                int changed = (Integer) changedArg;
                if (composer.S(changed & 1, (changed & 3) != 2)) {
                    q4_2.b(flag ? "Имя пользователя" : "Username", null, 0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 262142);
                } else {
                    composer.V();
                }
                return Unit.INSTANCE;
            }
            case 17: {
                j0_2 composer = (j0_2) composerArg;
                ((Integer) changedArg).intValue();
                // Cases 17 and 18 run the same call, so either id gives the same output.
                SourceScreensKt.offlineModelsSection(o1.h_2.B(1), composer, flag);
                return Unit.INSTANCE;
            }
            case 18: {
                j0_2 composer = (j0_2) composerArg;
                ((Integer) changedArg).intValue();
                SourceScreensKt.offlineModelsSection(o1.h_2.B(1), composer, flag);
                return Unit.INSTANCE;
            }
            case 19: {
                j0_2 composer = (j0_2) composerArg;
                ((Integer) changedArg).intValue();
                // Forwards to ColorConverter.Content with the same B(1) argument and flag as the
                // other forwarding cases.
                ColorConverter.Content(o1.h_2.B(1), composer, flag);
                return Unit.INSTANCE;
            }
            case 20: {
                j0_2 composer = (j0_2) composerArg;
                ((Integer) changedArg).intValue();
                // Forwards to MediaUtilsKt.LightStatusBarEffect; like the other forwarding cases,
                // it skips the composer.S check here.
                MediaUtilsKt.LightStatusBarEffect(o1.h_2.B(1), composer, flag);
                return Unit.INSTANCE;
            }
            case 21: {
                j0_2 composer = (j0_2) composerArg;
                int changed = (Integer) changedArg;
                if (composer.S(changed & 1, (changed & 3) != 2)) {
                    // Draws the ph_timer drawable at size 24, and flag picks between the two
                    // colours.
                    ImageIcon.Draw(com.phnem.vetro.R.drawable.ph_timer, 24, flag ? theme.ColorTokens.surfaceColor : l2.w_2.e, null, composer, 48, 8);
                } else {
                    composer.V();
                }
                return Unit.INSTANCE;
            }
            default: {
                j0_2 composer = (j0_2) composerArg;
                ((Integer) changedArg).intValue();
                // Reached by id 22 and any id outside 0 through 21; it forwards to
                // LocalPlayerUi.syncViewFlag.
                LocalPlayerUi.syncViewFlag(o1.h_2.B(1), composer, flag);
                return Unit.INSTANCE;
            }
        }
    }

    /**
     * Builds the same object as the three-argument constructor, but without the int that one
     * ignores.
     */
    public DialogContentLambda(boolean flag, int id) {
        this.id = id;
        this.flag = flag;
    }
}
