package com.velmetia.architecturereview.util.handler.selection;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;

/**
 * Tree table selection provider enables handlers that use a selection to handle the selections of the tree and of the table selections.
 * 
 * 
 */
public class TreeTableSelectionProvider implements ISelectionProvider {

	/**
	 * Keys under which tree and table selections are stored in the shared MultiPartSelection.
	 */
	public static final String TREE_SELECTION_KEY = "selection_tree";
	public static final String TABLE_SELECTION_KEY = "selection_table";

	private MultiPartSelection selection;
	/**
	 * The tree side starts active, so selections go under the tree key until
	 * setIsTreeActive(false) is called.
	 */
	private boolean isTreeActive = true;
	private List<ISelectionChangedListener> selectionChangedListener;

	/**
	 * Standard constructor.
	 */
	public TreeTableSelectionProvider() {
		this.selection = new MultiPartSelection();
		this.selectionChangedListener = new ArrayList<ISelectionChangedListener>();
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.ISelectionProvider#addSelectionChangedListener(org.eclipse.jface.viewers.ISelectionChangedListener)
	 */
	@Override
	public void addSelectionChangedListener(ISelectionChangedListener listener) {
		// Adding the same listener again has no effect, so it is notified only once per change.
		if (!this.selectionChangedListener.contains(listener)) {
			this.selectionChangedListener.add(listener);
		}
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.ISelectionProvider#getSelection()
	 */
	@Override
	public ISelection getSelection() {
		// Always returns the same combined object, never the single selection that was last set.
		return this.selection;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.ISelectionProvider#removeSelectionChangedListener(org.eclipse.jface.viewers.ISelectionChangedListener)
	 */
	@Override
	public void removeSelectionChangedListener(ISelectionChangedListener listener) {
		this.selectionChangedListener.remove(listener);

	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.ISelectionProvider#setSelection(org.eclipse.jface.viewers.ISelection)
	 */
	@Override
	public void setSelection(ISelection newSelection) {
		// The key depends on which side is active when the call is made; the other side's stored
		// selection is kept.
		if (isTreeActive) {
			selection.putSelection(TREE_SELECTION_KEY, newSelection);
		} else {
			selection.putSelection(TABLE_SELECTION_KEY, newSelection);
		}
		for (final ISelectionChangedListener listener : this.selectionChangedListener) {
			// Listeners receive only the new part selection, not the combined one; each listener
			// gets its own event.
			listener.selectionChanged(new SelectionChangedEvent(this, newSelection));
		}
	}

	/**
	 * Indicates if the tree view or the table view is currently active.
	 * 
	 * @param isTreeActive
	 *            whether the tree is active
	 */
	public void setIsTreeActive(final boolean isTreeActive) {
		this.isTreeActive = isTreeActive;
	}
}
