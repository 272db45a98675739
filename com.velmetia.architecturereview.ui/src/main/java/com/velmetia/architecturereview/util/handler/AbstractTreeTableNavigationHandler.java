package com.velmetia.architecturereview.util.handler;

import com.velmetia.architecturereview.ui.treemodel.TableEntry;
import com.velmetia.architecturereview.ui.treemodel.TreeNode;
import com.velmetia.architecturereview.util.handler.selection.MultiPartSelection;
import com.velmetia.architecturereview.util.handler.selection.TreeTableSelectionProvider;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.handlers.HandlerUtil;

/**
 * Base of the handlers that act on the call hierarchy view: a selected tree node and a selected
 * table entry are handed to their own method.
 */
public abstract class AbstractTreeTableNavigationHandler extends AbstractArchitectureHandler {

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		// The context-menu selection is preferred because it is the one the command was started
		// from. Outside a menu it is null, so the current selection is used instead.
		ISelection selection = HandlerUtil.getActiveMenuSelection(event);
		if (selection == null) {
			selection = HandlerUtil.getCurrentSelection(event);
		}
		// The view's own provider holds both parts; the tree's selection is taken before the table's.
		if (selection instanceof MultiPartSelection) {
			MultiPartSelection parts = (MultiPartSelection) selection;
			selection = parts.getSelectionByKey(TreeTableSelectionProvider.TREE_SELECTION_KEY, IStructuredSelection.class);
			if (selection == null || selection.isEmpty()) {
				selection = parts.getSelectionByKey(TreeTableSelectionProvider.TABLE_SELECTION_KEY, IStructuredSelection.class);
			}
		}
		if (selection instanceof IStructuredSelection) {
			// Only the first element counts. Elements that are neither a TreeNode nor a TableEntry
			// are ignored without a message.
			Object selected = ((IStructuredSelection) selection).getFirstElement();
			if (selected instanceof TreeNode) {
				handleTreeNodeSelection((TreeNode) selected);
			} else if (selected instanceof TableEntry) {
				handleTableEntrySelection((TableEntry) selected);
			}
		}
		return null;
	}

	/**
	 * Called only with a non-null node, which is the first element of the chosen selection.
	 */
	protected abstract void handleTreeNodeSelection(TreeNode node);

	/**
	 * Called only with a non-null entry, and only when the chosen selection's first element is not
	 * a TreeNode.
	 */
	protected abstract void handleTableEntrySelection(TableEntry entry);
}
