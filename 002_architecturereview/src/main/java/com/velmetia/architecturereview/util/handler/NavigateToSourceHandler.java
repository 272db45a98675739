package com.velmetia.architecturereview.util.handler;

import com.velmetia.architecturereview.ui.CallHierarchyView;
import com.velmetia.architecturereview.ui.treemodel.TableEntry;
import com.velmetia.architecturereview.ui.treemodel.TreeNode;
import com.velmetia.codegen.api.SourceCodeRange;
import com.velmetia.codegen.reverse.api.ReverseEngineeringApi;

import java.util.List;

import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;

/**
 * Handler to navigate from the tree to the source.
 * 
 * 
 */
public class NavigateToSourceHandler extends AbstractTreeTableNavigationHandler {

	/* (non-Javadoc)
	 * @see com.velmetia.architecturereview.util.handler.AbstractTreeTableNavigationHandler#handleTreeNodeSelection(com.velmetia.architecturereview.ui.treemodel.TreeNode)
	 */
	@Override
	protected void handleTreeNodeSelection(final TreeNode node) {
		// A root node has no parent, so nothing is opened for it; the range lookup needs both the
		// element and its parent's data.
		if (node.getParent() != null) {
			final List<SourceCodeRange> ranges = ReverseEngineeringApi.INSTANCE.findRangeForElement(node.getData(), node.getParent().getData());
			// An empty result opens nothing; when several ranges match, only the first is used.
			if (ranges.size() > 0) {
				final SourceCodeRange range = ranges.get(0);
				ReverseEngineeringApi.INSTANCE.openSourceForCodeRange(range.getFile(), range.getStart(), range.getEnd());
			}
		}
	}

	/* (non-Javadoc)
	 * @see com.velmetia.architecturereview.util.handler.AbstractTreeTableNavigationHandler#handleTableEntrySelection(com.velmetia.architecturereview.ui.treemodel.TableEntry)
	 */
	@Override
	protected void handleTableEntrySelection(final TableEntry entry) {
		// One-element array so the anonymous Runnable can hand a value back; syncExec finishes
		// before the result is read.
		final Object[] result = new Object[1];
		// Workbench and viewer state may only be read on the UI thread, hence the blocking
		// syncExec.
		Display.getDefault().syncExec(new Runnable() {
			@Override
			public void run() {
				final CallHierarchyView view = (CallHierarchyView) PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage()
						.findView("com.velmetia.architecturereview.ui.callhierarchyview");
				// The entry passed in is not used; the first row of the call hierarchy table is
				// opened instead.
				result[0] = view.getTableViewer().getElementAt(0);
			}
		});
		// Guards against an empty table (null) and against rows that are not TableEntry instances.
		if (result[0] != null && result[0] instanceof TableEntry) {
			final TableEntry tableEntry = (TableEntry) result[0];
			final SourceCodeRange range = tableEntry.getSourceRange();
			ReverseEngineeringApi.INSTANCE.openSourceForCodeRange(range.getFile(), range.getStart(), range.getEnd());
		}
	}
}
