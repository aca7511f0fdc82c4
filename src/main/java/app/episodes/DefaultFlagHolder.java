package app.episodes;

/**
 * Static holder created once at class load.
 */
public abstract class DefaultFlagHolder {

    public static final o1.n1_2 DEFAULT_STATE;


    static {
        DEFAULT_STATE = o1.h_2.q(Boolean.FALSE);
    }
}
