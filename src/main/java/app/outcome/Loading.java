/*
 * Field-less Outcome offered through a single shared static instance.
 */
package app.outcome;

public final class Loading implements Outcome {
    public static final Loading instance = new Loading();
}
