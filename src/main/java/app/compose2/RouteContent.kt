package app.compose2

import animation.ContentScope
import animation.VisibilityPhase
import com.example.myapplication.ui.navigation.DetailsRoute
import details.DetailsScreens
import graphics.LayerModifiers
import motion.AnimatedLayer
import motion.TransitionReader
import nav.BackEntry
import nav.Navigator
import routes.RouteDecoder
import routing.Routes
import runtime.ComposeSession
import runtime.ReadCell
import runtime.RuntimeOps
import runtime.SlotDefaults
import shared.SharedBounds
import snapshots.SnapshotOps
import transition.AnimatedValue
import transition.Segment
import transition.TransitionOps
import ui.UiModifier
import ui.UiModifierRoot
import units.DpValue

// kind 0 opens an entry from its source, key and title; any other kind draws the details destination
class RouteContent(val navigator: Navigator, val kind: Int) : Function4<Any?, Any?, Any?, Any?, Any?> {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(arg1: Any?, arg2: Any?, arg3: Any?, arg4: Any?): Any? {
        when (kind) {
            0 -> {
                // Kind 0 takes four strings; only the fourth may be null.
                val source = arg1 as String
                val key = arg2 as String
                val title = arg3 as String
                val extra = arg4 as String?
                Routes.openEntry(navigator, source, key, title, extra)
                return Unit
            }
            else -> {
                val scope = arg1 as ContentScope
                val entry = arg2 as BackEntry
                val session = arg3 as ComposeSession
                val changed = arg4 as Int
                val route = RouteDecoder.decode(entry, DetailsRoute::class) as DetailsRoute
                // When shared bounds are enabled, the slide animation is skipped and shared-bounds
                // handles the transition.
                val sharedEnabled = session.consume(SharedBounds.localEnabled) as Boolean
                val empty = SlotDefaults.empty
                val animated: AnimatedValue?
                if (sharedEnabled) {
                    session.startGroup(-429182924)
                    session.endGroup(false)
                    animated = null
                } else {
                    session.startGroup(-568033129)
                    val transition = scope.host.transition()
                    val converter = TransitionOps.dpConverter
                    // While seeking, the state is read directly; otherwise it is remembered until
                    // the transition changes.
                    val seeking = transition.isSeeking()
                    val holder = transition.state
                    var current: Any?
                    if (!seeking) {
                        session.startGroup(1666573488)
                        val transitionChanged = session.changedRef(transition)
                        current = session.rememberedValue()
                        if (transitionChanged || current === empty) {
                            // Read the current state without recording the read in the active snapshot
                            val frame = SnapshotOps.current()
                            val observer: Function1<Any?, Any?>?
                            if (frame != null) {
                                observer = frame.readObserver()
                            } else {
                                observer = null
                            }
                            // Entering the frame without its observer keeps this read from
                            // subscribing the composition to the state.
                            val previous = SnapshotOps.enter(frame)
                            try {
                                current = holder.current()
                            } finally {
                                SnapshotOps.restore(frame, previous, observer)
                            }
                            session.updateRemembered(current)
                        }
                        session.endGroup(false)
                    } else {
                        session.startGroup(1666827533)
                        session.endGroup(false)
                        current = holder.current()
                    }
                    val currentPhase = current as VisibilityPhase
                    session.startGroup(1651355614)
                    val visible = VisibilityPhase.Visible
                    // A visible phase rests at offset 0; any other phase starts 42 dp away.
                    val initialOffset = if (currentPhase === visible) 0.0f else 42.0f
                    session.endGroup(false)
                    val initial = DpValue(initialOffset)
                    val transitionChanged = session.changedRef(transition)
                    var targetCell = session.rememberedValue()
                    if (transitionChanged || targetCell === empty) {
                        // Derived cells re-read the target and segment only when the transition
                        // changes them.
                        targetCell = RuntimeOps.derived(TransitionReader(transition, 6))
                        session.updateRemembered(targetCell)
                    }
                    val targetPhase = (targetCell as ReadCell).value as VisibilityPhase
                    session.startGroup(1651355614)
                    val targetOffset = if (targetPhase === visible) 0.0f else 42.0f
                    session.endGroup(false)
                    val target = DpValue(targetOffset)
                    val segmentChanged = session.changedRef(transition)
                    var segmentCell = session.rememberedValue()
                    if (segmentChanged || segmentCell === empty) {
                        segmentCell = RuntimeOps.derived(TransitionReader(transition, 7))
                        session.updateRemembered(segmentCell)
                    }
                    val segment = (segmentCell as ReadCell).value as Segment
                    session.startGroup(-1953972046)
                    val spring = TransitionOps.spring(0.0f, 0.0f, 3, DpValue(0.4f))
                    session.endGroup(false)
                    // The offset animates from initial to target with this spring; 196608 is
                    // passed unchanged as change flags.
                    animated = TransitionOps.animateValue(transition, initial, target, spring, converter, session, 196608)
                    session.endGroup(false)
                }
                val id = route.id
                val expanded = route.expanded
                val nav = navigator
                val modifier: UiModifier
                if (sharedEnabled) {
                    session.startGroup(-428793532)
                    // The caller's change bits are shifted into the slot of the third argument,
                    // and 6 marks the first argument as known.
                    modifier = SharedBounds.modifier(scope.host.transition(), entry, nav, session, changed shl 3 and 0x380 or 6)
                    session.endGroup(false)
                } else {
                    session.startGroup(-428668478)
                    val animatedChanged = session.changedRef(animated)
                    var block = session.rememberedValue()
                    // The layer block is rebuilt only when the animated value object changes.
                    if (animatedChanged || block === empty) {
                        block = AnimatedLayer(animated, 15)
                        session.updateRemembered(block)
                    }
                    val layerBlock = block as Function1<Any?, Any?>
                    modifier = LayerModifiers.layer(UiModifierRoot.root, layerBlock)
                    session.endGroup(false)
                }
                DetailsScreens.show(nav, id, expanded, modifier, null, session, 0)
                return Unit
            }
        }
    }
}
