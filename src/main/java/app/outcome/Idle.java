/*
 * Field-less Outcome with one shared static instance to use.
 */
package app.outcome;

public final class Idle implements Outcome {
    public static final Idle instance = new Idle();
}
