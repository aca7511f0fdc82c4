package app.player

import app.draw.AnimationSequence
import app.manga.reader.DelayedActionLambda
import app.ui.Animatable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Kind 2 of the stream player's MultiTaskLambda, where R8 merged it: other screens' animations started one after
 * another (with their positions) or all at once.
 */
class StaggeredAnimationLambda(private val flag: Boolean, private val payload: Any?) {

    suspend fun run(receiver: Any?) {
        run {
            run {
                val list = payload as List<Animatable>
                val scope = receiver as CoroutineScope
                if (flag) {
                    // The position in the list is passed to each launched job, so the first item
                    // gets 0 and the third gets 2.
                    var index = 0
                    for (item in list) {
                        val nextIndex = index + 1
                        scope.launch(block = DelayedActionLambda(index, item, null))
                        index = nextIndex
                    }
                } else {
                    // With flag false each item gets a job of kind 2 that takes no position.
                    for (item in list) {
                        scope.launch(block = AnimationSequence(2, item, null))
                    }
                }
            }
        }
    }
}
