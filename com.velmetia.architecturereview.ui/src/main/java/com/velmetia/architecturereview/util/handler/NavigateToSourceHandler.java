/*
 * Opens the source code for a selected tree node or table entry at a code range. A tree node gets
 * its range from the reverse engineering API, using its own data and its parent's data. A table
 * entry already carries its range. Both calls run directly in the calling thread.
 */
package com.velmetia.architecturereview.util.handler;

import com.velmetia.architecturereview.ui.treemodel.TableEntry;
import com.velmetia.architecturereview.ui.treemodel.TreeNode;
import com.velmetia.codegen.api.SourceCodeRange;
import com.velmetia.codegen.reverse.api.ReverseEngineeringApi;

import java.util.List;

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
		// A root node has no parent to pass to the range lookup, so selecting it opens nothing.
		if (node.getParent() != null) {
			final List<SourceCodeRange> ranges = ReverseEngineeringApi.INSTANCE.findRangeForElement(node.getData(), node.getParent().getData());
			// If several ranges match, only the first one is opened; an empty result does nothing.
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
		if (entry != null) {
			final SourceCodeRange range = entry.getSourceRange();
			ReverseEngineeringApi.INSTANCE.openSourceForCodeRange(range.getFile(), range.getStart(), range.getEnd());
		}
	}
}
