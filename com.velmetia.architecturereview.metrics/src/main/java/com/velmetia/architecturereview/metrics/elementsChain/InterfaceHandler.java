/*
 * Counts UML interfaces and, when the model has any source-code ranges, runs the shared
 * calculator's hierarchy step on them; unlike classes, no abstract count is kept, and
 * non-interfaces return false.
 */
package com.velmetia.architecturereview.metrics.elementsChain;

import com.velmetia.architecturereview.metrics.model.count.CountedNumbersProvider;
import com.velmetia.architecturereview.metrics.model.count.ElementMapper;

import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.Interface;

public class InterfaceHandler implements ElementHandlerInterface {

	@Override
	public boolean handleElement(CountedNumbersProvider count, Element element,
			ElementMapper mapper) {
		if(element instanceof Interface){
			count.incrementInterfaces();
			if(mapper.getModel().getAllSourceCodeRanges().size() > 0) {
				metricsCalculator.calcHierarchies(mapper, (Interface)element, count);
			}
			return true;
		}
		return false;
	}

}
