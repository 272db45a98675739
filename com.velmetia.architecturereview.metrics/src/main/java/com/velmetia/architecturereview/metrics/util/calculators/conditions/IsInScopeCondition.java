/*
 * Puts a UML element into the shared in-scope collection of MetricsCalculationUtil, using the
 * imported element in place of an element import, and marks the element as visited.
 */
package com.velmetia.architecturereview.metrics.util.calculators.conditions;

import com.velmetia.architecturereview.metrics.util.calculators.MetricsCalculationUtil;

import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.ElementImport;

/*
 * Adds the element, or the element it imports, to the elements in scope
 */
public class IsInScopeCondition implements ScopeCondition {

	@Override
	public void runCondition(Element currentElement) {
		
		if (currentElement == null) {
			return;
		}
		if (currentElement instanceof ElementImport) {
			MetricsCalculationUtil.elementsInScope.add(((ElementImport) currentElement).getImportedElement());	
		} else {
			MetricsCalculationUtil.elementsInScope.add(currentElement);	
		}

		// The original element, even for an import, is what goes into visited; this step is
		// skipped when its owned-element list is null.
		if (currentElement.getOwnedElements() == null) {
			return;
		}
		MetricsCalculationUtil.visited.add(currentElement);
	}

}
