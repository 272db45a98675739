/*
 * Callback that TableModel calls after a finished metric update.
 */
package com.velmetia.architecturereview.metrics.model.ui;

public interface TableModelChangedListener {
	public void tableModelChanged();
}
