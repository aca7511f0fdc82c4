/*
 * Gives every thread it creates the same fixed name and marks it as a daemon.
 */
package app.proxy;

import java.util.concurrent.ThreadFactory;

public final class DaemonThreadFactory implements ThreadFactory {
    @Override // java.util.concurrent.ThreadFactory
    public final Thread newThread(Runnable runnable) {
        Thread thread = new Thread(runnable, "vetro-cast-proxy");
        // Daemon threads do not keep the JVM alive once all non-daemon threads have finished.
        thread.setDaemon(true);
        return thread;
    }
}
