/*
 * Effect callback that runs when invoked with a DisposableEffectScope. It builds an ItemRequest
 * from the item factory, the subcompose state and the prefetch callbacks, and stores it as the
 * holder's handle. It returns a DisposableResult tied to that holder.
 */
package app.session;

import app.ui.DisposableResult;

import c3.SubcomposeState;

import callbacks.DisposableEffectScope;

import app.diskcache.ItemRequest;

import kotlin.jvm.functions.Function1;

public final class ItemPlacementCallback implements Function1 {
    public final ItemHolder holder;
    public final SubcomposeState scope;
    public final PrefetchCallbacks callbacks;
    public final LazyItemFactory state;

    public ItemPlacementCallback(ItemHolder holder, LazyItemFactory state, SubcomposeState scope, PrefetchCallbacks callbacks) {
        this.holder = holder;
        this.state = state;
        this.scope = scope;
        this.callbacks = callbacks;
    }

    @Override
    public Object invoke(Object value) {
        DisposableEffectScope scope = (DisposableEffectScope) value;
        ItemRequest request = new ItemRequest(this.state, this.scope, this.callbacks);
        ItemHolder holder = this.holder;

        // The holder is shared. Each invocation replaces any earlier handle with the new request,
        // so only the latest request stays reachable through it.
        holder.handle = request;

        return new DisposableResult(holder, 7);
    }
}
