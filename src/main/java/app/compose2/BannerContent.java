/*
 * Holds the arguments for one of two composable calls and replays them when invoked with a
 * composer and an Integer, choosing the call by kind. The fields content and text are shared
 * between the two shapes: they hold an ApiClient3 and a String for kind 0, or a Style and a
 * Function2 for kind 1. The casts in invoke therefore depend on which constructor built the
 * instance.
 */
package app.compose2;

import app.value.Style;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class BannerContent implements Function2 {
    public final int kind;
    public final long color;
    public final int changedBits;
    public final Object content;
    public final Object text;

    public BannerContent(ApiClient3 apiClient3, long j, String str, int changed) {
        this.kind = 0;
        this.content = apiClient3;
        this.color = j;
        this.text = str;
        this.changedBits = changed;
    }

    public BannerContent(long j, Style style, Function2 function2, int changed) {
        this.kind = 1;
        this.color = j;
        this.content = style;
        this.text = function2;
        this.changedBits = changed;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        switch (this.kind) {
            case 0:
                ApiClient3 apiClient3 = (ApiClient3) this.content;
                String str = (String) this.text;
                o1.j0_2 composer = (o1.j0_2) obj;
                ((Integer) obj2).intValue();
                // The Integer argument is unboxed but not used; instead the stored changedBits is
                // ORed with 1 before going through o1.h_2.B, so a stored 0 becomes 1 and a stored
                // 6 becomes 7.
                ScreenTabs.ScreenTab(apiClient3, this.color, str, composer, o1.h_2.B(this.changedBits | 1));
                return Unit.INSTANCE;
            // Any kind other than 0 lands here, and only the second constructor sets it, always to
            // 1.
            default:
                Style style = (Style) this.content;
                Function2 function2 = (Function2) this.text;
                o1.j0_2 composer2 = (o1.j0_2) obj;
                ((Integer) obj2).intValue();
                oa.f_2.f(this.color, style, function2, composer2, o1.h_2.B(this.changedBits | 1));
                return Unit.INSTANCE;
        }
    }
}
