/*
 * Flow that collects its source through a FlowCollectorStep built from the downstream collector
 * and the mapper, scheduler and options it holds; each collect builds a fresh step.
 */
package app.stream;

import app.graphql.SessionInfo;

import source.ItemSource;

import flow.FlowCollectorStep;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;

import kotlinx.coroutines.flow.AbstractFlow;
import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;

public final class MappedFlow implements Flow {
    public final Flow source;
    public final SessionInfo mapper;
    public final ItemSource scheduler;
    public final ActivityCompanion options;

    public MappedFlow(Flow flow, SessionInfo sessionInfo, ItemSource itemSource, ActivityCompanion activityCompanion) {
        this.source = flow;
        this.mapper = sessionInfo;
        this.scheduler = itemSource;
        this.options = activityCompanion;
    }

    @Override
    public final Object collect(FlowCollector flowCollector, Continuation continuation) {
        ActivityCompanion activityCompanion = this.options;
        FlowCollectorStep flowCollectorStep = new FlowCollectorStep(1, flowCollector, this.mapper, this.scheduler, activityCompanion);
        // The source must be an AbstractFlow, or this cast throws ClassCastException.
        Object collect = ((AbstractFlow) this.source).collect(flowCollectorStep, continuation);
        // The suspension marker is returned as is so the caller suspends; any completed result
        // becomes Unit.
        return collect == CoroutineSingletons.COROUTINE_SUSPENDED ? collect : Unit.INSTANCE;
    }
}
