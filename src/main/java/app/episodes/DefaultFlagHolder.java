/*
 * One shared Compose state created at class load, starting false, compared by structural equality.
 */
package app.episodes;

public abstract class DefaultFlagHolder {

    public static final androidx.compose.runtime.MutableState DEFAULT_STATE;


    static {
        DEFAULT_STATE = androidx.compose.runtime.SnapshotStateKt.mutableStateOf(Boolean.FALSE, androidx.compose.runtime.SnapshotStateKt.structuralEqualityPolicy());
    }
}
