/*
 * Adds an element to the shared outside-scope collection when the target scope lacks it, and marks
 * every element it receives as visited, whether or not it was added.
 */
package com.velmetia.architecturereview.metrics.util.calculators.conditions;

import com.velmetia.architecturereview.metrics.util.calculators.MetricsCalculationUtil;

import org.eclipse.uml2.uml.Element;

/*
 * Collects elements that lie outside the target scope
 */
public class OtherScopeCondition implements ScopeCondition {

	@Override
	public void runCondition(Element currentElement) {
		if (!MetricsCalculationUtil.targetScope
				.contains(currentElement)) {
			MetricsCalculationUtil.scopeOfOutSideElements
					.add(currentElement);
		}
		MetricsCalculationUtil.visited.add(currentElement);
	}

}
