/*
 * Opens the class diagram for the model element behind a selected tree node or table entry by
 * passing the item's data to the class diagram API. Both overrides defer this call with
 * Display.asyncExec, so the diagram opens later on the SWT UI thread.
 */
package com.velmetia.architecturereview.util.handler;

import com.velmetia.architecturereview.ui.treemodel.TableEntry;
import com.velmetia.architecturereview.ui.treemodel.TreeNode;
import com.velmetia.diagrams.classdiagram.api.ClassDiagramAPI;

import org.eclipse.swt.widgets.Display;

/**
 * Handler to navigate from the tree to the UML model representation.
 * 
 * 
 */
public class NavigateToModelHandler extends AbstractTreeTableNavigationHandler {

	/* (non-Javadoc)
	 * @see com.velmetia.architecturereview.util.handler.AbstractTreeTableNavigationHandler#handleTreeNodeSelection(com.velmetia.architecturereview.ui.treemodel.TreeNode)
	 */
	@Override
	protected void handleTreeNodeSelection(final TreeNode node) {
		// The parameter is final so that the anonymous runnable can capture it, and the method
		// returns before the diagram is opened.
		Display.getDefault().asyncExec(new Runnable() {
			@Override
			public void run() {
				ClassDiagramAPI.INSTANCE.openClassDiagramForElement(node
						.getData());
			}
		});
	}

	/* (non-Javadoc)
	 * @see com.velmetia.architecturereview.util.handler.AbstractTreeTableNavigationHandler#handleTableEntrySelection(com.velmetia.architecturereview.ui.treemodel.TableEntry)
	 */
	@Override
	protected void handleTableEntrySelection(final TableEntry entry) {
		Display.getDefault().asyncExec(new Runnable() {
			@Override
			public void run() {
				ClassDiagramAPI.INSTANCE.openClassDiagramForElement(entry
						.getData());
			}
		});
	}
}
