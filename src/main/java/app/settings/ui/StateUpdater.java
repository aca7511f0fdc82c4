/*
 * Folds results from one of three flows into the view model's transient settings state, chosen by
 * mode: database repair status, the full-enrichment prompt, or title dubbing outcomes. Each emit
 * reads the MutableStateFlow from the view model and builds a copy of the current
 * SettingsTransientState that changes only the fields its input concerns. It then retries with
 * compareAndSet until no other writer has replaced the value in between. Because every other field
 * is copied from the value just read, concurrent updates that other collectors make to those
 * fields are kept. Each emit finishes without suspending and returns Unit.
 */
package app.settings.ui;

import app.dbresults.Finished;
import app.dbresults.Idle;
import app.dbresults.ProgressStatus;
import app.dbresults.Running;
import app.enrichment.FullEnrichmentPrompt;
import ai.translate.DubbingFinished;
import ai.translate.DubbingOutcome;
import ai.translate.DubbingIdle;
import ai.translate.RunningProgress;

import kotlin.NoWhenBranchMatchedException;
import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.FlowCollector;
import kotlinx.coroutines.flow.MutableStateFlow;

public final class StateUpdater implements FlowCollector {
    // selects which flow this collector folds into the ui state
    public final int mode;
    /**
     * Owner of the transient state flow, which is fetched again on every emit rather than held
     * here.
     */
    public final LibraryViewModel viewModel;

    /**
     * Mode 0 handles ProgressStatus and 1 handles FullEnrichmentPrompt; any other value falls to
     * the dubbing branch.
     */
    public StateUpdater(LibraryViewModel viewModel, int mode) {
        this.mode = mode;
        this.viewModel = viewModel;
    }

