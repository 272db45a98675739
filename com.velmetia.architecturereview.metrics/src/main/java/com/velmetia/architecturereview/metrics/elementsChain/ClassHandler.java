/*
 * Tallies UML classes for the handler chain: each matching element raises the class count, and the
 * abstract-class count too when abstract. When the model holds source-code ranges, it also goes
 * through the shared calculator's hierarchy step.
 */
package com.velmetia.architecturereview.metrics.elementsChain;

import com.velmetia.architecturereview.metrics.model.count.CountedNumbersProvider;
import com.velmetia.architecturereview.metrics.model.count.ElementMapper;

import org.eclipse.uml2.uml.Element;

public class ClassHandler implements ElementHandlerInterface {

	@Override
	public boolean handleElement(CountedNumbersProvider count, Element element,
			ElementMapper mapper) {
		if(element instanceof org.eclipse.uml2.uml.Class){
			count.incrementClasses();
			if(((org.eclipse.uml2.uml.Class)element).isAbstract()) {
				count.incrementAbstractClasses();
			}
			if(mapper.getModel().getAllSourceCodeRanges().size() > 0) {
				metricsCalculator.calcHierarchies(mapper, (org.eclipse.uml2.uml.Class)element, count);
			}
			return true;
		}
		// Not a class, so false hands the element on.
		return false;
	}

}
