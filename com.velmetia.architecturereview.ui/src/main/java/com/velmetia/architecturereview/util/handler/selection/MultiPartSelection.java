package com.velmetia.architecturereview.util.handler.selection;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.jface.viewers.ISelection;

/**
 * Representation of a selection reaching over multiple workbench parts.
 * 
 *
 */
public class MultiPartSelection implements ISelection {

	/**
	 * Maps a part key to the selection last reported for that part; a new put under the same key
	 * replaces the old one.
	 */
	private Map<String, ISelection> selectionMap;
	
	public MultiPartSelection() {
		selectionMap = new HashMap<String, ISelection>();
	}
	
	/**
	 * Set a new selection by key.
	 * 
	 * @param key the key
	 * @param selection the input selection
	 */
	public void putSelection(final String key, final ISelection selection) {
		selectionMap.put(key, selection);
	}
	
	/**
	 * Returns the selection keyed by a certain identifier. The selection is
	 * only returned if it is of the expected type.
	 * 
	 * @param key the key
	 * @param expectedResultClass the expected type
	 * @return the selection
	 */
	public <T extends ISelection> T getSelectionByKey(final String key, final Class<T> expectedResultClass) {
		// Returns null for an unknown key or a type mismatch; a key mapped to null would fail at
		// getClass.
		if (selectionMap.containsKey(key)) {
			final ISelection result = selectionMap.get(key);
			// Subtypes are accepted: asking for ISelection returns any stored selection.
			if (expectedResultClass.isAssignableFrom(result.getClass())) {
				return expectedResultClass.cast(result);
			}
		}
		return null;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.ISelection#isEmpty()
	 */
	@Override
	public boolean isEmpty() {
		// Empty only if no key was ever put; a key holding an empty selection still counts as
		// content.
		return selectionMap.isEmpty();
	}
}
