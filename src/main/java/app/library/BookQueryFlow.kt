/*
 * Wraps the DAO's observe flow for a query so it is collected on the IO dispatcher and emits a
 * value only when it differs from the previous one; the map step passes values through unchanged.
 */
package app.library

import app.data.AppDatabase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map

class BookQueryFlow(val database: AppDatabase) {

    fun observeBooks(query: String): Flow<*> {
        val source = database.bookDao().observe(query)

        return flow {
            emitAll(source)
        }
            .flowOn(Dispatchers.IO)
            .map { books ->
                books
            }.distinctUntilChanged()
    }

    companion object
}
