/*
 * Pairs one model element with the calculation model it belongs to, both fixed at construction. A
 * counter can be attached later and stays null until setCount. The target scope is created empty
 * on first request and keeps insertion order.
 */
package com.velmetia.architecturereview.metrics.model.count;

import java.util.LinkedHashSet;
import java.util.Set;

import org.eclipse.uml2.uml.Element;

public class ElementMapper {
	private final MetricCalculationModel model;
	private final Element element;
	private CountedNumbersProvider count;
	private Set<Element> targetScope;
	public ElementMapper(MetricCalculationModel model, Element element){
		this.model = model;
		this.element = element;
	}
	public Element getElement() {
		return element;
	}
	public CountedNumbersProvider getCount() {
		return count;
	}
	public void setCount(CountedNumbersProvider count) {
		this.count = count;
	}
	public MetricCalculationModel getModel() {
		return model;
	}
	public Set<Element> getTargetScope() {
		if(targetScope == null) {
			targetScope = new LinkedHashSet<>();
		}
		return targetScope;
	}
}
