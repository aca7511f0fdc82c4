package app.media

import kotlinx.coroutines.flow.Flow
import com.example.myapplication.media.subtitles.whisper.WhisperCppEngine

/**
 * Decides which engine should run a transcription: the on-device engine with
 * the first model in [chooseTranscriber]'s order that has a file, otherwise
 * the cloud API when it is available, otherwise null.
 */
class TranscriptionRouter(
    val models: ModelStore,
    val onDevice: StateMarker,
    val cloud: WhisperApiEngine,
) {

    val cloudConfig: Flow<Boolean> get() = cloud.config
    val isCloudAvailable: Boolean get() = cloud.isAvailable()

    /**
     * Walks order and returns the first model that has a file, so earlier entries win; on-device
     * is skipped entirely when the engine is disabled.
     */
    fun chooseTranscriber(order: List<MediaRef>): SpeechRecognizer? {
        if ((onDevice as WhisperCppEngine).enabled) {
            for (id in order) {
                models.getModelFile(id)?.let { return WhisperEngineAdapter(onDevice, id, it) }
            }
        }
        // Cloud is the fallback only after no model file was found or the on-device engine is off.
        if (cloud.isAvailable()) return CloudWhisperModel(cloud)
        return null
    }
}
