/*
 * Holds the loaded recommendations screen: the feed items, confidence, cold-start flag, ids of
 * added items and whether a refresh is running.
 */
package app.recommendations

import com.example.myapplication.domain.recommendations.RecommendationItem
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.PersistentSet

/**
 * addedKeys holds item ids and is carried over when a new snapshot replaces this state.
 */
internal data class ReadyState(
    val items: ImmutableList<RecommendationItem>,
    val confidence: Float,
    val isColdStart: Boolean,
    val addedKeys: PersistentSet<String>,
    val isRefreshing: Boolean,
) : UiState
