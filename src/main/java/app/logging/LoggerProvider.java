package app.logging;

import app.ui.AnimeCard;

import java.util.concurrent.ConcurrentHashMap;

import log.LoggerFactory;
import service.DefaultService;
import store.CacheStore;

/**
 * Chooses the logger factory and cache store from the kind, fixed once at construction.
 */
public final class LoggerProvider {

    public final int kind;
    public final LoggerFactory factory;
    public final CacheStore store;

    public LoggerProvider(int kind) {
        this.kind = kind;
        // kind 1 uses the caching factory, every other kind the default service
        switch (kind) {
            case 1:
                this.factory = new CachingLoggerFactory();
                new ConcurrentHashMap<>();
                this.store = new AnimeCard(6);
                return;
            default:
                this.factory = new DefaultService(7);
                new ConcurrentHashMap<>();
                this.store = new DefaultService(8);
                return;
        }
    }

    /**
     * Kind 1 is cast to the caching factory and every other kind to the default service, matching
     * the factory the constructor built.
     */
    public final LoggerFactory getFactory() {
        switch (this.kind) {
            case 1:
                return (CachingLoggerFactory) this.factory;
            default:
                return (DefaultService) this.factory;
        }
    }
}
