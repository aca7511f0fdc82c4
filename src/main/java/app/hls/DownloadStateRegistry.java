/*
 * Process-wide registry that holds one MutableStateFlow per job id and a concurrent set of job
 * ids. publish creates a job's flow on first use and pushes each new state into it.
 */
package app.hls;

import java.util.concurrent.ConcurrentHashMap;

import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlowKt;

public abstract class DownloadStateRegistry {
   public static final ConcurrentHashMap stateFlows;
   /**
    * WorkerSupplier's cancel check treats a job id found in this set as cancelled.
    */
   public static final ConcurrentHashMap.KeySetView activeJobIds;

   static {
      stateFlows = new ConcurrentHashMap<>();
      activeJobIds = ConcurrentHashMap.newKeySet();
   }

   public static final void publish(DownloadState state) {
      Object flow = stateFlows.get(state.getJobId());
      if (flow == null) {
         MutableStateFlow created = StateFlowKt.MutableStateFlow(state);
         // putIfAbsent settles a race where two threads each create a flow for the same job. The
         // losing thread adopts the winner's flow, so both setValue calls land in one flow.
         flow = stateFlows.putIfAbsent(state.getJobId(), created);
         if (flow == null) {
            flow = created;
         }
      }

      ((MutableStateFlow)flow).setValue(state);
   }

}
