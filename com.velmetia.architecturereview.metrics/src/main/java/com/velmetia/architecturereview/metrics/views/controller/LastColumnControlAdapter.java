package com.velmetia.architecturereview.metrics.views.controller;

import com.velmetia.architecturereview.metrics.views.MetricsView;

import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.widgets.TreeColumn;

/**
 * When the tree is resized, the last column takes the width the name column leaves; the column's
 * own listener keeps it from going below its minimum.
 */
public class LastColumnControlAdapter extends ControlAdapter {

	private MetricsView metricsView;

	public LastColumnControlAdapter(MetricsView metricsView) {
		this.metricsView = metricsView;
	}

	@Override
	public void controlResized(ControlEvent e) {
		TreeColumn valueColumn = metricsView.getValueColumn();
		int rest = metricsView.getTreeViewer().getTree().getClientArea().width
				- metricsView.getNameColumn().getWidth();
		// Clamped at zero: a 300-wide name column in a 250-wide tree gives width 0 rather than
		// -50.
		valueColumn.setWidth(Math.max(rest, 0));
	}
}
