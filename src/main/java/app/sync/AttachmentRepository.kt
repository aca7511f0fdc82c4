package app.sync

import app.data.ImageStorage
import app.data.LocalDataSource
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.withContext

/**
 * Repositório de anexos: expõe o estado de sincronização e o mapeamento de IDs locais para remotos.
 */
class AttachmentRepository(
    private val localDataSource: LocalDataSource,
    private val imageStorage: ImageStorage,
    private val attachmentSyncManager: AttachmentSyncManager,
    private val syncRepository: SyncRepository,
    private val authRepository: AuthRepository
) {

    /**
     * Starts false, and readers only see the read-only syncing view.
     */
    private val _syncing = MutableStateFlow(false)
    val syncing = _syncing.asStateFlow()

    /** Retorna um Mapa com [UUID Local] -> [ID Remoto] */
    suspend fun ExternalIds(): Map<String, String> = withContext(Dispatchers.IO) {
        // associate keeps the last pair when a localId repeats. An empty source gives an empty
        // map.
        localDataSource.externalIds().associate { it.localId to it.remoteId }
    }

}
