/*
 * Drives the call hierarchy commands end to end on the example workspace. Each test opens the
 * class diagram, selects an operation's box, runs a command by id, and then reads the view's
 * caller tree, its call-site table, or the editor the command activated. The helper show leaves
 * the view with exactly one root item for the chosen element, expanded one level, and child and
 * callers rely on that state. Image identity checks require that the view reuses its images across
 * refreshes and disposes of them when it closes.
 */
package com.velmetia.architecturereview.tests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velmetia.architecturereview.ui.CallHierarchyView;
import com.velmetia.architecturereview.ui.treemodel.TableEntry;
import com.velmetia.architecturereview.ui.treemodel.TreeNode;
import com.velmetia.diagrams.classdiagram.editor.ClassDiagramEditor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.jface.text.ITextSelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.texteditor.ITextEditor;
import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.NamedElement;
import org.junit.jupiter.api.Test;

public class CallHierarchyTest extends ExampleWorkspace {

	private static final String PREFIX = "com.velmetia.architecturereview.ui.";

	/**
	 * Runs showCallHierarchy on the element with the given URI fragment and polls until the tree
	 * exists and holds exactly one item, because the viewer may still be null or empty right after
	 * the command. The root's data must be the very element chosen. Expanding one level makes its
	 * caller nodes exist as tree items.
	 */
	private CallHierarchyView show(String id) throws Exception {
		ClassDiagramEditor editor = openDiagram();
		select(editor, id);
		execute(PREFIX + "showCallHierarchy", null);
		CallHierarchyView view = (CallHierarchyView) page().findView(CallHierarchyView.VIEW_ID);
		waitUntil(() -> view.getViewer() != null && view.getViewer().getTree().getItemCount() == 1);
		TreeNode root = (TreeNode) view.getViewer().getTree().getItem(0).getData();
		assertSame(element(id), root.getData());
		view.getViewer().expandToLevel(root, 1);
		return view;
	}

	/**
	 * Searches the root's direct children for the node whose data is the same instance as the
	 * resolved element, comparing by identity rather than equals. A missing caller fails the test
	 * and names the id.
	 */
	private TreeNode child(CallHierarchyView view, String id) {
		for (TreeNode child : ((TreeNode) view.getViewer().getTree().getItem(0).getData()).getChildrenArray()) {
			if (child.getData() == element(id)) {
				return child;
			}
		}
		throw new AssertionError("no caller " + id);
	}

	/**
	 * Maps a node's children to their elements in the children's order, so a test can compare the
	 * whole caller list at once.
	 */
	private static List<Element> callers(TreeNode node) {
		List<Element> callers = new ArrayList<Element>();
		for (TreeNode child : node.getChildrenArray()) {
			callers.add(child.getData());
		}
		return callers;
	}

	@Test
	public void showCallHierarchyListsCallersOnceAndTheirCallSites() throws Exception {
		CallHierarchyView view = show("Order_getTotal");
		TreeNode root = (TreeNode) view.getViewer().getTree().getItem(0).getData();
		view.getViewer().refresh();
		assertEquals("getTotal - example::orders::Order::getTotal", view.getViewer().getTree().getItem(0).getText().trim());
		// The list comparison checks that each caller appears exactly once, even though
		// InvoiceBilling_charge has two call sites (the two table rows below), and that the
		// callers come in this order.
		assertEquals(List.of(element("InvoiceBilling_charge"), element("OrderService_checkout")), callers(root));

		// Selecting a caller fills the table with one row per call site of that caller. Row 1 is
		// the second call inside InvoiceBilling_charge.
		view.getViewer().setSelection(new StructuredSelection(child(view, "InvoiceBilling_charge")));
		assertEquals(2, view.getTableViewer().getTable().getItemCount());
		TableEntry entry = (TableEntry) view.getTableViewer().getElementAt(1);
		assertEquals("order.getTotal()", entry.getCall());
		// Column 1 shows the call's source range as its start and end offsets joined by a
		// semicolon, for example 120;136 for a range from 120 to 136.
		assertEquals(entry.getSourceRange().getStart() + ";" + entry.getSourceRange().getEnd(),
				view.getTableViewer().getTable().getItem(1).getText(1));

		// one arrow image for every row and refresh, released with the view
		Image arrow = view.getTableViewer().getTable().getItem(0).getImage(0);
		view.getTableViewer().refresh();
		assertSame(arrow, view.getTableViewer().getTable().getItem(1).getImage(0));
		page().hideView(view);
		assertTrue(arrow.isDisposed());
	}

