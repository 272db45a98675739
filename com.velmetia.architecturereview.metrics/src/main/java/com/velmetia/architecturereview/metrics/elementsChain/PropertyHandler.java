/*
 * Counts UML properties as fields, but only those with a non-empty label; unlabeled properties are
 * still returned as handled, so they are consumed without changing any count.
 */
package com.velmetia.architecturereview.metrics.elementsChain;

import com.velmetia.architecturereview.metrics.model.count.CountedNumbersProvider;
import com.velmetia.architecturereview.metrics.model.count.ElementMapper;

import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.Property;

public class PropertyHandler implements ElementHandlerInterface {

	@Override
	public boolean handleElement(CountedNumbersProvider count, Element element,
			ElementMapper mapper) {
		if(element instanceof Property){
			Property property = (Property) element;
			if((property.getLabel() != null && !property.getLabel().equals(""))){
				count.incrementFields();
			}
			return true;
		}
		return false;
	}

}
