/*
 * Holder subtype that exposes the shared HolderCompanion instance as its serializer constant.
 */
package app.serialization;

import kk.Holder;

public interface SerializableHolder extends Holder {
    HolderCompanion serializer = HolderCompanion.INSTANCE;
}
