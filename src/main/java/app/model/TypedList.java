/*
 * ParentNode subclass that only passes its descriptor and child list on to the parent constructor.
 */
package app.model;

import h9.NodeDescriptor;

import java.util.List;

import ui.layout.tree.ParentNode;

public final class TypedList extends ParentNode {
    public TypedList(NodeDescriptor descriptor, List children) {
        super(descriptor, children);
    }
}
