/*
 * Holds the shared state of one metric run: the source-code range map that handlers test before
 * deeper calculations, its inverse, the element mappers, the realizations and generalizations, the
 * selection's class count and the out-of-scope elements. Every collection getter except
 * getAllSourceCodeRanges creates an empty insertion-ordered set or map on first call. Each hands
 * back the stored instance, so callers fill it in place.
 */
package com.velmetia.architecturereview.metrics.model.count;

import com.velmetia.codegen.api.SourceCodeRange;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.Generalization;
import org.eclipse.uml2.uml.InterfaceRealization;

public class MetricCalculationModel {
	/**
	 * Two-level map from element to element to a collection of ranges; the handlers only check
	 * whether the outer map has any entry.
	 */
	private Map<Element, Map<Element, Collection<SourceCodeRange>>> allSourceCodeRanges;
	private Map<Element, Set<InverseSourceCodeRanges>> allInverseSourceCodeRanges;
	private Set<ElementMapper> modelElements;
	private Set<InterfaceRealization> interfaceRealizations;
	private Set<Generalization> generalizations;
	private double numberOfClassesInSelection;
	private Set<Element> outSideScope;

	public Set<ElementMapper> getModelElements() {
		if(modelElements == null){
			modelElements = new LinkedHashSet<ElementMapper>();
		}
		return modelElements;
	}
	/**
	 * Unlike the other setters, this one replaces a null argument at once with an empty set, so
	 * the stored field is never null after a set.
	 */
	public void setModelElements(Set<ElementMapper> modelElements) {
		if(modelElements == null){
			modelElements = new LinkedHashSet<ElementMapper>();
		}
		this.modelElements = modelElements;
	}
	/**
	 * No lazy default here: it returns null until setAllSourceCodeRanges runs. The class,
	 * interface and operation handlers call size() on it, so it must be set before elements are
	 * handled.
	 */
	public Map<Element, Map<Element, Collection<SourceCodeRange>>> getAllSourceCodeRanges() {
		return allSourceCodeRanges;
	}
	public void setAllSourceCodeRanges(
			Map<Element, Map<Element, Collection<SourceCodeRange>>> allSourceCodeRanges) {
		this.allSourceCodeRanges = allSourceCodeRanges;
	}
	public double getNumberOfClassesInSelection() {
		return numberOfClassesInSelection;
	}
	public void setNumberOfClassesInSelection(double numberOfClasses) {
		this.numberOfClassesInSelection = numberOfClasses;
	}
	public Set<Element> getOutSideScope() {
		if(outSideScope == null) {
			outSideScope = new LinkedHashSet<Element>();
		}
		return outSideScope;
	}
	/**
	 * Stores the set as given; a null is rebuilt as an empty set by the getter on its next call.
	 */
	public void setOutSideScope(Set<Element> outSideScope) {
		this.outSideScope = outSideScope;
	}
	/**
	 * @return the generalizations
	 */
	public Set<Generalization> getGeneralizations() {
		if(generalizations == null) {
			generalizations = new LinkedHashSet<>();
		}
		return generalizations;
	}
	/**
	 * @param generalizations the generalizations to set
	 */
	public void setGeneralizations(Set<Generalization> generalizations) {
		this.generalizations = generalizations;
	}
	/**
	 * @return the interfaceRealizations
	 */
	public Set<InterfaceRealization> getInterfaceRealizations() {
		if(interfaceRealizations == null) {
			interfaceRealizations = new LinkedHashSet<>();
		}
		return interfaceRealizations;
	}
	/**
	 * @param interfaceRealizations the interfaceRealizations to set
	 */
	public void setInterfaceRealizations(Set<InterfaceRealization> interfaceRealizations) {
		this.interfaceRealizations = interfaceRealizations;
	}
	/**
	 * @return the allInverseSourceCodeRanges
	 */
	public Map<Element, Set<InverseSourceCodeRanges>> getAllInverseSourceCodeRanges() {
		if(allInverseSourceCodeRanges == null) {
			allInverseSourceCodeRanges = new LinkedHashMap<>();
		}
		return allInverseSourceCodeRanges;
	}
	/**
	 * @param allInverseSourceCodeRanges the allInverseSourceCodeRanges to set
	 */
	public void setAllInverseSourceCodeRanges(
			Map<Element, Set<InverseSourceCodeRanges>> allInverseSourceCodeRanges) {
		this.allInverseSourceCodeRanges = allInverseSourceCodeRanges;
	}
}
