package com.velmetia.architecturereview.metrics.views.provider;

import com.velmetia.architecturereview.metrics.model.ui.TableModelCategorie;
import com.velmetia.architecturereview.metrics.model.ui.TableModelItem;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

/**
 * Column 0 shows the name of a category or item, column 1 the value of an item; categories have
 * no value.
 */
public class TreeViewLabelProvider extends LabelProvider implements ITableLabelProvider {

	public Image getColumnImage(Object element, int columnIndex) {
		// No column of this view shows an image.
		return null;
	}

	public String getColumnText(Object element, int columnIndex) {
		if (element instanceof TableModelCategorie) {
			return columnIndex == 0 ? ((TableModelCategorie) element).getCategorieName() : "";
		} else if (element instanceof TableModelItem) {
			TableModelItem item = (TableModelItem) element;
			// Every column other than 0 shows the value, not only column 1.
			if (columnIndex == 0)
				return item.getMetricName();
			// For example 3.0 shows as "3" and 0.4567 as "0.46", with the decimal sign of the
			// default locale.
			double value = item.getMetricValue();
			// Counts show as whole numbers, ratios with two decimals.
			return value == Math.rint(value) ? String.valueOf((long) value) : String.format("%.2f", value);
		} else
			return "";
	}
}
