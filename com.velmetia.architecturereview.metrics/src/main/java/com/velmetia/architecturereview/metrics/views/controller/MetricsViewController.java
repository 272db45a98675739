/*
 * Wires a metrics view to its data and listeners. initListeners creates the model element creator,
 * sets its table model as the tree input, and attaches the check box, tree selection and resize
 * listeners. refresh starts a metric calculation job only while the calculation check box is
 * active, canceling earlier jobs of the same name first. A table model change triggers a tree
 * refresh on the UI thread. refresh and aboutToDispose use the model creator made in
 * initListeners, so that must run first.
 */
package com.velmetia.architecturereview.metrics.views.controller;

import com.velmetia.architecturereview.metrics.model.ui.TableModelChangedListener;
import com.velmetia.architecturereview.metrics.util.ModelElementCreator;
import com.velmetia.architecturereview.metrics.views.MetricsView;

import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.PlatformUI;

public class MetricsViewController implements TableModelChangedListener {

	private ModelElementCreator modelCreator;

	private MetricsView metricsView;

	private CheckBoxListener checkBoxListener;
	private TreeViewerCommentsListener treeViewerCommentsListener;
	private TreeColumnControlListener treeNameColumnListener;
	private TreeColumnControlListener treeValueColumnListener;
	private LastColumnControlAdapter lastColumnAdapter;

	public MetricsViewController(MetricsView metricsView) {
		this.metricsView = metricsView;
	}

	public void initListeners() {
		checkBoxListener = new CheckBoxListener(getMetricsView());
		treeViewerCommentsListener = new TreeViewerCommentsListener(
				getMetricsView());
		// Minimum widths are 225 for the name column and 75 for the value column; a narrower
		// resize is set back to these values.
		treeNameColumnListener = new TreeColumnControlListener(getMetricsView()
				.getNameColumn(), 225);
		treeValueColumnListener = new TreeColumnControlListener(getMetricsView()
				.getValueColumn(), 75);
		lastColumnAdapter = new LastColumnControlAdapter(getMetricsView());
		
		// A new creator, and with it a new table model, is made on each call.
		modelCreator = new ModelElementCreator();
		// Add a listener to the view to get informed if the table model has
		// changed
		modelCreator.getTableModel().addTableModelChangedListener(
				this);
		// The table model is the tree input and is expanded fully right after being set.
		metricsView.getTreeViewer().setInput(
				modelCreator.getTableModel());
		// Expand the tree
		metricsView.getTreeViewer().expandAll();


		getMetricsView().getCheckBox().addSelectionListener(
				checkBoxListener);
		getMetricsView().getTreeViewer().addSelectionChangedListener(
				this.treeViewerCommentsListener);
		getMetricsView().getNameColumn().addControlListener(
				treeNameColumnListener);
		getMetricsView().getValueColumn().addControlListener(
				treeValueColumnListener);
		getMetricsView().getTreeViewer().getTree().addControlListener(
				lastColumnAdapter);

	}

	public MetricsView getMetricsView() {
		return this.metricsView;
	}

	public void setMetricsView(MetricsView metricsView) {
		this.metricsView = metricsView;
	}
	
	/**
	 * Does nothing while the check box is inactive; the selection is handed to the job unchanged.
	 */
	public void refresh(final ISelection sel) {
		if (metricsView.isCalculationCheckBoxIsActive()) {
			// Do the refresh in a job
			Job job = new MetricCalculationJob("Calculate Metrics",
					modelCreator, sel);
			// Cancel all other calculation jobs before scheduling the new one
			Job.getJobManager().cancel("Calculate Metrics");
			// The cancel just before this reaches earlier jobs through belongsTo, which compares
			// the family with the job name, so both strings must stay equal. The new job is not
			// yet scheduled when cancel runs, so it is not hit.
			job.schedule();
		}
	}
	
	/**
	 * The refresh is posted with asyncExec to run on the display thread, and it is skipped if the
	 * display is already disposed.
	 */
	public void tableModelChanged() {
		// Refresh the view
		if (!PlatformUI.getWorkbench().getDisplay().isDisposed())
			PlatformUI.getWorkbench().getDisplay().asyncExec(new Runnable() {
				public void run() {
					// The tree may be gone by the time the posted runnable runs, so its disposal
					// is checked again.
					if (!getMetricsView().getTreeViewer().getTree()
							.isDisposed())
						getMetricsView().getTreeViewer().refresh();
				}
			});
	}
	
	/**
	 * Detaches this controller from the table model so it gets no more change calls.
	 */
	public void aboutToDispose(){
		// Remove the listener
		modelCreator.getTableModel().removeTableModelChangedListener(
                    this);
	}
}
