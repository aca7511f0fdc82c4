/*
 * Draws one of three icons chosen by kind: a dock menu drawable for kind 0, a dock slot for kind
 * 1, or a three-dot vertical menu vector for any other kind. The first constructor takes the kind
 * explicitly, while the second fixes it at 1. The payload must match the kind: a String
 * description, a CapsuleDockItem, or an AnimeDetails. Every branch passes the tint. The default
 * branch builds its vector lazily and keeps it in the static AnimeRowMapper.moreVertIcon, which
 * all instances share.
 */
package app.compose2;

import app.data.AnimeRowMapper;
import app.home.CapsuleDockItem;
import app.home.DockKt;
import app.library.model.AnimeDetails;
import app.ui.VectorPaths;
import graphics.Color2;
import graphics.SolidBrush;
import kotlin.Unit;
import kotlin.collections.EmptyList;
import kotlin.jvm.functions.Function2;
import layout.ChapterNavigator;
import ui.ModifierCompanion;
import vector.EmptyPaths;
import vector.ImageVectorBuilder;

public final class IconContent implements Function2 {
    public final int kind;
    public final long tint;
    public final Object payload;

    public IconContent(int i, long j, Object obj) {
        this.kind = i;
        this.payload = obj;
        this.tint = j;
    }

    /**
     * The int parameter is ignored, and kind is always 1.
     */
    public IconContent(CapsuleDockItem capsuleDockItem, long tint, int i) {
        this.kind = 1;
        this.payload = capsuleDockItem;
        this.tint = tint;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        r2.f_2 imageVet;
        switch (this.kind) {
            case 0:
                String str = (String) this.payload;
                o1.j0_2 composer = (o1.j0_2) obj;
                int changed = ((Integer) obj2).intValue();
                // This uses the same bit check as the other composables: changed = 2 takes the
                // composer.V path, and changed = 3 draws.
                if (composer.S(changed & 1, (changed & 3) != 2)) {
                    // Loads the dock_menu_24 drawable as a painter and draws it with the payload
                    // string as its description, sized by ScreenTabs.iconSize.
                    k1.a1_2.a(AnimeRowMapper.loadPainter(com.phnem.vetro.R.drawable.dock_menu_24, 0, composer), str, ChapterNavigator.withSize(ModifierCompanion.INSTANCE, ScreenTabs.iconSize), tint, composer, 392);
                } else {
                    composer.V();
                }
                return Unit.INSTANCE;
            case 1:
                CapsuleDockItem capsuleDockItem = (CapsuleDockItem) this.payload;
                o1.j0_2 composer2 = (o1.j0_2) obj;
                ((Integer) obj2).getClass();
                // The caller's Integer is only checked for null through getClass. DockSlot
                // receives the constant 49 through o1.h_2.B instead of the caller's bits.
                DockKt.DockSlot(capsuleDockItem, tint, composer2, o1.h_2.B(49));
                return Unit.INSTANCE;
            default:
                AnimeDetails animeDetails = (AnimeDetails) this.payload;
                o1.j0_2 composer3 = (o1.j0_2) obj;
                int changed2 = ((Integer) obj2).intValue();
                if (composer3.S(changed2 & 1, (changed2 & 3) != 2)) {
                    // The vector is built once and cached.
                    if (AnimeRowMapper.moreVertIcon != null) {
                        imageVet = AnimeRowMapper.moreVertIcon;
                    } else {
                        // The builder is sized 24 by 24 in both of its dimension pairs, so the
                        // path coordinates below are in a 24-unit space.
                        ImageVectorBuilder imageVectorBuilder = new ImageVectorBuilder("Filled.MoreVert", 24.0f, 24.0f, 24.0f, 24.0f, 0L, 0, false, 96);
                        EmptyList emptyList = EmptyPaths.EMPTY;
                        SolidBrush solidBrush = new SolidBrush(Color2.DEFAULT);
                        // After the start point, the path has three blocks with the same pattern
                        // of four segments, each closed with d(). The second and third blocks
                        // begin at (12, 10) and (12, 16) passed to k.
                        io.ktor.websocket.w_2 pathBuilder = VectorPaths.startAt(12.0f, 8.0f);
                        pathBuilder.f(1.1f, 0.0f, 2.0f, -0.9f, 2.0f, -2.0f);
                        pathBuilder.n(-0.9f, -2.0f, -2.0f, -2.0f);
                        pathBuilder.n(-2.0f, 0.9f, -2.0f, 2.0f);
                        pathBuilder.n(0.9f, 2.0f, 2.0f, 2.0f);
                        pathBuilder.d();
                        pathBuilder.k(12.0f, 10.0f);
                        pathBuilder.f(-1.1f, 0.0f, -2.0f, 0.9f, -2.0f, 2.0f);
                        pathBuilder.n(0.9f, 2.0f, 2.0f, 2.0f);
                        pathBuilder.n(2.0f, -0.9f, 2.0f, -2.0f);
                        pathBuilder.n(-0.9f, -2.0f, -2.0f, -2.0f);
                        pathBuilder.d();
                        pathBuilder.k(12.0f, 16.0f);
                        pathBuilder.f(-1.1f, 0.0f, -2.0f, 0.9f, -2.0f, 2.0f);
                        pathBuilder.n(0.9f, 2.0f, 2.0f, 2.0f);
                        pathBuilder.n(2.0f, -0.9f, 2.0f, -2.0f);
                        pathBuilder.n(-0.9f, -2.0f, -2.0f, -2.0f);
                        pathBuilder.d();
                        ImageVectorBuilder.addPath(imageVectorBuilder, pathBuilder.a, solidBrush, null, 1.0f, 0, 2, 1.0f);
                        imageVet = imageVectorBuilder.build();
                        // The static field is set only after build returns, so an exception while
                        // building leaves it null and the next invocation tries again.
                        AnimeRowMapper.moreVertIcon = imageVet;
                    }
                    // The cached vector is drawn with the row's moreOptionsLabel as its
                    // description and this instance's tint.
                    k1.a1_2.b(imageVet, animeDetails.moreOptionsLabel, null, tint, composer3, 0, 4);
                } else {
                    composer3.V();
                }
                return Unit.INSTANCE;
        }
    }
}
