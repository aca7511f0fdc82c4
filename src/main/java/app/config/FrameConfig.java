/*
 * Holds one shared default options object built from AiringRowsLambda.INSTANCE.
 */
package app.config;

import state.n;

public abstract class FrameConfig {
    public static final n defaultOptions = new n(AiringRowsLambda.INSTANCE, false, 697710124);
}
