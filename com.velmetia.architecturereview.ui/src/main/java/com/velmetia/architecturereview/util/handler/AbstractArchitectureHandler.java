package com.velmetia.architecturereview.util.handler;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.runtime.Adapters;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.handlers.HandlerUtil;
import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.Namespace;

/**
 * Base of the architecture review handlers: reads the UML element of the current selection.
 */
public abstract class AbstractArchitectureHandler extends AbstractHandler {

	/**
	 * @return the first selected object as a UML element, directly or through its adapter, or null
	 */
	protected Element getSelectedElement(ExecutionEvent event) {
		ISelection selection = HandlerUtil.getCurrentSelection(event);
		if (selection instanceof IStructuredSelection) {
			// Only the first element of a multi-selection is used. Adapters.adapt returns it
			// directly when it already is an Element, and otherwise asks its adapters.
			return Adapters.adapt(((IStructuredSelection) selection).getFirstElement(), Element.class);
		}
		return null;
	}

	/**
	 * @return the selected element if it is a namespace, else the nearest namespace that owns it,
	 *         or null if the selection is no UML element
	 */
	protected Namespace getSelectedNamespace(ExecutionEvent event) {
		Element element = getSelectedElement(event);
		// Walks up the containment. An element with no namespace above it ends at null, which the
		// cast below passes through.
		while (element != null && !(element instanceof Namespace)) {
			element = element.getOwner();
		}
		return (Namespace) element;
	}
}
