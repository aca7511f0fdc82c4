/*
 * Renders a colored text label in one of two ways, depending on which constructor was used. The
 * two-argument constructor sets mode 1, which calls k1.q4_2.b with the label, the color, sizes
 * from ga.t_2.x(10) and ga.t_2.x(12), and weight t3.t_2.x. The three-argument constructor sets
 * mode 0, which delegates to EpisodeItemRenderer.episodeLabel.
 */
package app.episodes;

import theme.LoadingDefaults;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class TitleLabelContent implements Function2 {

    public final String label;

    public final long color;

    public final int mode;

    public TitleLabelContent(String label, long color) {
        this.label = label;
        this.color = color;
        this.mode = 1;
    }

    /**
     * The marker value is never read. Its only role is to select this constructor and so mode 0.
     */
    public TitleLabelContent(String label, long color, int marker) {
        this.label = label;
        this.color = color;
        this.mode = 0;
    }

    @Override
    public Object invoke(Object arg1, Object arg2) {
        switch (mode) {
            case 0: return invokeHorizontal((o1.j0_2)arg1, (Integer)arg2);
            default: return invokeVertical((o1.j0_2)arg1, (Integer)arg2);
        }
    }

    private Object invokeHorizontal(o1.j0_2 composer, int flags) {
        // The incoming flags are not used, and B(1) is passed on every call.
        int mask = o1.h_2.B(1);
        EpisodeItemRenderer.episodeLabel(label, color, composer, mask);
        return Unit.INSTANCE;
    }

    private Object invokeVertical(o1.j0_2 composer, int flags) {
        // When S returns false for the low flag bits, V is called and no text is drawn.
        if (composer.S(1 & flags, (flags & 3) != 2)) {
            long fontSize = ga.t_2.x(10);
            long size = ga.t_2.x(0xC);
            t3.t_2 weight = t3.t_2.x;
            t3.l_2 fontFamily = LoadingDefaults.fontFamily;

            k1.q4_2.b(
                    label,
                    null,
                    color,
                    fontSize,
                    weight,
                    t3.i_2.h,
                    0L,
                    null,
                    size,
                    2,
                    false,
                    1,
                    0,
                    null,
                    null,
                    composer,
                    1597440,
                    25008,
                    239402
            );
        } else {
            composer.V();
        }

        return Unit.INSTANCE;
    }
}
