/*
 * Stand-in for the host modeling tool: lets the tabbed Properties view pick its sections by the
 * type of the UML element an edit part shows.
 */
package com.velmetia.diagrams.classdiagram.editor;

import org.eclipse.gef.EditPart;
import org.eclipse.ui.views.properties.tabbed.ITypeMapper;

public class ElementTypeMapper implements ITypeMapper {

	@Override
	public Class<?> mapType(Object object) {
		return object instanceof EditPart ? ((EditPart) object).getModel().getClass() : object.getClass();
	}
}
