/*
 * Builds and migrates the app's local SQLite schema through the androidx SupportSQLite open-helper
 * callback. On a fresh database, onCreate creates all the tables and indexes in one pass. On an
 * older file, onUpgrade runs a chain of version-gated steps, each adding the columns, tables,
 * indexes or data rewrites of one schema version. Both methods send their statements through the
 * execute helper on an SqlDriver built around the connection the helper passes in. The two paths
 * have to end in the same schema, so any table change must go into onCreate and also into a new
 * upgrade step.
 */
package app.database

import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper
import app.cash.sqldelight.db.AfterVersion
import app.database.sql.execute

/**
 * The 20 passed to the parent constructor is the schema version the helper stores in the file. A
 * file built by onCreate is stamped 20 straight away, and an older file reaches onUpgrade with its
 * stored number as oldVersion. Raising this number is the only thing that makes a new upgrade step
 * run, and that step must be gated on the previous number.
 */
class AnimeDatabaseSchema(vararg val callbacks: AfterVersion) : SupportSQLiteOpenHelper.Callback(20) {
    /**
     * The helper calls this on a file with no stored version, so every statement is a plain CREATE
     * with no IF NOT EXISTS, and running it again on the same file would fail at the first table.
     * Parent tables come before the tables that reference them: anime before anime_tags,
     * series_episode_normalization and attachment, and audiobook_work before audiobook_narration,
     * then audiobook_variant and audiobook_chapter. All indexes come last, after their tables
     * exist.
     */
    override fun onCreate(connection: SupportSQLiteDatabase) {
        val driver = SqlDriver(connection)
        // Keyed by anime_id alone, so each title has at most one airing row. No foreign key is
        // declared, so deleting an anime row leaves its row here in place. The columns match what
        // upgrade step 11 creates.
        driver.execute(
            null,
            sql = """
                CREATE TABLE airing_progress (
                    anime_id TEXT PRIMARY KEY NOT NULL,
                    -- Номер выходящего сезона в цепочке франшизы (1 = первый).
                    -- NULL: сезон найден не через AniList-франшизу (Shikimori/AniLibria) — номер неизвестен.
                    season_number INTEGER,
                    -- Сколько серий сезона уже вышло.
                    aired_episodes INTEGER NOT NULL,
                    -- Заявленное число серий сезона; NULL — ещё не анонсировано.
                    total_episodes INTEGER,
                    updated_at INTEGER NOT NULL
                )
            """.trimIndent()
        )
        // This table holds every media type, not only anime: mediaType tells apart the ANIME rows
        // and the MANGA, MOVIE and SERIES rows that steps 12 and 13 assign. Upgrade steps 2
        // through 19 append their columns with ALTER TABLE in exactly the order listed here, with
        // the same defaults. So column positions in an upgraded file match a newly created one.
        // Each *_not_found_at column pairs with the external id column just before it.
        driver.execute(
            null,
            sql = """
                CREATE TABLE anime (
                    id TEXT PRIMARY KEY,
                    title TEXT NOT NULL,
                    imagePath TEXT,
                    episodes INTEGER NOT NULL,
                    rating INTEGER NOT NULL,
                    status TEXT NOT NULL,
                    isFavorite INTEGER NOT NULL DEFAULT 0,
                    updatedAt INTEGER NOT NULL,
                    orderIndex INTEGER NOT NULL DEFAULT 0,
                    dateAdded INTEGER NOT NULL,
                    categoryType TEXT NOT NULL DEFAULT '',
                    sync_status TEXT NOT NULL DEFAULT 'SYNCED',
                    comment TEXT NOT NULL DEFAULT '',
                    isAiRecommendation INTEGER NOT NULL DEFAULT 0,
                    anilist_id INTEGER,
                    mal_id INTEGER,
                    shikimori_id INTEGER,
                    anilist_not_found_at INTEGER,
                    mal_not_found_at INTEGER,
                    shikimori_not_found_at INTEGER,
                    isPrivate INTEGER NOT NULL DEFAULT 0,
                    encryptionIv TEXT,
                    deletedAt INTEGER,
                    mediaType TEXT NOT NULL DEFAULT 'ANIME',
                    -- Английское название (автообогащение через API/AI). NULL = ещё не заполнено.
                    title_en TEXT,
                    -- Время последней попытки обогащения EN-названия (чтобы не перепроверять бесконечно).
                    title_en_checked_at INTEGER,
                    -- Русское название (обратное обогащение через Shikimori). NULL = ещё не заполнено.
                    title_ru TEXT,
                    -- Время последней попытки обогащения RU-названия.
                    title_ru_checked_at INTEGER,
                    -- TMDB id (MOVIE/SERIES) — канонический внешний id для фильмов/сериалов.
                    tmdb_id INTEGER,
                    tmdb_not_found_at INTEGER,
                    -- Kinopoisk id (RU-обогащение MOVIE/SERIES) — вспомогательный, не канонический.
                    kinopoisk_id INTEGER,
                    kinopoisk_not_found_at INTEGER,
                    -- IMDb id (MOVIE/SERIES). TEXT: канонический вид `tt0412142` со значащими ведущими нулями.
                    imdb_id TEXT,
                    -- Статус просмотра, выбранный пользователем (PLANNED/WATCHING/…). NULL = «авто» по прогрессу.
                    -- Локальное поле: в облако не уходит, pull его сохраняет (см. upsertFromSync).
                    watch_status TEXT,
                    -- Год релиза. NULL = ещё не искали; 0 = искали и источник года не дал (повторно не ходим).
                    release_year INTEGER
                )
            """.trimIndent()
        )
        // The composite key (anime_id, tag) lets one title carry many tags but rejects the same
        // tag twice on one title. ON DELETE CASCADE removes a title's tags along with it, which in
        // SQLite takes effect only while foreign-key enforcement is on for the connection.
        driver.execute(
            null,
            sql = """
                CREATE TABLE anime_tags (
                    anime_id TEXT NOT NULL,
                    tag TEXT NOT NULL,
                    PRIMARY KEY (anime_id, tag),
                    FOREIGN KEY (anime_id) REFERENCES anime(id) ON DELETE CASCADE
                )
            """.trimIndent()
        )
        // Keyed by (anime_id, new_episodes), so one title can hold several rows as long as each
        // has a different new_episodes count. Inserting the same pair twice breaks the key. No
        // foreign key ties these rows to anime.
        driver.execute(
            null,
            sql = """
                CREATE TABLE anime_update (
                    anime_id TEXT NOT NULL,
                    title TEXT NOT NULL,
                    current_episodes INTEGER NOT NULL,
                    new_episodes INTEGER NOT NULL,
                    source TEXT NOT NULL,
                    PRIMARY KEY (anime_id, new_episodes)
                )
            """.trimIndent()
        )
        // Holds only anime ids. Whether a row exists is the whole record, and one id can appear at
        // most once. The cascade drops the row when its anime row is deleted.
        driver.execute(
            null,
            sql = """
                CREATE TABLE series_episode_normalization (
                    anime_id TEXT PRIMARY KEY NOT NULL,
                    FOREIGN KEY (anime_id) REFERENCES anime(id) ON DELETE CASCADE
                )
            """.trimIndent()
        )
        // One row per anime_id with a single new_episodes count, unlike anime_update, which allows
        // several counts per title.
        driver.execute(
            null,
            sql = """
                CREATE TABLE ignored_update (
                    anime_id TEXT PRIMARY KEY NOT NULL,
                    new_episodes INTEGER NOT NULL
                )
            """.trimIndent()
        )
        // Keyed on animeId alone, so this table keeps at most one row per title, while
        // anime_update keys on title plus new count. No upgrade step creates this table,
        // ignoredUpdate, ignored_update, anime_tags, anime or settings. An upgraded file therefore
        // has them only if it already had them at its old version.
        driver.execute(
            null,
            sql = """
                CREATE TABLE animeUpdate (
                    animeId TEXT NOT NULL PRIMARY KEY,
                    title TEXT NOT NULL,
                    currentEpisodes INTEGER NOT NULL,
                    newEpisodes INTEGER NOT NULL,
                    source TEXT NOT NULL
                )
            """.trimIndent()
        )
        // Same definition as upgrade step 6 creates. is_uploaded starts at 0, cloud_url may be
        // NULL, and deleting the owning anime row cascades to its attachments.
        driver.execute(
            null,
            sql = """
                CREATE TABLE attachment (
                    id TEXT PRIMARY KEY,
                    anime_id TEXT NOT NULL,
                    file_name TEXT NOT NULL,
                    cloud_url TEXT,
                    is_uploaded INTEGER NOT NULL DEFAULT 0,
                    created_at INTEGER NOT NULL,
                    updated_at INTEGER NOT NULL,
                    FOREIGN KEY (anime_id) REFERENCES anime(id) ON DELETE CASCADE
                )
            """.trimIndent()
        )
        // Root of the audiobook chain of work, narration, variant and chapter, each child
        // cascading from its parent. Deleting one work therefore clears its narrations and their
        // variants, chapters, progress, bookmarks and listen sessions. is_favorite and in_library
        // come last because steps 17 and 18 append them after step 16 created the table.
        // selected_narration_id has no foreign key.
        driver.execute(
            null,
            sql = """
                CREATE TABLE audiobook_work (
                    work_id TEXT NOT NULL PRIMARY KEY,
                    cluster_fingerprint TEXT NOT NULL,
                    collection_id TEXT,
                    title TEXT NOT NULL,
                    title_original TEXT,
                    authors_json TEXT NOT NULL,
                    series_title TEXT,
                    series_index REAL,
                    description TEXT,
                    genres_json TEXT NOT NULL DEFAULT '[]',
                    language TEXT NOT NULL,
                    year INTEGER,
                    is_collection INTEGER NOT NULL DEFAULT 0,
                    cover_url TEXT,
                    cover_palette_json TEXT,
                    cover_blurhash TEXT,
                    selected_narration_id TEXT,
                    updated_at INTEGER NOT NULL,
                    is_favorite INTEGER NOT NULL DEFAULT 0,
                    in_library INTEGER NOT NULL DEFAULT 0
                )
            """.trimIndent()
        )
        // Cascades from audiobook_work. duration_ms and chapter_count may be NULL here, and the
        // same pair of columns also exists per variant in audiobook_variant.
        driver.execute(
            null,
            sql = """
                CREATE TABLE audiobook_narration (
                    narration_id TEXT NOT NULL PRIMARY KEY,
                    work_id TEXT NOT NULL REFERENCES audiobook_work(work_id) ON DELETE CASCADE,
                    cluster_fingerprint TEXT NOT NULL,
                    narrators_json TEXT NOT NULL,
                    kind TEXT NOT NULL,
                    duration_ms INTEGER,
                    chapter_count INTEGER
                )
            """.trimIndent()
        )
        // Each variant belongs to one narration and is deleted with it. user_pinned defaults to 0,
        // and last_verified_at stays NULL until a value is written.
        driver.execute(
            null,
            sql = """
                CREATE TABLE audiobook_variant (
                    variant_id TEXT NOT NULL PRIMARY KEY,
                    narration_id TEXT NOT NULL REFERENCES audiobook_narration(narration_id) ON DELETE CASCADE,
                    source_id TEXT NOT NULL,
                    source_url TEXT NOT NULL,
                    duration_ms INTEGER,
                    chapter_count INTEGER,
                    availability TEXT NOT NULL,
                    infrastructure TEXT,
                    last_verified_at INTEGER,
                    user_pinned INTEGER NOT NULL DEFAULT 0
                )
            """.trimIndent()
        )
        // The key (variant_id, idx) allows each chapter index once per variant, and chapters are
        // deleted with their variant.
        driver.execute(
            null,
            sql = """
                CREATE TABLE audiobook_chapter (
                    variant_id TEXT NOT NULL REFERENCES audiobook_variant(variant_id) ON DELETE CASCADE,
                    idx INTEGER NOT NULL,
                    title TEXT NOT NULL,
                    start_ms INTEGER NOT NULL,
                    duration_ms INTEGER NOT NULL,
                    PRIMARY KEY (variant_id, idx)
                )
            """.trimIndent()
        )
        // Keyed by narration_id, so there is one progress row per narration. It also references
        // audiobook_work, so deleting either the narration or the work removes the row. variant_id
        // has no foreign key and may be NULL. speed defaults to 1.0 and finished to 0.
        driver.execute(
            null,
            sql = """
                CREATE TABLE audiobook_progress (
                    narration_id TEXT NOT NULL PRIMARY KEY REFERENCES audiobook_narration(narration_id) ON DELETE CASCADE,
                    work_id TEXT NOT NULL REFERENCES audiobook_work(work_id) ON DELETE CASCADE,
                    variant_id TEXT,
                    global_ms INTEGER NOT NULL,
                    chapter_idx INTEGER NOT NULL,
                    chapter_offset_ms INTEGER NOT NULL,
                    total_ms INTEGER,
                    speed REAL NOT NULL DEFAULT 1.0,
                    finished INTEGER NOT NULL DEFAULT 0,
                    updated_at INTEGER NOT NULL
                )
            """.trimIndent()
        )
        // A narration can have many bookmarks, each with its own id. The position is stored twice:
        // as global_ms, and as chapter_idx plus chapter_offset_ms.
        driver.execute(
            null,
            sql = """
                CREATE TABLE audiobook_bookmark (
                    id TEXT NOT NULL PRIMARY KEY,
                    narration_id TEXT NOT NULL REFERENCES audiobook_narration(narration_id) ON DELETE CASCADE,
                    global_ms INTEGER NOT NULL,
                    chapter_idx INTEGER NOT NULL,
                    chapter_offset_ms INTEGER NOT NULL,
                    note TEXT,
                    created_at INTEGER NOT NULL
                )
            """.trimIndent()
        )
        // One row per session id, deleted with its narration. device_offline defaults to 0.
        driver.execute(
            null,
            sql = """
                CREATE TABLE audiobook_listen_session (
                    id TEXT NOT NULL PRIMARY KEY,
                    narration_id TEXT NOT NULL REFERENCES audiobook_narration(narration_id) ON DELETE CASCADE,
                    started_at INTEGER NOT NULL,
                    listened_ms INTEGER NOT NULL,
                    book_ms INTEGER NOT NULL,
                    device_offline INTEGER NOT NULL DEFAULT 0
                )
            """.trimIndent()
        )
        // Counterpart of ignored_update with camelCase names and episodeCount in place of
        // new_episodes. Both tables key on the anime id alone.
        driver.execute(
            null,
            sql = """
                CREATE TABLE ignoredUpdate (
                    animeId TEXT NOT NULL PRIMARY KEY,
                    episodeCount INTEGER NOT NULL
                )
            """.trimIndent()
        )
        // A key-value table: one row per setting_key, with the value always stored as non-null
        // text.
        driver.execute(
            null,
            sql = """
                CREATE TABLE settings (
                    setting_key TEXT NOT NULL PRIMARY KEY,
                    setting_value TEXT NOT NULL
                )
            """.trimIndent()
        )
        // One row per entity_name. last_pulled_at defaults to 0 when an insert gives no value.
        // Same definition as upgrade step 6 creates.
        driver.execute(
            null,
            sql = """
                CREATE TABLE sync_cursors (
                    entity_name TEXT PRIMARY KEY NOT NULL,
                    last_pulled_at INTEGER NOT NULL DEFAULT 0
                )
            """.trimIndent()
        )
        // Indexes are created after every table and use the same names as in upgrade step 16, so
        // both paths end with the same index set.
        driver.execute(null, sql = "CREATE INDEX audiobook_work_collection ON audiobook_work(collection_id)")
        driver.execute(null, sql = "CREATE INDEX audiobook_work_fingerprint ON audiobook_work(cluster_fingerprint)")
        driver.execute(null, sql = "CREATE INDEX audiobook_narration_work ON audiobook_narration(work_id)")
        driver.execute(null, sql = "CREATE INDEX audiobook_variant_narration ON audiobook_variant(narration_id)")
        driver.execute(null, sql = "CREATE INDEX audiobook_progress_recent ON audiobook_progress(updated_at DESC)")
        driver.execute(null, sql = "CREATE INDEX audiobook_bookmark_narration ON audiobook_bookmark(narration_id)")
        driver.execute(null, sql = "CREATE INDEX audiobook_listen_session_started ON audiobook_listen_session(started_at)")
    }

