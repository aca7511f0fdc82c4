package app.glass;

import o1.n1_2;

public final class ToggleState {
    /**
     * Toggle starts disabled with no last value.
     */
    public final n1_2 enabled = o1.h_2.q(Boolean.FALSE);
    public final n1_2 lastValue = o1.h_2.q(null);
}
