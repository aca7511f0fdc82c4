/*
 * Plain holder for a public index and its owning ImageVectorBuilder, each also returned by a final
 * getter.
 */
package app.node;

import app.ImageVectorBuilder;

public final class Node2 {
    public int index;
    public ImageVectorBuilder owner;

    public final int getIndex() {
        return index;
    }

    public final ImageVectorBuilder getOwner() {
        return owner;
    }
}