    /**
     * Step N runs when oldV <= N and newV > N, moving the schema from version N to N+1. For
     * example, oldV 9 and newV 20 run steps 9 through 19 in order and skip steps 2 to 8, because 9
     * is above each of them. An oldVersion below 2 runs every step, just as 2 does. The steps must
     * stay in ascending order, because later ones alter tables that earlier ones create; step 17
     * alters the audiobook_work table created in step 16.
     */
    override fun onUpgrade(
        connection: SupportSQLiteDatabase,
        oldVersion: Int,
        newVersion: Int
    ) {
        val driver = SqlDriver(connection)
        // Both versions are widened to Long so the gates below compare against Long literals.
        val oldV = oldVersion.toLong()
        val newV = newVersion.toLong()

        // Колбэки берутся пустой копией массива, поэтому ни один из них здесь не выполняется.
        val afterVersionCallbacks = callbacks.copyOf(0)
        val pending = ArrayList<AfterVersion>()
        if (afterVersionCallbacks.isNotEmpty()) {
            afterVersionCallbacks[0]
            throw NullPointerException()
        }
        val iterator = pending.sortedBy { it.afterVersion }.iterator()
        if (iterator.hasNext()) {
            iterator.next()
            throw NullPointerException()
        }

        // The helper calls onUpgrade only when the stored version is below the declared one, so
        // this holds on that path. Equal or lower numbers make the whole method do nothing.
        if (oldV < newV) {
            // SQLite accepts ADD COLUMN ... NOT NULL only with a non-null default, and every NOT
            // NULL column added below has one. Here every existing row reads as SYNCED after the
            // upgrade.
            if (oldV <= 2L && newV > 2L) {
                driver.execute(null, sql = "ALTER TABLE anime ADD COLUMN sync_status TEXT NOT NULL DEFAULT 'SYNCED'")
            }
            // Existing rows get an empty comment.
            if (oldV <= 3L && newV > 3L) {
                driver.execute(null, sql = "ALTER TABLE anime ADD COLUMN comment TEXT NOT NULL DEFAULT ''")
            }
            // Existing rows get 0.
            if (oldV <= 4L && newV > 4L) {
                driver.execute(null, sql = "ALTER TABLE anime ADD COLUMN isAiRecommendation INTEGER NOT NULL DEFAULT 0")
            }
            // Adds three external ids, each with its not-found timestamp, all NULL on existing
            // rows. Step 13 adds the tmdb and kinopoisk pairs the same way.
            if (oldV <= 5L && newV > 5L) {
                driver.execute(null, sql = "ALTER TABLE anime ADD COLUMN anilist_id INTEGER")
                driver.execute(null, sql = "ALTER TABLE anime ADD COLUMN mal_id INTEGER")
                driver.execute(null, sql = "ALTER TABLE anime ADD COLUMN shikimori_id INTEGER")
                driver.execute(null, sql = "ALTER TABLE anime ADD COLUMN anilist_not_found_at INTEGER")
                driver.execute(null, sql = "ALTER TABLE anime ADD COLUMN mal_not_found_at INTEGER")
                driver.execute(null, sql = "ALTER TABLE anime ADD COLUMN shikimori_not_found_at INTEGER")
            }
            // This step adds columns and also creates two tables. isPrivate starts at 0, while
            // encryptionIv and deletedAt start NULL on existing rows.
            if (oldV <= 6L && newV > 6L) {
                driver.execute(null, sql = "ALTER TABLE anime ADD COLUMN isPrivate INTEGER NOT NULL DEFAULT 0")
                driver.execute(null, sql = "ALTER TABLE anime ADD COLUMN encryptionIv TEXT")
                driver.execute(null, sql = "ALTER TABLE anime ADD COLUMN deletedAt INTEGER")
                // The text matches onCreate's attachment definition, so a file upgraded past 6 and
                // a newly created one agree.
                driver.execute(
                    null,
                    sql = """
                        CREATE TABLE attachment (
                            id TEXT PRIMARY KEY,
                            anime_id TEXT NOT NULL,
                            file_name TEXT NOT NULL,
                            cloud_url TEXT,
                            is_uploaded INTEGER NOT NULL DEFAULT 0,
                            created_at INTEGER NOT NULL,
                            updated_at INTEGER NOT NULL,
                            FOREIGN KEY (anime_id) REFERENCES anime(id) ON DELETE CASCADE
                        )
                    """.trimIndent()
                )
                // sync_cursors starts empty, so the table holds no cursor rows until some are
                // inserted.
                driver.execute(
                    null,
                    sql = """
                        CREATE TABLE sync_cursors (
                            entity_name TEXT PRIMARY KEY NOT NULL,
                            last_pulled_at INTEGER NOT NULL DEFAULT 0
                        )
                    """.trimIndent()
                )
            }
            // Every existing row becomes ANIME here. Step 12 later moves manga rows to MANGA using
            // categoryType.
            if (oldV <= 7L && newV > 7L) {
                driver.execute(null, sql = "ALTER TABLE anime ADD COLUMN mediaType TEXT NOT NULL DEFAULT 'ANIME'")
            }
            // Worked numbers: 1 becomes 20, 3 becomes 60 and 5 becomes 100, while 0 and anything
            // above 5 are left alone. Every scaled value is at least 20, so running the statement
            // a second time changes nothing.
            if (oldV <= 8L && newV > 8L) {
                // Старые оценки 1..5 переводим в новую шкалу умножением на 20.
                driver.execute(null, sql = "UPDATE anime SET rating = rating * 20 WHERE rating BETWEEN 1 AND 5")
            }
            // Both columns start NULL on existing rows, the same state onCreate's comments give to
            // a title not yet filled in.
            if (oldV <= 9L && newV > 9L) {
                // Автообогащение английским названием: кэш + момент последней попытки.
                driver.execute(null, sql = "ALTER TABLE anime ADD COLUMN title_en TEXT")
                driver.execute(null, sql = "ALTER TABLE anime ADD COLUMN title_en_checked_at INTEGER")
            }
            // Both columns start NULL on every existing row.
            if (oldV <= 10L && newV > 10L) {
                // Автообогащение русским названием (обратное, через Shikimori): кэш + момент последней попытки.
                driver.execute(null, sql = "ALTER TABLE anime ADD COLUMN title_ru TEXT")
                driver.execute(null, sql = "ALTER TABLE anime ADD COLUMN title_ru_checked_at INTEGER")
            }
            // The same columns as onCreate's airing_progress. The table starts empty.
            if (oldV <= 11L && newV > 11L) {
                // Прогресс выходящих сезонов.
                driver.execute(
                    null,
                    sql = """
                        CREATE TABLE airing_progress (
                            anime_id TEXT PRIMARY KEY NOT NULL,
                            season_number INTEGER,
                            aired_episodes INTEGER NOT NULL,
                            total_episodes INTEGER,
                            updated_at INTEGER NOT NULL
                        )
                    """.trimIndent()
                )
            }
            // Example: a categoryType of ' manga ' trims and uppercases to MANGA, so an ANIME row
            // with it becomes MANGA. A row whose mediaType is no longer ANIME is left alone
            // whatever its categoryType says.
            if (oldV <= 12L && newV > 12L) {
                // Тип «Манга» (не аниме): записи с categoryType=MANGA переводим
                // в отдельный mediaType. Условие mediaType = 'ANIME' берём только
                // у АНИМЕ-записей — гарантирует идемпотентность (запись уже
                // MANGA больше не попадёт под условие и не перезапишется).
                driver.execute(
                    null,
                    sql = """
                        UPDATE anime
                        SET mediaType = 'MANGA'
                        WHERE mediaType = 'ANIME'
                          AND UPPER(TRIM(categoryType)) = 'MANGA'
                    """.trimIndent()
                )
            }
            // Example: a TV_SERIES row with categoryType ' Movie ' normalizes to MOVIE and takes
            // that value as its mediaType. A row whose categoryType normalizes to anything else is
            // left for the next statement.
            if (oldV <= 13L && newV > 13L) {
                // Тип «Фильм/Сериал» разделён на отдельные MOVIE/SERIES вместо общего
                // TV_SERIES. Записи с categoryType=MOVIE/SERIES переводим в свой mediaType;
                // всё остальное под TV_SERIES считаем сериалом.
                // Условие mediaType = 'TV_SERIES' делает шаги идемпотентными.
                driver.execute(
                    null,
                    sql = """
                        UPDATE anime
                        SET mediaType = UPPER(TRIM(categoryType))
                        WHERE mediaType = 'TV_SERIES'
                          AND UPPER(TRIM(categoryType)) IN ('MOVIE', 'SERIES')
                    """.trimIndent()
                )
                // This must run after the statement above. Run first, it would turn every
                // TV_SERIES row into SERIES, and the MOVIE mapping would then find no rows. After
                // both run, no row keeps TV_SERIES.
                driver.execute(
                    null,
                    sql = """
                        UPDATE anime
                        SET mediaType = 'SERIES'
                        WHERE mediaType = 'TV_SERIES'
                    """.trimIndent()
                )
                // TMDB id фильмов/сериалов и момент, когда его не нашли.
                driver.execute(null, sql = "ALTER TABLE anime ADD COLUMN tmdb_id INTEGER")
                // The tmdb and kinopoisk pairs are appended in the same order onCreate lists them,
                // and all four start NULL.
                driver.execute(null, sql = "ALTER TABLE anime ADD COLUMN tmdb_not_found_at INTEGER")
                // Kinopoisk id (для RU-обогащения фильмов/сериалов) и момент, когда его не нашли.
                driver.execute(null, sql = "ALTER TABLE anime ADD COLUMN kinopoisk_id INTEGER")
                driver.execute(null, sql = "ALTER TABLE anime ADD COLUMN kinopoisk_not_found_at INTEGER")
            }
            // The table starts empty, so no existing anime row has an entry after the upgrade.
            if (oldV <= 14L && newV > 14L) {
                driver.execute(
                    null,
                    sql = """
                        CREATE TABLE series_episode_normalization (
                            anime_id TEXT PRIMARY KEY NOT NULL,
                            FOREIGN KEY (anime_id) REFERENCES anime(id) ON DELETE CASCADE
                        )
                    """.trimIndent()
                )
            }
            if (oldV <= 15L && newV > 15L) {
                // IMDb id хранится как TEXT: канонический вид `tt0412142` со значащими ведущими нулями.
                driver.execute(null, sql = "ALTER TABLE anime ADD COLUMN imdb_id TEXT")
            }
            // Creates six audiobook tables, parents before children, each followed at once by its
            // index. audiobook_work is created without is_favorite and in_library, which steps 17
            // and 18 append, so a file upgraded from 16 or earlier ends with onCreate's columns.
            if (oldV <= 16L && newV > 16L) {
                // Таблицы и индексы аудиокниг.
                driver.execute(
                    null,
                    sql = """
                        CREATE TABLE audiobook_work (
                            work_id TEXT NOT NULL PRIMARY KEY,
                            cluster_fingerprint TEXT NOT NULL,
                            collection_id TEXT,
                            title TEXT NOT NULL,
                            title_original TEXT,
                            authors_json TEXT NOT NULL,
                            series_title TEXT,
                            series_index REAL,
                            description TEXT,
                            genres_json TEXT NOT NULL DEFAULT '[]',
                            language TEXT NOT NULL,
                            year INTEGER,
                            is_collection INTEGER NOT NULL DEFAULT 0,
                            cover_url TEXT,
                            cover_palette_json TEXT,
                            cover_blurhash TEXT,
                            selected_narration_id TEXT,
                            updated_at INTEGER NOT NULL
                        )
                    """.trimIndent()
                )
                // The index names are the same as onCreate's, so either path yields the same index
                // set.
                driver.execute(null, sql = "CREATE INDEX audiobook_work_collection ON audiobook_work(collection_id)")
                driver.execute(null, sql = "CREATE INDEX audiobook_work_fingerprint ON audiobook_work(cluster_fingerprint)")
                driver.execute(
                    null,
                    sql = """
                        CREATE TABLE audiobook_narration (
                            narration_id TEXT NOT NULL PRIMARY KEY,
                            work_id TEXT NOT NULL REFERENCES audiobook_work(work_id) ON DELETE CASCADE,
                            cluster_fingerprint TEXT NOT NULL,
                            narrators_json TEXT NOT NULL,
                            kind TEXT NOT NULL,
                            duration_ms INTEGER,
                            chapter_count INTEGER
                        )
                    """.trimIndent()
                )
                // Indexes the child-to-parent column, as onCreate does.
                driver.execute(null, sql = "CREATE INDEX audiobook_narration_work ON audiobook_narration(work_id)")
                driver.execute(
                    null,
                    sql = """
                        CREATE TABLE audiobook_variant (
                            variant_id TEXT NOT NULL PRIMARY KEY,
                            narration_id TEXT NOT NULL REFERENCES audiobook_narration(narration_id) ON DELETE CASCADE,
                            source_id TEXT NOT NULL,
                            source_url TEXT NOT NULL,
                            duration_ms INTEGER,
                            chapter_count INTEGER,
                            availability TEXT NOT NULL,
                            infrastructure TEXT,
                            last_verified_at INTEGER,
                            user_pinned INTEGER NOT NULL DEFAULT 0
                        )
                    """.trimIndent()
                )
                driver.execute(null, sql = "CREATE INDEX audiobook_variant_narration ON audiobook_variant(narration_id)")
                // No index is created for audiobook_chapter here, which matches onCreate, where it
                // also gets none beyond its composite primary key.
                driver.execute(
                    null,
                    sql = """
                        CREATE TABLE audiobook_chapter (
                            variant_id TEXT NOT NULL REFERENCES audiobook_variant(variant_id) ON DELETE CASCADE,
                            idx INTEGER NOT NULL,
                            title TEXT NOT NULL,
                            start_ms INTEGER NOT NULL,
                            duration_ms INTEGER NOT NULL,
                            PRIMARY KEY (variant_id, idx)
                        )
                    """.trimIndent()
                )
                // One row per narration. Its index on updated_at descending follows right after.
                driver.execute(
                    null,
                    sql = """
                        CREATE TABLE audiobook_progress (
                            narration_id TEXT NOT NULL PRIMARY KEY REFERENCES audiobook_narration(narration_id) ON DELETE CASCADE,
                            work_id TEXT NOT NULL REFERENCES audiobook_work(work_id) ON DELETE CASCADE,
                            variant_id TEXT,
                            global_ms INTEGER NOT NULL,
                            chapter_idx INTEGER NOT NULL,
                            chapter_offset_ms INTEGER NOT NULL,
                            total_ms INTEGER,
                            speed REAL NOT NULL DEFAULT 1.0,
                            finished INTEGER NOT NULL DEFAULT 0,
                            updated_at INTEGER NOT NULL
                        )
                    """.trimIndent()
                )
                driver.execute(null, sql = "CREATE INDEX audiobook_progress_recent ON audiobook_progress(updated_at DESC)")
                driver.execute(
                    null,
                    sql = """
                        CREATE TABLE audiobook_bookmark (
                            id TEXT NOT NULL PRIMARY KEY,
                            narration_id TEXT NOT NULL REFERENCES audiobook_narration(narration_id) ON DELETE CASCADE,
                            global_ms INTEGER NOT NULL,
                            chapter_idx INTEGER NOT NULL,
                            chapter_offset_ms INTEGER NOT NULL,
                            note TEXT,
                            created_at INTEGER NOT NULL
                        )
                    """.trimIndent()
                )
                driver.execute(null, sql = "CREATE INDEX audiobook_bookmark_narration ON audiobook_bookmark(narration_id)")
                // The last audiobook table, followed by its index on started_at.
                driver.execute(
                    null,
                    sql = """
                        CREATE TABLE audiobook_listen_session (
                            id TEXT NOT NULL PRIMARY KEY,
                            narration_id TEXT NOT NULL REFERENCES audiobook_narration(narration_id) ON DELETE CASCADE,
                            started_at INTEGER NOT NULL,
                            listened_ms INTEGER NOT NULL,
                            book_ms INTEGER NOT NULL,
                            device_offline INTEGER NOT NULL DEFAULT 0
                        )
                    """.trimIndent()
                )
                driver.execute(null, sql = "CREATE INDEX audiobook_listen_session_started ON audiobook_listen_session(started_at)")
            }
            // Existing books start with is_favorite set to 0.
            if (oldV <= 17L && newV > 17L) {
                // Флаг избранного для аудиокниги.
                driver.execute(null, sql = "ALTER TABLE audiobook_work ADD COLUMN is_favorite INTEGER NOT NULL DEFAULT 0")
            }
            // Existing books start with in_library set to 0.
            if (oldV <= 18L && newV > 18L) {
                // Флаг «в библиотеке» для аудиокниги.
                driver.execute(null, sql = "ALTER TABLE audiobook_work ADD COLUMN in_library INTEGER NOT NULL DEFAULT 0")
            }
            // release_year starts NULL on every existing row, which the column's rule in onCreate
            // reads as not yet searched, unlike 0. This is the last step, so a version 21 would
            // need a new step gated on 20.
            if (oldV <= 19L && newV > 19L) {
                // Статус просмотра, выбранный пользователем (PLANNED/WATCHING/…), и год релиза.
                // watch_status — локальное поле, upsertFromSync его сохраняет.
                // Бэкфилл watch_status не делаем: NULL = «авто» по прогрессу.
                driver.execute(null, sql = "ALTER TABLE anime ADD COLUMN watch_status TEXT")
                driver.execute(null, sql = "ALTER TABLE anime ADD COLUMN release_year INTEGER")
            }
        }
    }
}
