/*
 * FlowTransformer is a single collector that does one of fifteen jobs, chosen by kind. Most kinds
 * map or filter each emitted value and pass the result to the collector held in target. Kinds 0,
 * 6, 7 and the fallback instead animate a value, update state or call a callback. The target and
 * source objects are fixed at construction and read again on every emission. Kind 6 keeps a list
 * that grows and shrinks across emissions, so the order of its events matters.
 */
package app.animation

import android.view.View
import app.account.CheckableGroup
import app.auth.AuthClient
import app.catalog.CatalogItem
import app.content.ContentBundle
import app.content.ContentPart
import app.feedback.HapticFeedback
import app.gathering.GatheringState
import app.geometry.PackedOffset
import app.graphql.OperationRequest
import app.haptics.HapticType
import app.interaction.InteractionEnd
import app.interaction.InteractionEvent
import app.interaction.InteractionStart
import app.motion.AnimatedValue
import app.outcome.Identified
import app.playback.sync.TitleTrackingState
import app.playback.sync.TitleTrackingStore
import app.selection.SelectionSnapshot
import app.settings.SettingKey
import app.settings.SettingsSnapshot
import app.snapshot.SnapshotSource
import app.state.MutableIntValue
import app.state.MutableValue
import app.timer.TimerIdempotencyGuard
import com.example.myapplication.media.progress.PlaybackEpisodeKey
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

/**
 * Flow collector whose behaviour is chosen by [kind]; [target] and [source] hold
 * the objects each kind works on (usually [target] is the downstream collector).
 */