    @Override
    public final Object emit(Object obj, Continuation continuation) {
        switch (mode) {
            case 0:
                {
                    // Repair-status branch: only the repairing flag (the sixth copy argument) and
                    // the repair message can change.
                    ProgressStatus progressStatus = (ProgressStatus) obj;
                    MutableStateFlow mutableStateFlow = viewModel.getTransientState();
                    if (progressStatus != null) {
                        // Idle clears the repairing flag and leaves the previous repair message in
                        // place.
                        if (progressStatus instanceof Idle) {
                            Object value;
                            // compareAndSet fails if the flow's value changed after getValue; the
                            // loop then re-reads and rebuilds the copy from the newer state. The
                            // body is empty because all the work is in the condition.
                            while (!mutableStateFlow.compareAndSet(value = mutableStateFlow.getValue(),
                                    ((SettingsTransientState) value).copy(((SettingsTransientState) value).getCurrentVersionDisplay(), ((SettingsTransientState) value).isExportingLogs(), ((SettingsTransientState) value).isExportingPdf(), ((SettingsTransientState) value).isImportingDb(), ((SettingsTransientState) value).getImportDbMessage(), false, ((SettingsTransientState) value).getRepairDbMessage(), ((SettingsTransientState) value).getShowRepairDbLogDialog(), ((SettingsTransientState) value).getPendingRepairDbLog(), ((SettingsTransientState) value).isTitleDubbing(), ((SettingsTransientState) value).getTitleDubbingProcessed(), ((SettingsTransientState) value).getTitleDubbingTotal(), ((SettingsTransientState) value).getTitleDubbingMessage(), ((SettingsTransientState) value).getShowTitleDubbingNoAiDialog(), ((SettingsTransientState) value).getFullEnrichmentPromptGapCount()))) {}
                            return Unit.INSTANCE;
                        }
                        // Running sets repairing to true and nulls the repair message, so a
                        // message left by an earlier run is cleared when a new run starts.
                        if (progressStatus instanceof Running) {
                            Object value;
                            while (!mutableStateFlow.compareAndSet(value = mutableStateFlow.getValue(),
                                    ((SettingsTransientState) value).copy(((SettingsTransientState) value).getCurrentVersionDisplay(), ((SettingsTransientState) value).isExportingLogs(), ((SettingsTransientState) value).isExportingPdf(), ((SettingsTransientState) value).isImportingDb(), ((SettingsTransientState) value).getImportDbMessage(), true, null, ((SettingsTransientState) value).getShowRepairDbLogDialog(), ((SettingsTransientState) value).getPendingRepairDbLog(), ((SettingsTransientState) value).isTitleDubbing(), ((SettingsTransientState) value).getTitleDubbingProcessed(), ((SettingsTransientState) value).getTitleDubbingTotal(), ((SettingsTransientState) value).getTitleDubbingMessage(), ((SettingsTransientState) value).getShowTitleDubbingNoAiDialog(), ((SettingsTransientState) value).getFullEnrichmentPromptGapCount()))) {}
                            return Unit.INSTANCE;
                        }
                        // Finished clears the flag but keeps whatever repair message is already
                        // stored; this branch never writes a new message.
                        if (progressStatus instanceof Finished) {
                            Object value;
                            while (!mutableStateFlow.compareAndSet(value = mutableStateFlow.getValue(),
                                    ((SettingsTransientState) value).copy(((SettingsTransientState) value).getCurrentVersionDisplay(), ((SettingsTransientState) value).isExportingLogs(), ((SettingsTransientState) value).isExportingPdf(), ((SettingsTransientState) value).isImportingDb(), ((SettingsTransientState) value).getImportDbMessage(), false, ((SettingsTransientState) value).getRepairDbMessage(), ((SettingsTransientState) value).getShowRepairDbLogDialog(), ((SettingsTransientState) value).getPendingRepairDbLog(), ((SettingsTransientState) value).isTitleDubbing(), ((SettingsTransientState) value).getTitleDubbingProcessed(), ((SettingsTransientState) value).getTitleDubbingTotal(), ((SettingsTransientState) value).getTitleDubbingMessage(), ((SettingsTransientState) value).getShowTitleDubbingNoAiDialog(), ((SettingsTransientState) value).getFullEnrichmentPromptGapCount()))) {}
                            return Unit.INSTANCE;
                        }
                    }
                    // A null status, or a ProgressStatus subtype other than these three, ends here
                    // with NoWhenBranchMatchedException and leaves the state untouched.
                    throw new NoWhenBranchMatchedException();
                }
            case 1:
                {
                    // Prompt branch: the emitted prompt decides only the last copy argument,
                    // fullEnrichmentPromptGapCount.
                    FullEnrichmentPrompt prompt = (FullEnrichmentPrompt) obj;
                    MutableStateFlow mutableStateFlow = viewModel.getTransientState();
                    Object current;
                    SettingsTransientState state;
                    Integer count;
                    // A null prompt clears the pending count. A non-null prompt stores its count.
                    // Every field but that count is copied unchanged.
                    do {
                        Object value;
                        // current keeps the exact reference that was read, so the swap succeeds
                        // only if nothing replaced that value. For example, a prompt with gapCount
                        // 4 retried after a concurrent write still stores 4 on the newer state.
                        current = value = mutableStateFlow.getValue();
                        state = (SettingsTransientState) value;
                        if (prompt != null) {
                            int promptCount = prompt.gapCount;
                            count = new Integer(promptCount);
                        } else {
                            count = null;
                        }
                    } while (!mutableStateFlow.compareAndSet(current,
                            state.copy(state.getCurrentVersionDisplay(), state.isExportingLogs(), state.isExportingPdf(), state.isImportingDb(), state.getImportDbMessage(), state.isRepairingDb(), state.getRepairDbMessage(), state.getShowRepairDbLogDialog(), state.getPendingRepairDbLog(), state.isTitleDubbing(), state.getTitleDubbingProcessed(), state.getTitleDubbingTotal(), state.getTitleDubbingMessage(), state.getShowTitleDubbingNoAiDialog(), count)));
                    return Unit.INSTANCE;
                }
            default:
                {
                    // Dubbing branch, reached for every mode other than 0 and 1. It touches only
                    // isTitleDubbing, the processed and total counts, and the dubbing message.
                    DubbingOutcome outcome = (DubbingOutcome) obj;
                    MutableStateFlow mutableStateFlow = viewModel.getTransientState();
                    if (outcome != null) {
                        // Idle clears the dubbing flag and keeps the counts and the message.
                        if (outcome instanceof DubbingIdle) {
                            Object value;
                            while (!mutableStateFlow.compareAndSet(value = mutableStateFlow.getValue(),
                                    ((SettingsTransientState) value).copy(((SettingsTransientState) value).getCurrentVersionDisplay(), ((SettingsTransientState) value).isExportingLogs(), ((SettingsTransientState) value).isExportingPdf(), ((SettingsTransientState) value).isImportingDb(), ((SettingsTransientState) value).getImportDbMessage(), ((SettingsTransientState) value).isRepairingDb(), ((SettingsTransientState) value).getRepairDbMessage(), ((SettingsTransientState) value).getShowRepairDbLogDialog(), ((SettingsTransientState) value).getPendingRepairDbLog(), false, ((SettingsTransientState) value).getTitleDubbingProcessed(), ((SettingsTransientState) value).getTitleDubbingTotal(), ((SettingsTransientState) value).getTitleDubbingMessage(), ((SettingsTransientState) value).getShowTitleDubbingNoAiDialog(), ((SettingsTransientState) value).getFullEnrichmentPromptGapCount()))) {}
                            return Unit.INSTANCE;
                        }
                        // Running progress sets the flag, copies processed and total from the
                        // progress, and nulls the message. For example, progress 3 of 10 yields
                        // true, 3, 10, null.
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
                                    state.copy(state.getCurrentVersionDisplay(), state.isExportingLogs(), state.isExportingPdf(), state.isImportingDb(), state.getImportDbMessage(), state.isRepairingDb(), state.getRepairDbMessage(), state.getShowRepairDbLogDialog(), state.getPendingRepairDbLog(), true, progress.getProcessed(), progress.getTotal(), null, state.getShowTitleDubbingNoAiDialog(), state.getFullEnrichmentPromptGapCount())));
                            return Unit.INSTANCE;
                        }
                        // Finished clears the flag and stores the outcome's message, while
                        // processed and total keep their last running values; after the 3 of 10
                        // example they stay 3 and 10.
                        if (outcome instanceof DubbingFinished) {
                            Object value;
                            while (!mutableStateFlow.compareAndSet(value = mutableStateFlow.getValue(),
                                    ((SettingsTransientState) value).copy(((SettingsTransientState) value).getCurrentVersionDisplay(), ((SettingsTransientState) value).isExportingLogs(), ((SettingsTransientState) value).isExportingPdf(), ((SettingsTransientState) value).isImportingDb(), ((SettingsTransientState) value).getImportDbMessage(), ((SettingsTransientState) value).isRepairingDb(), ((SettingsTransientState) value).getRepairDbMessage(), ((SettingsTransientState) value).getShowRepairDbLogDialog(), ((SettingsTransientState) value).getPendingRepairDbLog(), false, ((SettingsTransientState) value).getTitleDubbingProcessed(), ((SettingsTransientState) value).getTitleDubbingTotal(), ((DubbingFinished) outcome).getMessage(), ((SettingsTransientState) value).getShowTitleDubbingNoAiDialog(), ((SettingsTransientState) value).getFullEnrichmentPromptGapCount()))) {}
                            return Unit.INSTANCE;
                        }
                    }
                    // A null outcome, or an unlisted DubbingOutcome subtype, throws
                    // NoWhenBranchMatchedException without changing the state.
                    throw new NoWhenBranchMatchedException();
                }
        }
    }
}
