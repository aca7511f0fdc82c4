/*
 * Places one captured placeable in the scope passed to invoke, and caseIndex, fixed at
 * construction, selects the call. Cases 0, 1, 3 and 4 call w1_2.l at offset zero, while case 5 and
 * every other index call w1_2.q. Case 2 places through m0 with a packed position whose x sits in
 * the high 32 bits, and that x is mirrored when the layout direction is not Ltr.
 */
package app.compose;

import c3.w1_2;
import c3.x1_2;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class CaseInvoker implements Function1 {
    public final int caseIndex;
    public final x1_2 placeable;

    public CaseInvoker(x1_2 placeable, int caseIndex) {
        this.caseIndex = caseIndex;
        this.placeable = placeable;
    }

    public final Object invoke(Object arg) {
        switch (this.caseIndex) {
            case 0: {
                w1_2 scope = (w1_2) arg;
                w1_2.l(scope, this.placeable, 0, 0);
                return Unit.INSTANCE;
            }
            case 1: {
                w1_2 scope = (w1_2) arg;
                w1_2.l(scope, this.placeable, 0, 0);
                return Unit.INSTANCE;
            }
            case 2: {
                w1_2 scope = (w1_2) arg;
                // Case 2 uses x zero when the direction is Ltr or scope.h() is 0; in every other
                // case x is measured back from the far end.
                b4.m layoutDirection = scope.g();
                b4.m ltr = b4.m.Ltr;
                int xPosition = 0;
                x1_2 m = this.placeable;
                if (layoutDirection == ltr || scope.h() == 0) {
                    w1_2.b(scope, m);
                    m.m0(b4.j_2.d(0L, m.v), 0.0f, null);
                } else {
                    // Mirror the placement horizontally for right-to-left layouts.
                    int xPositionFromStart = (int) (xPosition >> 32);
                    // Example: scope.h() of 400 and m.e of 100 pack to x 300 and y 0.
                    int xPositionFromEnd = scope.h() - m.e;
                    int xPositionFromStart2 = xPositionFromStart;
                    long xPosition2 = (((long) (xPositionFromEnd - xPositionFromStart2)) << 32) | ((long) xPositionFromStart2 & 4294967295L);
                    w1_2.b(scope, m);
                    m.m0(b4.j_2.d(xPosition2, m.v), 0.0f, null);
                }
                return Unit.INSTANCE;
            }
            case 3: {
                w1_2 scope = (w1_2) arg;
                w1_2.l(scope, this.placeable, 0, 0);
                return Unit.INSTANCE;
            }
            case 4: {
                w1_2 scope = (w1_2) arg;
                w1_2.l(scope, this.placeable, 0, 0);
                return Unit.INSTANCE;
            }
            case 5: {
                w1_2 scope = (w1_2) arg;
                w1_2.q(scope, this.placeable, 0, 0);
                return Unit.INSTANCE;
            }
            default: {
                w1_2 scope = (w1_2) arg;
                w1_2.q(scope, this.placeable, 0, 0);
                return Unit.INSTANCE;
            }
        }
    }
}
