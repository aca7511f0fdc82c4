package app.progress

import kotlinx.coroutines.flow.FlowCollector
import n5.a_2
import n5.c_2

// kind selects which part of the stored reading snapshot is emitted downstream
class MappedCollector<T>(
    private val collector: FlowCollector<T>,
    private val repository: ReadingProgressRepository,
    private val key: c_2<String>,
    private val kind: Int,
) : FlowCollector<a_2> {
    override suspend fun emit(value: a_2) {
        when (kind) {
            0 -> {
                // Kind 0 emits the stored reading-mode flag and falls back to false when the
                // snapshot has none.
                val snapshot = repository.parseSnapshot(value.c(key))
                @Suppress("UNCHECKED_CAST")
                collector.emit((snapshot.readingMode ?: false) as T)
            }

            1 -> {
                val snapshot = repository.parseSnapshot(value.c(key))
                @Suppress("UNCHECKED_CAST")
                collector.emit((snapshot.pageProgress ?: defaultPageProgress) as T)
            }

            2 -> {
                val snapshot = repository.parseSnapshot(value.c(key))
                @Suppress("UNCHECKED_CAST")
                collector.emit(snapshot.toMap() as T)
            }

            else -> {
                val snapshot = repository.parseSnapshot(value.c(key))
                @Suppress("UNCHECKED_CAST")
                collector.emit(
                    (snapshot.mode ?: if (value.c(ReadingProgressRepository.readerModeKey) == "Paged") {
                        ReadingMode.Paged
                    } else {
                        ReadingMode.Webtoon
                    }) as T,
                )
            }
        }
    }
}
