/*
 * Implements AppDatabase on one SQL driver. The constructor passes the driver to TransacterImpl
 * and to five query objects: four AnimeQueries and one BookmarkAndCatalogQueries. The interface
 * getters expose only sent, as the anime queries, and frames, as the audiobook queries.
 */
package app.core;

import app.cash.sqldelight.TransacterImpl;
import app.data.AnimeQueries;
import app.data.AppDatabase;
import app.data.BookmarkAndCatalogQueries;

import app.database.SqlDriver;

public final class StreamBuffers extends TransacterImpl implements AppDatabase {
    public final AnimeQueries acked;
    public final BookmarkAndCatalogQueries frames;
    public final AnimeQueries pending;
    public final AnimeQueries sent;
    public final AnimeQueries window;

    public StreamBuffers(SqlDriver sqlDriver) {
        super(sqlDriver);
        // Every query object gets the same driver instance that was passed to super.
        this.pending = new AnimeQueries(sqlDriver);
        this.sent = new AnimeQueries(sqlDriver);
        this.acked = new AnimeQueries(sqlDriver);
        this.frames = new BookmarkAndCatalogQueries(sqlDriver);
        this.window = new AnimeQueries(sqlDriver);
    }

    @Override
    public AnimeQueries getAnimeQueries() {
        return this.sent;
    }

    @Override
    public BookmarkAndCatalogQueries getAudiobookQueries() {
        return this.frames;
    }
}
