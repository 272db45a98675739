/*
 * Stand-in for the host modeling tool: adapts the class diagram's edit parts to the UML element
 * they show.
 */
package com.velmetia.diagrams.classdiagram.editor;

import org.eclipse.core.runtime.IAdapterFactory;
import org.eclipse.gef.EditPart;
import org.eclipse.uml2.uml.Element;

public class ElementAdapterFactory implements IAdapterFactory {

	@Override
	public <T> T getAdapter(Object adaptableObject, Class<T> adapterType) {
		Object model = ((EditPart) adaptableObject).getModel();
		return adapterType.isInstance(model) ? adapterType.cast(model) : null;
	}

	@Override
	public Class<?>[] getAdapterList() {
		return new Class<?>[] { Element.class };
	}
}
