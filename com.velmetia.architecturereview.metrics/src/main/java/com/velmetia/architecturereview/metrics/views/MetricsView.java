package com.velmetia.architecturereview.metrics.views;

import com.velmetia.architecturereview.metrics.views.controller.MetricsViewController;
import com.velmetia.architecturereview.metrics.views.provider.TreeViewContentProvider;
import com.velmetia.architecturereview.metrics.views.provider.TreeViewLabelProvider;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.LightweightSystem;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeColumn;
import org.eclipse.ui.views.properties.tabbed.AbstractPropertySection;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;

/**
 * This Metric property section is responsible to hold the visualization of the
 * Metric
 */
public class MetricsView extends AbstractPropertySection {

	/**
	 * Static, so the checkbox state is kept across every instance of this section and restored
	 * when controls are recreated.
	 */
	private static boolean calculationCheckBoxIsActive = false;
	private Figure commentHolder;
	private Tree tree;
	private MetricsViewController controller;
	private TreeViewer treeViewer;
	private Button checkBox;
	private TreeColumn nameColumn;
	private TreeColumn valueColumn;
	private ISelection currentSelection;

	/**
	 * @see org.eclipse.ui.views.properties.tabbed.ISection#createControls(org.
	 *      eclipse.swt.widgets.Composite,
	 *      org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage)
	 */
	@Override
	public void createControls(Composite parent, TabbedPropertySheetPage aTabbedPropertySheetPage) {

		// The controller is created before any widget exists; its listeners are attached only at
		// the end, once all controls are built.
		controller = new MetricsViewController(this);
		super.createControls(parent, aTabbedPropertySheetPage);

		Composite wrapComposite = getWidgetFactory().createComposite(parent, SWT.NONE);

		GridLayout layoutwrapper = new GridLayout(1, false);
		wrapComposite.setLayout(layoutwrapper);

		setCheckBox(getWidgetFactory().createButton(wrapComposite, "Activate Metric Calculation", SWT.CHECK));

		Composite compTable = getWidgetFactory().createComposite(wrapComposite, SWT.NONE);
		GridData compTableData = new GridData(GridData.FILL_VERTICAL);
		compTableData.grabExcessHorizontalSpace = true;
		compTableData.horizontalAlignment = GridData.FILL;
		// Width hint keeps the tree and comment canvas from collapsing when the property page is
		// narrow.
		compTableData.widthHint = 450;
		compTable.setLayoutData(compTableData);
		compTable.setLayout(new GridLayout(2, false));

		// Create a new Tree in the view
		tree = getWidgetFactory().createTree(compTable, SWT.H_SCROLL);
		tree.setHeaderVisible(true);
		tree.setLinesVisible(true);

		setTreeViewer(new TreeViewer(tree));
		getTreeViewer().setContentProvider(new TreeViewContentProvider());
		getTreeViewer().setLabelProvider(new TreeViewLabelProvider());

		GridData gridDataTree = new GridData(GridData.FILL_BOTH);
		gridDataTree.widthHint = 300;
		getTreeViewer().getTree().setLayoutData(gridDataTree);

		// Column order matters: the first column holds names and the second holds values.
		setNameColumn(new TreeColumn(tree, SWT.LEFT));
		setValueColumn(new TreeColumn(tree, SWT.LEFT));

		getNameColumn().setWidth(225);
		getNameColumn().setText("Name");
		getValueColumn().setWidth(75);
		getValueColumn().setText("Value");

		// Draw2d canvas beside the tree that shows comment figures; it takes the leftover space
		// with at least 150 pixels.
		Canvas canvas = new Canvas(compTable, SWT.NONE);
		canvas.setBackground(compTable.getBackground());
		GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, true);
		gridData.minimumWidth = 150;
		canvas.setLayoutData(gridData);

		setCommentHolder(new Figure());
		getCommentHolder().setLayoutManager(new org.eclipse.draw2d.GridLayout(1, false));
		LightweightSystem ls = new LightweightSystem(canvas);
		ls.setContents(getCommentHolder());

		// Listeners are attached last, so setting the checkbox from the saved state below is done
		// after they exist.
		controller.initListeners();
		getCheckBox().setSelection(calculationCheckBoxIsActive);
	}

	/**
	 * @see org.eclipse.ui.views.properties.tabbed.ISection#refresh()
	 */
	public void refresh(boolean force) {
		// Identity comparison: a new selection object triggers a rebuild even if it is equal,
		// while the same object is ignored unless forced.
		if (force || (currentSelection != super.getSelection())) {
			
			// This condition avoids the recreation of the tree that leaves the user with the selected node
			// if the user select the main parent of the tree, we expect it for the tree
			// but when the user select objects inside the tree it stays with the same value while aren't
			// modify that same object 
			currentSelection = super.getSelection();
			controller.refresh(currentSelection); 
		}
	}

	/**
	 * Refreshes only when the selection has changed
	 */
	public void refresh() {
		refresh(false);
	}
	
	public TreeViewer getTreeViewer() {
		return treeViewer;
	}

	public void setTreeViewer(TreeViewer treeViewer) {
		this.treeViewer = treeViewer;
	}

	public Button getCheckBox() {
		return checkBox;
	}

	public void setCheckBox(Button checkBox) {
		this.checkBox = checkBox;
	}

	public boolean isCalculationCheckBoxIsActive() {
		return calculationCheckBoxIsActive;
	}

	/**
	 * This method is used to keep the state of the check box of the view active
	 * when the user interact with it
	 * 
	 * @param newActiveState
	 *            The new state of the checkbox
	 */
	public void setCalculationCheckBoxIsActive(boolean newActiveState) {
		calculationCheckBoxIsActive = newActiveState;
	}

	public Figure getCommentHolder() {
		return commentHolder;
	}

	public void setCommentHolder(Figure commentHolder) {
		this.commentHolder = commentHolder;
	}

	public TreeColumn getNameColumn() {
		return nameColumn;
	}

	public void setNameColumn(TreeColumn nameColumn) {
		this.nameColumn = nameColumn;
	}

	public TreeColumn getValueColumn() {
		return valueColumn;
	}

	public void setValueColumn(TreeColumn valueColumn) {
		this.valueColumn = valueColumn;
	}
	
	@Override
	public void dispose() {
	    // The controller is null if the controls were never created.
	    if (controller != null) {
			controller.aboutToDispose();
		}
		super.dispose();
	}
}
