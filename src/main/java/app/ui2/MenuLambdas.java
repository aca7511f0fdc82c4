/*
 * Builds two shared n wrappers at class load and maps an offset against a start/end range.
 */
package app.ui2;

import app.streak.ComposeLambdaSwitch;

import state.n;

public abstract class MenuLambdas {
    public static final n contentLambda;
    public static final n subtitleLambda;

    static {
        PanelContentLambda panelContentLambda = new PanelContentLambda();
        contentLambda = new n(panelContentLambda, false, -1571120048);
        ComposeLambdaSwitch composeLambdaSwitch = new ComposeLambdaSwitch(2);
        subtitleLambda = new n(composeLambdaSwitch, false, -1455401925);
    }

    /**
     * With start >= end: 0 when reverse, else end - start. Otherwise, non-reverse: offset - start
     * if offset >= start, 0 if end - start <= offset < start, else offset; reverse: offset if
     * offset < end - start, end - start if end - start <= offset < start, else offset - start.
     */
    public static final int clampScrollOffset(int offset, int start, int end, boolean reverse) {
        if (start >= end) {
            if (reverse) {
                return 0;
            }
            return end - start;
        }
        if (!reverse ? start <= offset : end - start > offset) {
            if (!reverse) {
                return offset - start;
            }
        } else {
            if (reverse ? start > offset : end - start <= offset) {
                if (!reverse) {
                    return 0;
                }
                return end - start;
            }
            if (reverse) {
                return offset - start;
            }
        }
        return offset;
    }
}
