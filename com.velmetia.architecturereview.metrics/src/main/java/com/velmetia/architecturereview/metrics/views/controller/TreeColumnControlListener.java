/*
 * Keeps a tree column from shrinking below a fixed width: on each resize, a column narrower than
 * its target is set back to the target.
 */
package com.velmetia.architecturereview.metrics.views.controller;

import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.widgets.TreeColumn;

public class TreeColumnControlListener implements ControlListener {

	private int targetwidth;
	private TreeColumn column;

	public TreeColumnControlListener(TreeColumn column, int targetwidth) {

		this.targetwidth = targetwidth;
		this.column = column;
	}

	@Override
	public void controlMoved(ControlEvent e) {

	}

	@Override
	public void controlResized(ControlEvent e) {
		// For example, with a target of 225, dragging to 180 returns to 225, while 300 is kept.
		if (column.getWidth() < targetwidth)
			column.setWidth(targetwidth);
		
	}

}
