/*
 * Fills the view's annotation area with text for the selected tree entry. On each tree selection
 * change, the comment holder is cleared and one figure is built for each text. A metric item gets
 * its description, an optional important-values note and its range, while a category gets its
 * description. The figures are then added in that order.
 */
package com.velmetia.architecturereview.metrics.views.controller;

import com.velmetia.architecturereview.metrics.model.ui.TableModelCategorie;
import com.velmetia.architecturereview.metrics.model.ui.TableModelItem;
import com.velmetia.architecturereview.metrics.views.MetricsView;
import com.velmetia.architecturereview.metrics.views.SimpleCommentFigure;

import java.util.LinkedList;
import java.util.List;

import org.eclipse.draw2d.GridData;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TreeSelection;

public class TreeViewerCommentsListener implements ISelectionChangedListener {

	private MetricsView metricsView;

	public TreeViewerCommentsListener(MetricsView metricsView) {
		super();
		this.metricsView = metricsView;
	}

	@Override
	public void selectionChanged(SelectionChangedEvent event) {
		// Selections that are not tree selections leave the holder as it was.
		if (event.getSelection() instanceof TreeSelection) {
			TreeSelection selection = (TreeSelection) event.getSelection();
			// Only the first element of a multi-selection is described.
			Object selectedElement = selection.getFirstElement();
			// Remove all previous set information from the annotations tab
			metricsView.getCommentHolder().removeAll();
			// Figures are collected first and then added in list order, each filling the width and
			// aligned to the top.
			List<SimpleCommentFigure> listOfComments = new LinkedList<SimpleCommentFigure>();
			// Add a new comment with the description
			if (selectedElement instanceof TableModelItem) {
				TableModelItem item = (TableModelItem) selectedElement;
				// Add metrics description
				SimpleCommentFigure descriptionFigure = new SimpleCommentFigure();
				descriptionFigure.setBodyText(item
						.getMetricDescription());
				// The description is added without a check on its text.
				listOfComments.add(descriptionFigure);
				// Add the important values description
				if (item
						.getImportantValuesDescription() != null
						&& item.getImportantValuesDescription()
								.length() > 0) {
					// Added only when the note is non-null and non-empty.
					SimpleCommentFigure valuesDescriptionFigure = new SimpleCommentFigure();
					valuesDescriptionFigure.setBodyText(item
							.getImportantValuesDescription());
					listOfComments.add(valuesDescriptionFigure);
				}
				// Add the metric range description
				SimpleCommentFigure rangeFigure = new SimpleCommentFigure();
				// The value of getMetricRange is appended after the fixed prefix "Range from ".
				rangeFigure.setBodyText("Range from "
						+ item.getMetricRange());
				listOfComments.add(rangeFigure);
			} else if (selectedElement instanceof TableModelCategorie) {
				SimpleCommentFigure categorieDescriptionFigure = new SimpleCommentFigure();
				categorieDescriptionFigure
						.setBodyText(((TableModelCategorie) selectedElement)
								.getCategorieDescription());
				// A category gets exactly one figure, its description.
				listOfComments.add(categorieDescriptionFigure);
			}
			// Add all comments to the annotation view
			for (SimpleCommentFigure currentCommentFigure : listOfComments)
				metricsView.getCommentHolder().add(
						currentCommentFigure,
						new GridData(GridData.FILL, GridData.BEGINNING, true,
								false));
		}
	}
}
