package com.velmetia.architecturereview.metrics.util.calculators;

import com.velmetia.architecturereview.metrics.util.calculators.conditions.ScopeCondition;

import java.util.Set;

import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.ElementImport;

/**
 * Contains helper methods for the calculator classes and some static Sets and counters.
 */
public class MetricsCalculationUtil {

	/**
	 * Static and shared by all calculators, so concurrent calculations interfere.
	 */
	public static double callCounter;
	/**
	 * In area numbers the depth counter is about located tree elements. In other words the depth counter means the tree depth here.
	 */
	public static double depthCounter;
	public static Set<String> elementNames;
	public static Set<Element> visited;

	public static Set<Element> elementsInScope;
	public static Set<Element> scopeOfOutSideElements;
	public static Set<Element> targetScope;

	/**
	 * Builds the scope of the passed element with the passed ScopeCondition object.
	 */
    public static void buildScope(Element element, ScopeCondition condition) {
		// The condition runs before the null check, so it must accept null.
		condition.runCondition(element);

		if (element == null) {
			return;
		}
		if (element.getOwnedElements().size() > 0) {
			for (Element child : element.getOwnedElements()) {
				if (child instanceof ElementImport) {
					// Only visited children are skipped; elements are never added here, so the
					// condition must add them to visited to stop cycles.
					if (!visited.contains(((ElementImport) child).getImportedElement())) {
						buildScope(((ElementImport) child).getImportedElement(), condition);
					}
				} else {
					if (!visited.contains(child)) {
						buildScope(child, condition);
					}
				}
			}
		}
	}

}
