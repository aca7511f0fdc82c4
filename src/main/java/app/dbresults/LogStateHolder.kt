package app.dbresults

import android.content.Context
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class LogStateHolder(context: Context) {

    val mutableState = MutableStateFlow<ProgressStatus>(Idle)
    val state: StateFlow<ProgressStatus> = mutableState.asStateFlow()

    fun publish(message: String, log: String, success: Boolean) {
        mutableState.value = Finished(message, log, success)
    }

}
