/*
 * Builds a 24 by 24 check-mark vector image once, in the static initializer; getIcon then returns
 * that same instance every time.
 */
package icons;

import java.util.ArrayList;

import l2.u0_2;
import l2.w_2;

import r2.e_2;
import r2.f_2;
import r2.m;
import r2.n;

public abstract class HeroCheckIcon {
    public static final f_2 icon;

    public static final f_2 getIcon() {
        return icon;
    }

    static {
        e_2 builder = new e_2("HeroCheck", 24.0f, 24.0f, 24.0f, 24.0f, 0L, 0, false, 224);
        u0_2 fill = new u0_2(w_2.h);
        u0_2 stroke = new u0_2(w_2.b);
        ArrayList pathNodes = new ArrayList(32);
        // The path goes through (4.5,12.75), (10.5,18.75) and (19.5,5.25) in that order.
        pathNodes.add(new n(4.5f, 12.75f));
        pathNodes.add(new m(10.5f, 18.75f));
        pathNodes.add(new m(19.5f, 5.25f));
        e_2.a(builder, pathNodes, fill, stroke, 1.5f, 1, 1, 4.0f);
        icon = builder.b();
    }
}
