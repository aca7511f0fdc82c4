/*
 * Handles a chosen recommendation by launching a coroutine in the view model's scope. Variant 0
 * runs TaskCoroutine with a ResourceLambda callback, and any other variant saves the item.
 */
package app.home

import app.recommendations.RecommendationsViewModel
import app.screens.ResourceLambda
import com.example.myapplication.domain.recommendations.RecommendationItem
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

class RecommendationItemHandler(
    val viewModel: RecommendationsViewModel,
    val variant: Int
) : (RecommendationItem) -> Unit {

    override fun invoke(item: RecommendationItem) {
        // Coroutines in viewModelScope are cancelled when the view model is cleared.
        when (variant) {
            0 -> {
                // A new callback is created for each call.
                val callback = ResourceLambda(28)
                viewModel.viewModelScope.launch { TaskCoroutine(item = item, viewModel = viewModel, callback = callback) }
            }
            else -> viewModel.viewModelScope.launch { viewModel.saveRecommendation(item) }
        }
    }
}
