/*
 * Draws a book cover as three nested layout nodes. The outer node is placed through a
 * PlacementLambda built from spineFraction, the middle one is drawn by a remembered BookPage from
 * the page colour and four lazily loaded binding drawables, and the inner one hosts the caller's
 * drawSpine content. Each remembered object is read with composer.P() and is rebuilt and stored
 * with l0 only when its inputs are flagged as changed or the slot holds o1.m.a. Whether or not the
 * body runs, a BookCoverContent is attached to the scope from t() so the same call can be repeated
 * later.
 */
package app.audiobook.ui;

import android.content.res.Resources;
import android.util.LruCache;

import androidx.compose.ui.platform.AndroidCompositionLocals_androidKt;

import animation.DrawableLoader;

import c3.h1;

import com.phnem.vetro.R;

import app.animation2.PlacementLambda;

import i0.q2_2;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.jvm.functions.Function1;

import layouts.MeasureLambda;

import nodeops.NodeOps;

import o1.t1_2;
import o1.z1_2;

public abstract class BookCoverRenderer {

    public static final LruCache bitmapCache = new LruCache<>(256);
    public static final long bindingColor = l2.d0_2.e(4280953386L);

    /**
     * Flags the caller sets in $changed are kept as they are. For each argument whose bit group in
     * $changed is zero, a composer check picks one of two values, e.g. pageColor adds 4 when
     * composer.e(pageColor) is true and 2 otherwise. A set ($default & 4) marks spineFraction as
     * omitted and forces its group to 0x180.
     */
    public static final void render(long pageColor, e2.o_2 modifier, float spineFraction, y1.n drawSpine, o1.j0_2 composer, int $changed, int $default) {
        composer.c0(640025806);
        int $dirty;
        if (($changed & 6) == 0) {
            $dirty = (composer.e(pageColor) ? 4 : 2) | $changed;
        } else {
            $dirty = $changed;
        }
        if (($changed & 0x30) == 0) {
            $dirty |= composer.f(modifier) ? 32 : 16;
        }
        int spineDefault = $default & 4;
        if (spineDefault != 0) {
            $dirty |= 0x180;
        } else if (($changed & 0x180) == 0) {
            $dirty |= composer.c(spineFraction) ? 256 : 128;
        }
        if (($changed & 0xc00) == 0) {
            $dirty |= composer.h(drawSpine) ? 2048 : 1024;
        }
        // The second argument is false only when the masked flags equal exactly 1170 (0x492). When
        // S returns false the else branch calls V() and no nodes are emitted.
        if (composer.S($dirty & 1, ($dirty & 0x493) != 1170)) {
            if (spineDefault != 0) {
                // The omitted-argument default is applied only after the flag checks, so
                // PlacementLambda and the replayed call both receive 0.5.
                spineFraction = 0.5F;
            }
            Lazy bindingMask = lazyDrawable(R.drawable.book_binding_mask, composer);
            Lazy bindingLight = lazyDrawable(R.drawable.book_binding_light, composer);
            Lazy bindingMaskHd = lazyDrawable(R.drawable.book_binding_mask_hd, composer);
            Lazy bindingLightHd = lazyDrawable(R.drawable.book_binding_light_hd, composer);
            // True when the spineFraction group (0x380) equals 256, the value set when
            // composer.c(spineFraction) returned true. The default case gives 384, which does not
            // force a new PlacementLambda.
            int spineChanged = ($dirty & 0x380) == 256 ? 1 : 0;
            Object placement = composer.P();
            o1.d_2 empty = o1.m.a;
            if (spineChanged != 0 || placement == empty) {
                placement = new PlacementLambda(spineFraction, 4);
                composer.l0(placement);
            }
            e2.o_2 outerModifier = i2.i_2.c(modifier, (Function1) placement);
            e2.g_2 topStart = e2.b_2.a;
            h1 measurePolicy = i0.q_2.d(topStart, false);
            int hashCode = Long.hashCode(composer.T);
            t1_2 locals = composer.l();
            e2.o_2 materialized = ko.c_2.H(outerModifier, composer);
            e3.i_2.d.getClass();
            e3.g_2 nodeFactory = e3.h_2.b;
            composer.e0();
            if (composer.S) {
                composer.k(nodeFactory);
            } else {
                composer.o0();
            }
            e3.f_2 setMeasurePolicy = e3.h_2.f;
            o1.h_2.z(measurePolicy, setMeasurePolicy, composer);
            e3.f_2 setLocals = e3.h_2.e;
            o1.h_2.z(locals, setLocals, composer);
            Integer boxedHash = hashCode;
            e3.f_2 setHash = e3.h_2.g;
            o1.h_2.z(boxedHash, setHash, composer);
            e3.e_2 reuse = e3.h_2.h;
            o1.h_2.w(composer, reuse);
            e3.f_2 setModifier = e3.h_2.d;
            o1.h_2.z(materialized, setModifier, composer);
            i0.k0_2 fillMax = q2_2.c;
            Object layerConfig = composer.P();
            // It depends on no inputs, so it is built only when the slot still holds o1.m.a.
            if (layerConfig == empty) {
                layerConfig = new AiringRowsLambda(0);
                composer.l0(layerConfig);
            }
            e2.o_2 layered = l2.d0_2.u(fillMax, (Function1) layerConfig);
            // The BookPage is rebuilt when the pageColor group equals 4 or when composer.h reports
            // any of the four Lazy holders. The non-short-circuit | runs all four h calls whatever
            // the earlier results.
            boolean invalid = ($dirty & 0xe) == 4 | (composer.h(bindingLightHd) | composer.h(bindingLight) | composer.h(bindingMaskHd) | composer.h(bindingMask));
            Object page = composer.P();
            if (invalid || page == empty) {
                BookPage bookPage = new BookPage(bindingLightHd, bindingLight, bindingMaskHd, bindingMask, pageColor);
                composer.l0(bookPage);
                page = bookPage;
            }
            e2.o_2 pageModifier = i2.i_2.d(layered, (Function1) page);
            h1 pagePolicy = i0.q_2.d(topStart, false);
            int pageHash = Long.hashCode(composer.T);
            t1_2 pageLocals = composer.l();
            e2.o_2 pageMaterialized = ko.c_2.H(pageModifier, composer);
            composer.e0();
            if (composer.S) {
                composer.k(nodeFactory);
            } else {
                composer.o0();
            }
            o1.h_2.z(pagePolicy, setMeasurePolicy, composer);
            o1.h_2.z(pageLocals, setLocals, composer);
            NodeOps.setHashAndReuse(pageHash, composer, setHash, composer, reuse);
            o1.h_2.z(pageMaterialized, setModifier, composer);
            MeasureLambda spineMeasure = new MeasureLambda(26);
            e2.o_2 spineModifier = i2.i_2.b(c3.o0_2.i(e2.l_2.b, spineMeasure));
            int drawSpineFlags = $dirty & 0x1c00;
            h1 spinePolicy = i0.q_2.d(topStart, false);
            int spineHash = Long.hashCode(composer.T);
            t1_2 spineLocals = composer.l();
            e2.o_2 spineMaterialized = ko.c_2.H(spineModifier, composer);
            composer.e0();
            if (composer.S) {
                composer.k(nodeFactory);
            } else {
                composer.o0();
            }
            o1.h_2.z(spinePolicy, setMeasurePolicy, composer);
            o1.h_2.z(spineLocals, setLocals, composer);
            NodeOps.setHashAndReuse(spineHash, composer, setHash, composer, reuse);
            o1.h_2.z(spineMaterialized, setModifier, composer);
            // Shifts the drawSpine group (0x1c00) down by 6 into 0x70 and adds 6. For example,
            // $dirty with 2048 set gives 0x800 >> 6 = 32, so drawSpine receives 38.
            Integer spineContentFlags = drawSpineFlags >> 6 & 0x70 | 6;
            drawSpine.invoke(i0.w_2.a, composer, spineContentFlags);
            // There is one p(true) for each e0() node start (outer, page and spine), closed in
            // reverse order of opening.
            composer.p(true);
            composer.p(true);
            composer.p(true);
        } else {
            composer.V();
        }
        // Re-run with the same arguments when the scope is recomposed
        z1_2 scope = composer.t();
        if (scope != null) {
            // Captures the original $changed and $default rather than $dirty. spineFraction is
            // already 0.5 here when it was omitted.
            scope.d = new BookCoverContent(pageColor, modifier, spineFraction, drawSpine, $changed, $default);
        }
    }

    /**
     * Returns a Lazy whose value comes from a DrawableLoader over the Resources read with
     * composer.j, without locking (LazyThreadSafetyMode.NONE). The same holder is reused until the
     * resources object or the drawable id is flagged as changed, so render's four holders stay
     * stable across recompositions.
     */
    public static final Lazy lazyDrawable(int drawable, o1.j0_2 composer) {
        Resources resources = (Resources) composer.j(AndroidCompositionLocals_androidKt.c);
        boolean invalid = composer.f(resources) | composer.d(drawable);
        Object it = composer.P();
        if (invalid || it == o1.m.a) {
            it = LazyKt.lazy(LazyThreadSafetyMode.NONE, new DrawableLoader(resources, drawable, 3));
            composer.l0(it);
        }
        return (Lazy) it;
    }
}
