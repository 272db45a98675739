/*
 * One action per UML element; implementations update shared scope collections.
 */
package com.velmetia.architecturereview.metrics.util.calculators.conditions;

import org.eclipse.uml2.uml.Element;

public interface ScopeCondition {

	public void runCondition(Element currentElement);
			  
}
