/*
 * Drives the call hierarchy table from the tree. When a non-root node is selected, it asks
 * ReverseEngineeringApi for the places inside the node's element that reference its parent's
 * element, and turns each place into a TableEntry row with the source text it covers. A
 * double-click on a node opens the first such place. The table viewer must be handed over through
 * setTableViewer; until then rows are computed and dropped. The label provider serves only as the
 * fallback text for a row.
 */
package com.velmetia.architecturereview.ui.listener;

import com.velmetia.architecturereview.ui.treemodel.TableEntry;
import com.velmetia.architecturereview.ui.treemodel.TreeNode;
import com.velmetia.codegen.api.SourceCodeRange;
import com.velmetia.codegen.reverse.api.ReverseEngineeringApi;

import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.emf.edit.provider.ComposedAdapterFactory;
import org.eclipse.emf.edit.ui.provider.AdapterFactoryLabelProvider;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TableViewer;

/**
 * Fills the table with the call sites of the selected caller inside its parent, and opens the
 * source of the first call on a double-click.
 */
public class CallHierarchyTreeListener implements ISelectionChangedListener, IDoubleClickListener {

    /**
     * Built from the factory given at construction and used only when a range's file cannot be
     * read.
     */
    private final AdapterFactoryLabelProvider labelProvider;

    private TableViewer tableViewer;

    public CallHierarchyTreeListener(ComposedAdapterFactory factory) {
        this.labelProvider = new AdapterFactoryLabelProvider(factory);
    }

    /**
     * Before this call, selection changes compute rows but show nothing.
     */
    public void setTableViewer(TableViewer tableViewer) {
        this.tableViewer = tableViewer;
    }

    @Override
    public void selectionChanged(SelectionChangedEvent event) {
        // This is null when the selection is empty or is not a TreeNode; the table is then cleared
        // with an empty list.
        TreeNode node = getSelectedNode(event.getSelection());
        List<TableEntry> entries = new ArrayList<TableEntry>();
        // The root calls nothing shown in the tree, so it has no call sites.
        if (node != null && node.getParent() != null) {
            // Each range gives one row, so a caller that references its parent twice shows two
            // rows.
            for (SourceCodeRange range : getCallRanges(node)) {
                entries.add(new TableEntry(node.getData(), range, getCallText(node, range)));
            }
        }
        if (tableViewer != null) {
            // The input is replaced on every selection change, so a deselect leaves the table
            // empty.
            tableViewer.setInput(entries);
        }
    }

    @Override
    public void doubleClick(DoubleClickEvent event) {
        TreeNode node = getSelectedNode(event.getSelection());
        // This is the same root check as for selection: a node without a parent has no range to
        // look up.
        if (node != null && node.getParent() != null) {
            List<SourceCodeRange> ranges = getCallRanges(node);
            if (!ranges.isEmpty()) {
                // Only the first range is opened; an empty list means no call was found and
                // nothing happens.
                SourceCodeRange range = ranges.get(0);
                ReverseEngineeringApi.INSTANCE.openSourceForCodeRange(range.getFile(), range.getStart(), range.getEnd());
            }
        }
    }

    private TreeNode getSelectedNode(ISelection selection) {
        if (selection instanceof IStructuredSelection
                && ((IStructuredSelection) selection).getFirstElement() instanceof TreeNode) {
            return (TreeNode) ((IStructuredSelection) selection).getFirstElement();
        }
        return null;
    }

    private List<SourceCodeRange> getCallRanges(TreeNode node) {
        // The child's element is searched for references to the parent's element, so in this tree
        // a child is a caller of its parent. Both callers check first that the parent exists.
        return ReverseEngineeringApi.INSTANCE.findRangeForElement(node.getData(), node.getParent().getData());
    }

    /**
     * The source text of the range, or the caller's label when the file cannot be read.
     */
    private String getCallText(TreeNode node, SourceCodeRange range) {
        // The whole file is read and decoded with the file's own charset, so that start and end
        // work as character offsets into the text.
        try (InputStream in = range.getFile().getContents()) {
            String text = new String(in.readAllBytes(), Charset.forName(range.getFile().getCharset()));
            // The call throws when the range lies outside the text, for example end 120 in a
            // 100-character file, and that case falls to the catch as well.
            return text.substring(range.getStart(), range.getEnd());
        } catch (Exception e) {
            // Any failure gives the caller's model label instead, so a row never lacks text.
            // Failures include a read error, an unknown charset or bad offsets.
            return labelProvider.getText(node.getData());
        }
    }
}
