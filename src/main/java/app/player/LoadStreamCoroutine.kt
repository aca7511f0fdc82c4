package app.player

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.ProduceStateScope
import com.example.myapplication.media.progress.PlaybackEpisodeKey
import com.example.myapplication.media.ui.StreamPlayerActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map

/**
 * Background steps of the stream player; the constructor that was used picks the step that [invoke] runs.
 * (The other steps merged under this class, of other screens, stand in LoadStepsLambda.)
 */
class LoadStreamCoroutine {
    /**
     * Fixed by the constructor used; selects which step invoke runs and which fields below are
     * set.
     */
    private val variant: Int
    private var seasonIndex: Int = 0
    private var activity: StreamPlayerActivity? = null
    private var key: String? = null
    private var state: MutableIntState? = null

    constructor(seasonIndex: Int, activity: StreamPlayerActivity, key: String, state: MutableIntState) {
        variant = 0
        this.activity = activity
        this.key = key
        this.seasonIndex = seasonIndex
        this.state = state
    }

    /** The receiver is the producer scope of the episode's progress. */
    @Suppress("UNCHECKED_CAST")
    suspend fun invoke(receiver: Any?): Any? = runLoad(receiver as ProduceStateScope<Any?>)

    /**
     * Suspends until the mapped progress flow emits once, publishes that single value to the
     * producer and then returns.
     */
    suspend fun runLoad(producer: ProduceStateScope<Any?>) {
        val holder = activity!!.progressStore.value
        val episodeNum = state!!.intValue
        val episodeKey = PlaybackEpisodeKey(seasonIndex, episodeNum)
        val effectiveKey = key!!
        // derived flow: the store's progress of this title, then of this episode
        val keyTransform = holder.observeProgress(listOf(effectiveKey)).map { it[effectiveKey] }

        // distinctUntilChanged drops repeated progress values before they reach the episode's mapping.
        val flow = keyTransform.distinctUntilChanged().flowOn(Dispatchers.Default)

        val loadFlow = flow.map { it?.get(episodeKey) }.distinctUntilChanged()

        // Only the first distinct value is taken; later progress changes are not delivered by this
        // call.
        val progressData = loadFlow.first()
        producer.value = progressData
    }
}
