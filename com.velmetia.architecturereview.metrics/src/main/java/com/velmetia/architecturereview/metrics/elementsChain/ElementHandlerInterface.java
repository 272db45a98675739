package com.velmetia.architecturereview.metrics.elementsChain;

import com.velmetia.architecturereview.metrics.model.count.CountedNumbersProvider;
import com.velmetia.architecturereview.metrics.model.count.ElementMapper;
import com.velmetia.architecturereview.metrics.util.MetricsCalculator;

import org.eclipse.uml2.uml.Element;

/**
 * One link of a chain of handlers; each checks the element type and claims it or passes it on.
 */
public interface ElementHandlerInterface {
	/**
	 * Interface fields are implicitly static, so every handler shares this one calculator
	 * instance.
	 */
	final MetricsCalculator metricsCalculator = new MetricsCalculator();
	
	/**
	 * @param element
	 * @return true if handled, false if nothing to do here, hand over to other handler...
	 */
	boolean handleElement(CountedNumbersProvider count, Element element, ElementMapper mapper);
}
