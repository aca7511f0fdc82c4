package app.settings.ui;

import app.dbresults.Finished;
import app.dbresults.Idle;
import app.dbresults.ProgressStatus;
import app.dbresults.Running;
import app.enrichment.FullEnrichmentPrompt;
import ai.translate.DubbingFinished;
import ai.translate.DubbingOutcome;
import ai.translate.DubbingStarted;
import ai.translate.RunningProgress;

import kotlin.NoWhenBranchMatchedException;
import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.FlowCollector;
import kotlinx.coroutines.flow.MutableStateFlow;

/**
 * Collects one of three flows into LibraryViewModel.uiState. Mode 0 takes progress status, mode 1
 * takes enrichment prompts, and any other mode takes dubbing outcomes.
 */
public final class StateUpdater implements FlowCollector {
    // selects which flow this collector folds into the ui state
    public final int mode;
    public final LibraryViewModel viewModel;

    public StateUpdater(LibraryViewModel viewModel, int mode) {
        this.mode = mode;
        this.viewModel = viewModel;
    }

    @Override
    public final Object emit(Object obj, Continuation continuation) {
        switch (mode) {
            case 0:
                {
                    ProgressStatus progressStatus = (ProgressStatus) obj;
                    MutableStateFlow mutableStateFlow = viewModel.getTransientState();
                    // Each update is a compareAndSet retry loop. It rereads the current state and
                    // rebuilds the copy until no concurrent writer has changed the state in
                    // between, so no other field's update is lost.
                    if (progressStatus != null) {
                        if (progressStatus instanceof Idle) {
                            Object value;
                            while (!mutableStateFlow.compareAndSet(value = mutableStateFlow.getValue(),
                                    SettingsTransientState.copy((SettingsTransientState) value, null, false, false, false, null, false, false, 0, 0, null,
                                    null, 32735))) {}
                            return Unit.INSTANCE;
                        }
                        if (progressStatus instanceof Running) {
                            Object value;
                            while (!mutableStateFlow.compareAndSet(value = mutableStateFlow.getValue(),
                                    SettingsTransientState.copy((SettingsTransientState) value, null, false, false, false, null, true, false, 0, 0, null, null,
                                    32671))) {}
                            return Unit.INSTANCE;
                        }
                        if (progressStatus instanceof Finished) {
                            Object value;
                            // A finished result resets the same flag as Idle does. It does not
                            // store the result in this state.
                            while (!mutableStateFlow.compareAndSet(value = mutableStateFlow.getValue(),
                                    SettingsTransientState.copy((SettingsTransientState) value, null, false, false, false, null, false, false, 0, 0, null,
                                    null, 32735))) {}
                            return Unit.INSTANCE;
                        }
                    }
                    // Thrown for null input or for any ProgressStatus subtype not handled above.
                    throw new NoWhenBranchMatchedException();
                }
            case 1:
                {
                    FullEnrichmentPrompt prompt = (FullEnrichmentPrompt) obj;
                    MutableStateFlow mutableStateFlow = viewModel.getTransientState();
                    Object current;
                    SettingsTransientState state;
                    Integer count;
                    // A null prompt clears the pending count. A non-null prompt stores its count.
                    // Mask 16383 leaves every field but that count untouched.
                    do {
                        Object value;
                        current = value = mutableStateFlow.getValue();
                        state = (SettingsTransientState) value;
                        if (prompt != null) {
                            int promptCount = prompt.count;
                            count = new Integer(promptCount);
                        } else {
                            count = null;
                        }
                    } while (!mutableStateFlow.compareAndSet(current,
                            SettingsTransientState.copy(state, null, false, false, false, null, false, false, 0, 0, null, count, 16383)));
                    return Unit.INSTANCE;
                }
            default:
                {
                    DubbingOutcome outcome = (DubbingOutcome) obj;
                    MutableStateFlow mutableStateFlow = viewModel.getTransientState();
                    if (outcome != null) {
                        if (outcome instanceof DubbingStarted) {
                            Object value;
                            while (!mutableStateFlow.compareAndSet(value = mutableStateFlow.getValue(),
                                    SettingsTransientState.copy((SettingsTransientState) value, null, false, false, false, null, false, false, 0, 0, null,
                                    null, 32255))) {}
                            return Unit.INSTANCE;
                        }
                        if (outcome instanceof RunningProgress) {
                            Object current;
                            SettingsTransientState state;
                            RunningProgress progress;
                            do {
                                Object value;
                                current = value = mutableStateFlow.getValue();
                                state = (SettingsTransientState) value;
                                progress = (RunningProgress) outcome;
                            } while (!mutableStateFlow.compareAndSet(current,
                                    SettingsTransientState.copy(state, null, false, false, false, null, false, true, progress.current(), progress.total(), null,
                                    null, 25087)));
                            return Unit.INSTANCE;
                        }
                        if (outcome instanceof DubbingFinished) {
                            Object value;
                            while (!mutableStateFlow.compareAndSet(value = mutableStateFlow.getValue(),
                                    SettingsTransientState.copy((SettingsTransientState) value, null, false, false, false, null, false, false, 0, 0,
                                    ((DubbingFinished) outcome).result(), null, 28159))) {}
                            return Unit.INSTANCE;
                        }
                    }
                    // Thrown for null input or for any DubbingOutcome subtype not handled above.
                    throw new NoWhenBranchMatchedException();
                }
        }
    }
}