class FlowTransformer(
    val kind: Int,
    val target: Any?,
    val source: Any?,
) : FlowCollector<Any?> {

    @Suppress("UNCHECKED_CAST")
    override suspend fun emit(value: Any?) {
        // Each branch casts value, target and source without checks, so pairing a kind with the
        // wrong objects fails with ClassCastException only when a value is emitted.
        when (kind) {
            0 -> {
                val packed = (value as PackedOffset).packedValue
                val animated = target as AnimatedValue<PackedOffset>
                // Animate only when both offsets are specified and their second coordinate differs; otherwise snap.
                if ((animated.value.packedValue and 0x7FFFFFFF7FFFFFFFL) != 0x7FC000007FC00000L &&
                    (packed and 0x7FFFFFFF7FFFFFFFL) != 0x7FC000007FC00000L &&
                    Float.fromBits((animated.value.packedValue and 0xFFFFFFFFL).toInt()) !=
                    Float.fromBits((packed and 0xFFFFFFFFL).toInt())
                ) {
                    (source as CoroutineScope).launch { animated.animateTo(PackedOffset(packed)) }
                } else {
                    // Snapping finishes inside emit, but the animate branch is launched in the
                    // source scope, so emit returns before that animation ends.
                    animated.snapTo(PackedOffset(packed))
                }
            }

            1 -> {
                val collector = target as FlowCollector<Any?>
                val states = value as Map<*, *>
                // An item takes the tracked average only when tracking is on and the average is
                // non-null; item rating 7 with an enabled average of 8 becomes 8, and a disabled
                // state keeps 7.
                val items = (source as List<CatalogItem>).map { item ->
                    val state = states[item.id] as TitleTrackingState?
                    val rating = if (state != null && state.preferences.trackingEnabled) {
                        state.averageRating ?: item.rating
                    } else {
                        item.rating
                    }
                    // Items are copied only when the rating changes, so unchanged items keep their
                    // identity.
                    if (rating != item.rating) item.copy(rating = rating) else item
                }
                collector.emit(items)
            }

            2 -> {
                val collector = target as FlowCollector<Any?>
                // The emitted value is ignored; each upstream emission just triggers a fresh read
                // of the snapshot.
                collector.emit((source as SnapshotSource).current())
            }

            3 -> {
                val collector = target as FlowCollector<Any?>
                val user = (GatheringState.forAuth((source as CheckableGroup).app) as AuthClient).currentUser()
                // A missing user or missing identities gives an empty set, and repeated providers
                // collapse to one entry.
                val providers = user?.info?.identities?.map { it.provider }?.toSet() ?: emptySet()
                collector.emit(providers)
            }

            4 -> {
                val collector = target as FlowCollector<Any?>
                val event = value as Identified
                // An event passes when its id matches this request's id as a string, and an event
                // with a null id passes for every request.
                if (event.id == (source as OperationRequest).requestId.toString() || event.id == null) {
                    collector.emit(value)
                }
            }

            5 -> {
                val collector = target as FlowCollector<Any?>
                // The guard is checked on every emission, so once it is dismissed all later values
                // are dropped.
                if (!(source as TimerIdempotencyGuard).dismissed) {
                    collector.emit(value)
                }
            }

            6 -> {
                val event = value as InteractionEvent
                // The list is shared across emissions: after start A, start B, end A it holds [B]
                // and the flag stays true.
                val active = target as ArrayList<Any?>
                if (event is InteractionStart) {
                    active.add(event)
                } else if (event is InteractionEnd) {
                    // An end whose start was never recorded removes nothing.
                    active.remove(event.start)
                }
                (source as MutableValue<Boolean>).value = active.isNotEmpty()
            }

            7 -> {
                // The int value is set before the callback runs, so the callback sees the new
                // index.
                val index = (value as Number).toInt()
                (source as MutableIntValue).intValue = index
                (target as (Int, Any?) -> Any?).invoke(index, null)
            }

            8 -> {
                val collector = target as FlowCollector<Any?>
                collector.emit(SelectionSnapshot(value as Map<*, *>, source as Set<*>))
            }

            9 -> {
                val collector = target as FlowCollector<Any?>
                val bundle = value as ContentBundle
                // Only the first non-null part is forwarded; a bundle without such a part emits
                // nothing.
                val part = bundle.parts.firstOrNull { (it as ContentPart?) != null } as? ContentPart
                if (part != null) {
                    collector.emit(part)
                }
            }

            10 -> {
                val collector = target as FlowCollector<Any?>
                // A key missing from the map makes this emit null.
                collector.emit((value as Map<*, *>)[source as PlaybackEpisodeKey])
            }

            11 -> {
                val collector = target as FlowCollector<Any?>
                val number = (value as SettingsSnapshot).get(source as SettingKey) as Int?
                // Only positive values are passed on; anything else becomes null.
                collector.emit(if (number != null && number > 0) number else null)
            }

            12 -> {
                val collector = target as FlowCollector<Any?>
                val settings = value as SettingsSnapshot
                // Each entry of source names two setting keys; the result keeps the same keys in
                // the same order, each paired with both setting values.
                val result = (source as LinkedHashMap<*, Pair<*, *>>).mapValues { (_, keys) ->
                    Pair(settings.get(keys.first as SettingKey), settings.get(keys.second as SettingKey))
                }
                collector.emit(result)
            }

            13 -> {
                val collector = target as FlowCollector<Any?>
                val store = source as TitleTrackingStore
                val result = (value as Map<*, *>).mapValues { (_, entry) ->
                    val pair = entry as Pair<*, *>
                    // The first string of each pair is parsed into preferences, and the second
                    // picks the ratings that are averaged.
                    val preferences = TitleTrackingStore.parsePreferences(pair.first as String)
                    val average = TitleTrackingStore.averageOf(store.ratings.ratingsFor(pair.second as String).values)
                    TitleTrackingState(preferences, average)
                }
                collector.emit(result)
            }

            else -> {
                // Any kind outside 0 to 13 lands here; the tick on the view fires before the index
                // callback runs.
                val index = (value as Number).toInt()
                HapticFeedback.perform(target as View, HapticType.Tick)
                (source as (Int) -> Any?).invoke(index)
            }
        }
    }
}
