/*
 * Presents the metrics table model as a tree, with the model's categories at the root and each
 * category's model items below it. A Set is also accepted as a parent, and its members become
 * children. Items report their category as parent, and all other elements report none.
 */
package com.velmetia.architecturereview.metrics.views.provider;

import com.velmetia.architecturereview.metrics.model.ui.TableModel;
import com.velmetia.architecturereview.metrics.model.ui.TableModelCategorie;
import com.velmetia.architecturereview.metrics.model.ui.TableModelItem;

import java.util.Set;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

public class TreeViewContentProvider implements ITreeContentProvider {

	public void dispose() {
	}

	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
	}

	/**
	 * Anything other than a category or a Set yields an empty array, never null.
	 */
	public Object[] getChildren(Object parentElement) {
		if (parentElement instanceof TableModelCategorie) {
			return ((TableModelCategorie) parentElement).getModelItems()
					.toArray();
		} else if (parentElement instanceof Set<?>) {
			return ((Set<?>) parentElement).toArray();
		} else
			return new Object[0];
	}

	public Object getParent(Object element) {
		// Categories get null, so the viewer treats them as roots.
		if (element instanceof TableModelItem) {
			return ((TableModelItem) element).getCategorie();
		} else
			return null;
	}

	/**
	 * Matches getChildren: true only for a non-empty Set or a category with items.
	 */
	public boolean hasChildren(Object element) {
		if (element instanceof Set<?>) {
			if (((Set<?>) element).size() > 0)
				return true;
			else
				return false;
		} else if (element instanceof TableModelCategorie) {
			if (((TableModelCategorie) element).getModelItems().size() > 0)
				return true;
			else
				return false;
		} else
			return false;
	}

	public Object[] getElements(Object inputElement) {
		if (inputElement instanceof TableModel) {
			return ((TableModel) inputElement).getAllModelCategories()
					.toArray();
		}
		// Input other than a TableModel falls back to getChildren, so a Set input shows its
		// members as roots.
		return getChildren(inputElement);
	}
}
