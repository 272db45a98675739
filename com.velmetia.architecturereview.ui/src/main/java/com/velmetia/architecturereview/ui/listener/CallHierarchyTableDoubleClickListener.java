/*
 * Reads the first element of the table's structured selection and, when it is a TableEntry row,
 * passes that row's stored file and start and end offsets to ReverseEngineeringApi to open and
 * select it.
 */
package com.velmetia.architecturereview.ui.listener;

import com.velmetia.architecturereview.ui.treemodel.TableEntry;
import com.velmetia.codegen.api.SourceCodeRange;
import com.velmetia.codegen.reverse.api.ReverseEngineeringApi;

import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.IStructuredSelection;

/**
 * Opens the source of the double-clicked call site with its range selected.
 */
public class CallHierarchyTableDoubleClickListener implements IDoubleClickListener {

    @Override
    public void doubleClick(DoubleClickEvent event) {
        // With several rows selected only the first opens, and other element types are ignored.
        Object selected = ((IStructuredSelection) event.getSelection()).getFirstElement();
        if (selected instanceof TableEntry) {
            SourceCodeRange range = ((TableEntry) selected).getSourceRange();
            // The range was stored when CallHierarchyTreeListener built the row, so no new lookup
            // happens here.
            ReverseEngineeringApi.INSTANCE.openSourceForCodeRange(range.getFile(), range.getStart(), range.getEnd());
        }
    }
}
