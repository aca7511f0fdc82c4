package app.dbresults

import android.content.Context
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class LogStateHolder(context: Context) {

    private val _state = MutableStateFlow<ProgressStatus>(Idle)
    val state: StateFlow<ProgressStatus> = _state.asStateFlow()

    fun publish(message: String, log: String, success: Boolean) {
        _state.value = Finished(message, log, success)
    }

}
