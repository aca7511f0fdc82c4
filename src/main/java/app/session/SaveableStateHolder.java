/*
 * Saveable-state holder for composition. provide wraps the delegate's provide in a restart group
 * and attaches a keyed disposable effect. canBeSaved, consumeRestored, registerProvider and
 * performSave go to a StateRegistry built from the restored values. Before saving, performSave
 * asks the delegate to remove state for every key in valuesMap.
 */
package app.session;

import app.ui.LambdaDispatcher;
import app.ui.SwitchLambda;

import b2.RegistryEntry;
import b2.RegistryLocals;
import b2.RestartLambda;
import b2.SaveableHolder;
import b2.StateRegistry;
import b2.StateValue;

import callbacks.Composer;
import callbacks.ComposerDefaults;
import callbacks.CompositionLocal;
import callbacks.Effect;
import callbacks.ScopeUpdate;

import java.util.Map;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import state.ComposableLambda;

import x.MutableScatterSet;
import x.ScatterSet;
import x.ScatterSetKt;

public final class SaveableStateHolder implements StateValue, SaveableHolder {
    public final StateRegistry registry;
    public final SaveableHolder delegate;
    public final MutableScatterSet valuesMap;

    public SaveableStateHolder(StateValue parentValue, Map restoredValues, SaveableHolder delegate) {
        // canBeSaved checks in the registry go through this LambdaDispatcher, which wraps the
        // parent value.
        LambdaDispatcher canBeSaved = new LambdaDispatcher(parentValue, 25);
        CompositionLocal registryLocal = RegistryLocals.LOCAL;
        StateRegistry registry = new StateRegistry(restoredValues, canBeSaved);
        this.registry = registry;
        this.delegate = delegate;
        MutableScatterSet emptySet = ScatterSetKt.EMPTY;
        this.valuesMap = new MutableScatterSet();
    }

    @Override
    public void provide(Object key, ComposableLambda content, Composer composer, int flags) {
        composer.startRestartGroup(-858296452);
        int bitMask = flags;

        // The two low key bits say whether the caller already knows if key changed. When both are
        // 0, the composer is asked: 4 means changed, 2 means unchanged.
        if ((flags & 6) == 0) {
            bitMask |= composer.changed(key) ? 4 : 2;
        }

        // Same scheme for content, with 32 for changed and 16 for unchanged.
        if ((flags & 48) == 0) {
            bitMask |= composer.changed(content) ? 32 : 16;
        }

        // Same scheme for this holder, with 256 for changed and 128 for unchanged.
        if ((flags & 384) == 0) {
            bitMask |= composer.changed(this) ? 256 : 128;
        }

        // The mask 147 keeps bit 1 and each parameter's unchanged bit, and 146 is all three
        // unchanged bits. So a bitMask of 146 skips the body, while any change or bit 1 runs it.
        if (composer.shouldExecute(bitMask & 1, (bitMask & 147) != 146)) {
            // Masking with 126 passes bits 2 to 64 (the key and content bits) and drops bit 1 and
            // the bits for this.
            this.delegate.provide(key, content, composer, bitMask & 126);
            // The non-short-circuit | makes both changed calls run every time, so the composer
            // reads its slots in a fixed order.
            boolean isNotDefault = composer.changed(this) | composer.changed(key);
            Object result = composer.rememberedValue();
            // The SwitchLambda is rebuilt when this or key changed, or when nothing is remembered
            // yet; otherwise the remembered one is reused.
            if (isNotDefault || result == ComposerDefaults.EMPTY) {
                result = new SwitchLambda(28, this, key);
                composer.updateRememberedValue(result);
            }

            // Keyed on key, so the effect is disposed and started again whenever key changes.
            Effect.disposableEffect(key, (Function1) result, composer);
        } else {
            composer.skipToGroupEnd();
        }

        ScopeUpdate scopeUpdate = composer.endRestartGroup();
        if (scopeUpdate != null) {
            // If the group can be recomposed, RestartLambda calls provide again with the same key,
            // content and original flags.
            scopeUpdate.block = new RestartLambda(this, key, content, flags, 2);
        }
    }

    @Override
    public boolean canBeSaved(Object value) {
        return this.registry.canBeSaved(value);
    }

    @Override
    public Map performSave() {
        ScatterSet set = this.valuesMap;
        Object[] valueGroups = set.elements;
        long[] groupMapping = set.metadata;
        // Each metadata long holds eight one-byte slot states, and the last long is not scanned.
        int groupCount = groupMapping.length - 2;

        int groupIndex;
        if (groupCount >= 0) {
            groupIndex = 0;

            while (true) {
                long slotEntry = groupMapping[groupIndex];
                // This test skips a group whose eight slots hold no occupied entry.
                if ((((~slotEntry) << 7) & slotEntry & -9187201950435737472L) != -9187201950435737472L) {
                    // Gives 8 for every group before groupCount. For the group at groupCount, the
                    // difference is 0, ~0 >>> 31 is 1, and the limit drops to 7.
                    int slotLimit = 8 - (~(groupIndex - groupCount) >>> 31);
                    int cellIndex = 0;

                    while (cellIndex < slotLimit) {
                        // A state byte below 128 marks an occupied slot, whose element is at
                        // groupIndex * 8 + cellIndex.
                        if ((255 & slotEntry) < 128) {
                            Object key = valueGroups[(groupIndex << 3) + cellIndex];
                            this.delegate.removeState(key);
                        }
                        slotEntry >>= 8;
                        cellIndex++;
                    }

                    // Only the last group has a limit other than 8, so this ends the scan after
                    // it.
                    if (slotLimit != 8) {
                        break;
                    }
                }

                if (groupIndex == groupCount) {
                    break;
                }
                groupIndex++;
            }
        }

        // The registry saves only after the delegate has been told to remove state for every key
        // in valuesMap.
        return this.registry.performSave();
    }

    @Override
    public Object consumeRestored(String key) {
        return this.registry.consumeRestored(key);
    }

    @Override
    public RegistryEntry registerProvider(String key, Function0 factory) {
        return this.registry.registerProvider(key, factory);
    }

    @Override
    public void removeState(Object key) {
        this.delegate.removeState(key);
    }
}
