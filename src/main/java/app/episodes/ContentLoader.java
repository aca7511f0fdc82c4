package app.episodes;

import java.io.File;

import app.net.body.HeaderUtils;
import kotlin.io.FilesKt;
import kotlin.jvm.functions.Function0;

/**
 * Loads content for a path: case 0 through HeaderUtils, otherwise the raw
 * bytes of the file.
 */
public final class ContentLoader implements Function0 {

    public final String path;

    // Branch selector.
    public final int kind;

    /**
     * Any kind other than 0 reads the whole file into memory.
     */
    public ContentLoader(String path, int kind) {
        this.kind = kind;
        this.path = path;
    }

    @Override
    public final Object invoke() {
        Object obj;
        switch (kind) {
            case 0:
                obj = HeaderUtils.load(path);
                break;
            default:
                // Throws if the file is missing or unreadable.
                obj = FilesKt.readBytes(new File(path));
                break;
        }
        return obj;
    }
}
