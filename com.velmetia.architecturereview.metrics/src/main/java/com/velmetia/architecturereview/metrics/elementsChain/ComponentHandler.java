/*
 * Counts UML components: a matching element raises the component tally and is reported handled,
 * while anything else returns false so another handler in the chain can take it.
 */
package com.velmetia.architecturereview.metrics.elementsChain;

import com.velmetia.architecturereview.metrics.model.count.CountedNumbersProvider;
import com.velmetia.architecturereview.metrics.model.count.ElementMapper;

import org.eclipse.uml2.uml.Component;
import org.eclipse.uml2.uml.Element;

public class ComponentHandler implements ElementHandlerInterface {

	@Override
	public boolean handleElement(CountedNumbersProvider count, Element element,
			ElementMapper mapper) {
		if(element instanceof Component){
			count.incrementComponents();
			return true;
		}
		return false;
	}

}
