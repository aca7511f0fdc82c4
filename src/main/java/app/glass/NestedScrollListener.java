package app.glass;

import o1.n1_2;
import x2.a_2;

public final class NestedScrollListener implements a_2 {
    public final GlassState owner;

    public NestedScrollListener(GlassState owner) {
        this.owner = owner;
    }

    @Override
    public long M(int source, long available) {
        n1_2 flag = this.owner.flag;
        // The low 32 bits of the packed offset hold the vertical component.
        int yBits = (int)(available & 0xffffffffL);
        if (Float.intBitsToFloat(yBits) < -10.0F) {
            flag.setValue(Boolean.FALSE);
        } else if (Float.intBitsToFloat(yBits) > 10.0F) {
            flag.setValue(Boolean.TRUE);
        }

        // The listener consumes nothing.
        return 0L;
    }

}
