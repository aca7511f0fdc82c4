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

public abstract class AddEditSaveFabCheckIcon {
    public static final f_2 icon;

    public static final f_2 getIcon() {
        return icon;
    }

    static {
        e_2 builder = new e_2("AddEditSaveFabCheck", 24.0f, 24.0f, 24.0f, 24.0f, 0L, 0, false, 224);
        u0_2 fill = new u0_2(w_2.h);
        u0_2 stroke = new u0_2(w_2.b);
        ArrayList pathNodes = new ArrayList(32);
        // The path goes through (4,12), (9,17) and (20,6) in that order.
        pathNodes.add(new n(4.0f, 12.0f));
        pathNodes.add(new m(9.0f, 17.0f));
        pathNodes.add(new m(20.0f, 6.0f));
        // The value 3.0 here is the only number that differs from HeroCheckIcon's 1.5 in this
        // call.
        e_2.a(builder, pathNodes, fill, stroke, 3.0f, 1, 1, 4.0f);
        icon = builder.b();
    }
}
