/*
 * Reacts to toggling the view's calculation check box: checking it turns calculation on and
 * refreshes the view at once, while unchecking only turns it off.
 */
package com.velmetia.architecturereview.metrics.views.controller;

import com.velmetia.architecturereview.metrics.views.MetricsView;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Button;

public class CheckBoxListener implements SelectionListener {

	private MetricsView metricsView;

	public CheckBoxListener(MetricsView metricsView) {
		super();
		this.metricsView = metricsView;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		// The cast expects the event to come from a button, which is how the controller registers
		// this listener on the view's check box.
		Button button = (Button) e.widget;
		if (button.getSelection()) {
			metricsView.setCalculationCheckBoxIsActive(true);
			//also recalculate the values
			metricsView.refresh(true);
		} else {
			// No refresh here, so the values already shown stay as they are.
			metricsView.setCalculationCheckBoxIsActive(false);
		}
	}

	@Override
	public void widgetDefaultSelected(SelectionEvent e) {
	}

	
}
