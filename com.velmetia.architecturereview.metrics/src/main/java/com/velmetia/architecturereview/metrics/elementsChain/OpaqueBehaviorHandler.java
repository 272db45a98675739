/*
 * Claims opaque behaviors without counting anything: returning true marks them handled so they are
 * not passed to other handlers, while every other element returns false.
 */
package com.velmetia.architecturereview.metrics.elementsChain;

import com.velmetia.architecturereview.metrics.model.count.CountedNumbersProvider;
import com.velmetia.architecturereview.metrics.model.count.ElementMapper;

import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.OpaqueBehavior;

public class OpaqueBehaviorHandler implements ElementHandlerInterface {

	@Override
	public boolean handleElement(CountedNumbersProvider count, Element element,
			ElementMapper mapper) {
		if(element instanceof OpaqueBehavior){
			return true;
		}
		return false;
	}

}
