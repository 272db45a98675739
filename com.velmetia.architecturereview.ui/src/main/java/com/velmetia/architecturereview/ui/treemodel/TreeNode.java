package com.velmetia.architecturereview.ui.treemodel;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.uml2.uml.NamedElement;

/**
 * A node of the call hierarchy tree: an element and the nodes of its callers. Nodes are equal when
 * they hold the same element, wherever they stand in the tree.
 */
public class TreeNode {

    private final NamedElement data;

    private TreeNode parent;

    private final List<TreeNode> children = new ArrayList<TreeNode>();

    private boolean recursiveEndpoint;

    public TreeNode(NamedElement data) {
        this.data = data;
    }

    public NamedElement getData() {
        return data;
    }

    public TreeNode getParent() {
        return parent;
    }

    public void addChild(TreeNode child) {
        // The parent link is set only here, so a node added under two parents keeps the last one.
        child.parent = this;
        children.add(child);
    }

    public TreeNode[] getChildrenArray() {
        // A fresh array each call, so callers cannot change the child list through it.
        return children.toArray(new TreeNode[children.size()]);
    }

    public void removeAllChildren() {
        children.clear();
    }

    public boolean isRecursiveEndpoint() {
        return recursiveEndpoint;
    }

    public void setRecursiveEndpoint(boolean recursiveEndpoint) {
        this.recursiveEndpoint = recursiveEndpoint;
    }

    @Override
    public boolean equals(Object obj) {
        // Identity of the element, matching the identity hash below, so the recursion test finds
        // the same element at any depth.
        return obj instanceof TreeNode && ((TreeNode) obj).data == data;
    }

    @Override
    public int hashCode() {
        return System.identityHashCode(data);
    }
}
