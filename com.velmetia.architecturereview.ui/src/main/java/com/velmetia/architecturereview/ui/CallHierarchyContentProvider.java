package com.velmetia.architecturereview.ui;

import com.velmetia.architecturereview.ui.treemodel.TreeNode;
import com.velmetia.qvto.util.OccurrencesUtil;

import java.util.Arrays;

import org.eclipse.emf.common.util.DiagnosticException;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.uml2.uml.NamedElement;

public class CallHierarchyContentProvider implements ITreeContentProvider {

    @Override
    public void dispose() {

    }

    @Override
    public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {

    }

    @Override
    public Object[] getElements(Object inputElement) {
        if (inputElement instanceof TreeNode[]) {
            return Arrays.copyOf((TreeNode[]) inputElement, ((TreeNode[]) inputElement).length);
        } else {
            return new Object[0];
        }
    }

    @Override
    public Object[] getChildren(Object parentElement) {
        if (parentElement instanceof TreeNode) {
            return ((TreeNode) parentElement).getChildrenArray();
        } else {
            return new Object[0];
        }
    }

    @Override
    public Object getParent(Object element) {
        // Returning null means the viewer cannot reveal a node by walking up from it.
        return null;
    }

    @Override
    public boolean hasChildren(Object element) {
        if (element instanceof TreeNode) {
            return prepareChildren((TreeNode) element);
        } else {
            return false;
        }
    }

    /**
     * Adds a child node for every occurrence once; later calls answer from the children already
     * there.
     */
    private boolean prepareChildren(TreeNode root) {
        // Nodes marked as recursive endpoints are never expanded, which keeps a cyclic call chain
        // from growing the tree forever.
        if (root.isRecursiveEndpoint()) {
            return false;
        }
        if (root.getChildrenArray().length > 0) {
            return true;
        }
        try {
            boolean hasChildren = false;
            for (NamedElement occurence : OccurrencesUtil.getNamedElementOccurrences(root.getData())) {
                // Element has children
                TreeNode child = new TreeNode(occurence);
                root.addChild(child);
                // Runs after addChild so the child already has its parent and the ancestor walk
                // can start from it.
                testForRecursion(child);
                hasChildren = true;
            }
            return hasChildren;
        } catch (DiagnosticException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Tests whether one of the ancestors of the given node equals the node. If
     * so, the node is marked as recursive endpoint.
     * 
     * @param node
     *            the node to test
     * @return false if a recursion was found, true otherwise
     */
    private boolean testForRecursion(TreeNode node) {
        TreeNode currentNode = node.getParent();
        while (currentNode != null) {
            if (currentNode.equals(node)) { // In an ancestor node the element
                                            // was the same, a recursion has
                                            // occurred
                node.setRecursiveEndpoint(true);
                return false;
            } else {
                currentNode = currentNode.getParent();
            }
        }
        return true;
    }

}
