package app.language

import app.media.MediaRef
import app.media.ModelStatus

/** The Whisper subtitles of the player screen: the model picked and where its file stands. */
data class WhisperUiState(val model: MediaRef?, val status: ModelStatus?)
