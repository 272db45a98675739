/*
 * Counts UML operations as methods and decides which of them also count as abstract. When
 * source-code ranges exist, it runs the shared calculator's relation step and then its
 * coupling-dispersion step on the same counter.
 */
package com.velmetia.architecturereview.metrics.elementsChain;

import com.velmetia.architecturereview.metrics.model.count.CountedNumbersProvider;
import com.velmetia.architecturereview.metrics.model.count.ElementMapper;

import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.Interface;
import org.eclipse.uml2.uml.Operation;

public class OperationHandler implements ElementHandlerInterface {

	@Override
	public boolean handleElement(CountedNumbersProvider count, Element element,
			ElementMapper mapper) {
		if(element instanceof Operation){
			count.incrementMethods();
			Operation op = (Operation) element;
			// A non-flagged interface operation with zero methods still raises both the method and
			// abstract-method tallies, while a non-flagged class operation raises only the method
			// tally.
			if(op.isAbstract()) {
				count.incrementAbstractMethods();
			} else if(op.eContainer() instanceof Interface && op.getMethods().size() == 0) {
				//count as abstract, if it is an operation of a java interface without implementation
				count.incrementAbstractMethods();
			}
			if(mapper.getModel().getAllSourceCodeRanges().size() > 0) {
				metricsCalculator.calcRelation(mapper, op, count);
				metricsCalculator.calcCouplingDispersion(mapper, op, count);
			}
			return true;
		}
		return false;
	}

}
