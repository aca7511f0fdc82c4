/*
 * Wraps another okio file system and creates a path's parent directories before any sink is opened
 * on it, so writes into folders that do not exist yet can go ahead; every other call passes
 * straight to the wrapped system.
 */
package app.diskcache;

import java.io.IOException;

import okio.FileSystem;
import okio.ForwardingFileSystem;
import okio.Path;
import okio.Sink;

/**
 * A file system that automatically creates parent directories on sinks.
 */
public final class DirectoryCreatingFileSystem extends ForwardingFileSystem {
    public DirectoryCreatingFileSystem(FileSystem fileSystem) {
        super(fileSystem);
    }

    @Override // okio.ForwardingFileSystem
    public final Sink sink(Path path, boolean mustCreate) throws IOException {
        Path parent = path.parent();
        // A path with no parent, such as a root, skips directory creation.
        if (parent != null) {
            createDirectories(parent);
        }
        return super.sink(path, mustCreate);
    }
}
