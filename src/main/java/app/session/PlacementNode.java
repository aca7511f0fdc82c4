/*
 * Modifier node that makes itself its PlacementTarget's current node while attached. If the target
 * has a listener, the node also holds an observer handle, which it disposes on detach.
 */
package app.session;

import c3.NodeObserver;

import e2.ModifierNode;

import app.audio.codec.MultiplexLambda;

import n3.ObserverHandle;

public final class PlacementNode extends ModifierNode {
    public ObserverHandle observer;
    public final PlacementTarget owner;

    public PlacementNode(PlacementTarget owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void onAttach() {
        PlacementTarget owner = this.owner;
        owner.node = this;

        // The listener is checked only at attach time. A listener set later gets no observer until
        // the node attaches again.
        if (owner.listener != null) {
            observer = NodeObserver.observe(this, new MultiplexLambda(16, this, owner));
        }
    }

    @Override
    public void onDetach() {
        PlacementTarget owner = this.owner;
        // The owner's node is cleared only if it still points here, so a newer node that attached
        // in the meantime stays linked.
        if (owner.node == this) {
            owner.node = null;
        }

        ObserverHandle observer = this.observer;
        if (observer != null) {
            observer.dispose();
        }
        // The field is set to null after disposal, so a second detach does not dispose the same
        // handle again.
        this.observer = null;
    }
}
