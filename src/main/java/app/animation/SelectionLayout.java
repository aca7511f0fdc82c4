/*
 * Multi-purpose class whose kind decides what the shared state, selection and isStartHandle fields
 * hold. Kind 0 describes a single selection with its anchor info. Kind 1 wraps an InsertStatement,
 * updates its selection and tracks whether the selection still equals a saved one. Kind 3 creates
 * media codec adapters from two thread suppliers. Each method casts the fields to the types its
 * own kind stores, so only the matching methods may be called.
 */
package app.animation;

import android.media.MediaCodec;
import android.media.MediaCrypto;
import android.media.MediaFormat;
import android.os.Build;
import android.os.HandlerThread;
import android.os.Trace;
import android.view.Surface;

import adjustment.Adjustment;
import app.background.tasks.HandleMode;
import app.dispatch2.Presenter;
import app.value.Constraints;
import core.CodecAdapter;
import drawable.Builder;
import mediacodec.AsyncBufferEnqueuer;
import mediacodec.BufferEnqueuer;
import mediacodec.CodecAdapterFactory;
import mediacodec.CodecInfo;
import mediacodec.ThreadSupplier;
import security.SecurityCheck;
import textinput.VisualText;

import java.io.IOException;

// kind 0: single selection layout, 1: selection updater, 3: codec adapter factory
public final class SelectionLayout implements CodecAdapterFactory {
    public final int kind;
    public Object state;
    public Object selection;
    public boolean isStartHandle;

    public SelectionLayout() {
        this.kind = 2;
    }

    /**
     * The ApiClient3 goes into state and the AnimationSpec2 into selection; crossingState and
     * toString read the ApiClient3 back from state.
     */
    public SelectionLayout(boolean isStartHandle, AnimationSpec2 info, ApiClient3 adjustment) {
        this.kind = 0;
        this.isStartHandle = isStartHandle;
        this.selection = info;
        this.state = adjustment;
    }

    @Override
    public String toString() {
        switch (this.kind) {
            case 0:
                return "SingleSelectionLayout(isStartHandle=" + this.isStartHandle + ", crossed=" + crossingState() + ", info=\n\t" + ((ApiClient3) this.state) + ')';
            default:
                return super.toString();
        }
    }

    @Override
    public CodecAdapter createAdapter(Builder configuration) throws IOException {
        String str = ((CodecInfo) configuration.searchFieldIds).name;
        MediaCodec mediaCodecCreateByCodecName = null;
        CodecAdapter adapter = null;
        try {
            Trace.beginSection("createCodec:" + str);
            mediaCodecCreateByCodecName = MediaCodec.createByCodecName(str);
            int lifecycle;
            BufferEnqueuer enqueuer;
            // On API 36 or later with isStartHandle set (true for the thread-supplier
            // constructor), a Presenter enqueuer with lifecycle flags 4 is used; otherwise an
            // async enqueuer runs on the thread from state, with flags 0.
            if (this.isStartHandle && Build.VERSION.SDK_INT >= 36) {
                enqueuer = new Presenter(mediaCodecCreateByCodecName, 24);
                lifecycle = 4;
            } else {
                enqueuer = new AsyncBufferEnqueuer(mediaCodecCreateByCodecName, (HandlerThread) ((ThreadSupplier) this.state).get());
                lifecycle = 0;
            }
            adapter = new CodecAdapter(mediaCodecCreateByCodecName, (HandlerThread) ((ThreadSupplier) this.selection).get(), enqueuer, (SecurityCheck) configuration.checkIds);
            Trace.endSection();
            Surface surface = (Surface) configuration.popupIds;
            // flag 8 is only set when configuring without an output surface
            if (surface == null && ((CodecInfo) configuration.searchFieldIds).detachedSurfaceSupported && Build.VERSION.SDK_INT >= 35) {
                lifecycle |= 8;
            }
            CodecAdapter.initialize(adapter, (MediaFormat) configuration.iconIds, surface, (MediaCrypto) configuration.tabIds, lifecycle);
            return adapter;
        } catch (Exception e) {
            if (adapter == null) {
                if (mediaCodecCreateByCodecName != null) {
                    mediaCodecCreateByCodecName.release();
                }
            } else {
                adapter.release();
            }
            throw e;
        }
    }

    /**
     * Compares the start and end of the ApiClient3 in state: start before end is not crossed,
     * start after end is crossed, and equal offsets are collapsed; for example, start 7 and end 3
     * give CROSSED.
     */
    public Labels crossingState() {
        ApiClient3 info = (ApiClient3) this.state;
        int start = info.startOffset;
        int end = info.endOffset;
        if (start < end) {
            return Labels.NOT_CROSSED;
        }
        if (start > end) {
            return Labels.CROSSED;
        }
        return Labels.COLLAPSED;
    }

    /**
     * The saved selection is restored only while isStartHandle is still true, that is, while no
     * updateSelection call has produced a different selection.
     */
    public void clearSelection() {
        if (this.isStartHandle) {
            InsertStatement.restoreSelection((InsertStatement) this.state, (Constraints) this.selection);
        }
    }

    public long updateSelection(VisualText text, long position, boolean startHandle, Adjustment resolveSelection) {
        InsertStatement insertStatement = (InsertStatement) this.state;
        long newSelection = InsertStatement.computeSelection(insertStatement, text, position, startHandle, false, resolveSelection, false, null);
        // Once any computed selection differs from the saved one, the flag is cleared and nothing
        // in this class sets it again, so later clearSelection calls stop restoring.
        if (!Constraints.isEqual(newSelection, (Constraints) this.selection)) {
            this.isStartHandle = false;
        }
        // A collapsed result switches the owner to cursor mode, and any other range switches it to
        // selection mode.
        insertStatement.setHandleMode(Constraints.isCollapsed(newSelection) ? HandleMode.Cursor : HandleMode.Selection);
        return newSelection;
    }

    public SelectionLayout(ThreadSupplier callbackThread, ThreadSupplier queueingThread) {
        this.kind = 3;
        this.selection = callbackThread;
        this.state = queueingThread;
        this.isStartHandle = true;
    }

    public SelectionLayout(InsertStatement insertStatement) {
        this.kind = 1;
        this.state = insertStatement;
        this.isStartHandle = true;
    }
}
