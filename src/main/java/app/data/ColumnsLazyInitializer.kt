package app.data

import androidx.sqlite.db.SupportSQLiteOpenHelper
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory
import app.core.StreamBuffers
import app.database.AnimeDatabaseSchema
import app.database.SqlDriver

/**
 * Lazy initializers of [DatabaseMigrator]: index 0 opens anime.db with the version-20 schema
 * (creating or upgrading it) and gives its driver; any other index builds the database on that
 * driver.
 */
class ColumnsLazyInitializer(
    private val migrator: DatabaseMigrator,
    private val index: Int,
) : () -> Any {
    override fun invoke(): Any = when (index) {
        0 -> {
            val helper = FrameworkSQLiteOpenHelperFactory().create(
                SupportSQLiteOpenHelper.Configuration.builder(migrator.context)
                    .name(DATABASE_NAME)
                    .callback(AnimeDatabaseSchema())
                    .build(),
            )
            SqlDriver(helper.writableDatabase)
        }
        else -> StreamBuffers(migrator.driver.value as SqlDriver)
    }

    companion object {
        const val DATABASE_NAME = "anime.db"
    }
}