	@Test
	public void aRecursiveCallerIsMarkedAndNotExpanded() throws Exception {
		// InvoiceBilling_send is among its own callers, so one node under the root holds the root
		// element itself.
		CallHierarchyView view = show("InvoiceBilling_send");
		TreeNode self = child(view, "InvoiceBilling_send");
		assertTrue(self.isRecursiveEndpoint());
		// The content provider must report no children for that recursive node, so the tree ends
		// there instead of listing the same caller again beneath it.
		assertFalse(((org.eclipse.jface.viewers.ITreeContentProvider) view.getViewer().getContentProvider()).hasChildren(self));
		// Another caller of the same operation stays an ordinary node, so only the self-call is
		// marked here.
		assertFalse(child(view, "InvoiceBilling_charge").isRecursiveEndpoint());

		// the overlaid image is made once and released with the view
		TreeItem item = Arrays.stream(view.getViewer().getTree().getItem(0).getItems())
				.filter(candidate -> candidate.getData() == self).findFirst().get();
		// The tree item was found by the identity of its data, just as child finds nodes. Its
		// image is the overlaid one shown for a recursive endpoint.
		Image overlaid = item.getImage();
		view.getViewer().refresh();
		assertSame(overlaid, item.getImage());
		page().hideView(view);
		assertTrue(overlaid.isDisposed());
	}

	@Test
	public void refreshRebuildsFromTheRootAndClearsWhenTheRootIsDeleted() throws Exception {
		CallHierarchyView view = show("Order_getTotal");
		// The refresh command rebuilds the tree, so the old items are gone and the root node is
		// read and expanded anew. Two callers again show that the rebuild gives the same result.
		execute(PREFIX + "refreshCallHierarchy", null);
		waitUntil(() -> view.getViewer().getTree().getItemCount() == 1);
		TreeNode root = (TreeNode) view.getViewer().getTree().getItem(0).getData();
		view.getViewer().expandToLevel(root, 1);
		assertEquals(2, root.getChildrenArray().length);

		((NamedElement) element("Order_getTotal")).destroy();
		// The operation was just destroyed and is no longer in the model, so this refresh finds no
		// root and must leave the tree empty.
		execute(PREFIX + "refreshCallHierarchy", null);
		waitUntil(() -> view.getViewer().getTree().getItemCount() == 0);
	}

	@Test
	public void navigateToModelOpensTheDiagramWithTheCallerSelected() throws Exception {
		CallHierarchyView view = show("Order_getTotal");
		// as a click elsewhere and back: the view's selection provider is set after its first activation
		page().activate(page().getActiveEditor());
		page().activate(view);
		view.getViewer().setSelection(new StructuredSelection(child(view, "OrderService_checkout")));
		// With a caller node selected, navigating to the model must activate the class diagram
		// editor with that caller's box selected.
		execute(PREFIX + "navigateToModel", null);
		// Processes the UI events the navigation left queued before the active editor and its
		// selection are read.
		dispatch();
		ClassDiagramEditor editor = (ClassDiagramEditor) page().getActiveEditor();
		// The diagram's selection holds edit parts, so the element is reached through the selected
		// part's model.
		Object selected = ((IStructuredSelection) editor.getAdapter(GraphicalViewer.class).getSelection()).getFirstElement();
		assertSame(element("OrderService_checkout"), ((EditPart) selected).getModel());
	}

	@Test
	public void navigateToSourceSelectsTheCallOfTheNodeOrOfTheChosenRow() throws Exception {
		CallHierarchyView view = show("Order_getTotal");
		// as a click elsewhere and back: the view's selection provider is set after its first activation
		page().activate(page().getActiveEditor());
		page().activate(view);
		view.getViewer().setSelection(new StructuredSelection(child(view, "OrderService_checkout")));
		// With only a tree node chosen, navigation opens the caller's Java file and selects
		// exactly the text of its call to the root operation.
		execute(PREFIX + "navigateToSource", null);
		ITextEditor editor = (ITextEditor) page().getActiveEditor();
		assertEquals("OrderService.java", editor.getEditorInput().getName());
		assertEquals("order.getTotal()", ((ITextSelection) editor.getSelectionProvider().getSelection()).getText());

		page().activate(view);
		view.getViewer().setSelection(new StructuredSelection(child(view, "InvoiceBilling_charge")));
		TableEntry second = (TableEntry) view.getTableViewer().getElementAt(1);
		// Once a table row is chosen, navigation uses that row's call site, so the editor's
		// selection starts at the second row's start offset.
		view.getTableViewer().setSelection(new StructuredSelection(second));
		execute(PREFIX + "navigateToSource", null);
		editor = (ITextEditor) page().getActiveEditor();
		assertEquals("InvoiceBilling.java", editor.getEditorInput().getName());
		assertEquals(second.getSourceRange().getStart(), ((ITextSelection) editor.getSelectionProvider().getSelection()).getOffset());

		page().activate(view);
		view.getTableViewer().getTable().setSelection(0);
		// Selecting row 0 and firing a default-selection event imitates a double click, which
		// navigates without the command. The tree still has InvoiceBilling_charge selected, so the
		// table still lists its rows.
		view.getTableViewer().getTable().notifyListeners(SWT.DefaultSelection, new Event());
		TableEntry first = (TableEntry) view.getTableViewer().getElementAt(0);
		editor = (ITextEditor) page().getActiveEditor();
		assertEquals(first.getSourceRange().getStart(), ((ITextSelection) editor.getSelectionProvider().getSelection()).getOffset());
	}
}
