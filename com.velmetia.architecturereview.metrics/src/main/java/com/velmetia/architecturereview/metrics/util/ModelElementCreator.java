package com.velmetia.architecturereview.metrics.util;

import com.velmetia.architecturereview.metrics.exceptions.DummyComponentCreationException;
import com.velmetia.architecturereview.metrics.model.count.CountedNumbersProvider;
import com.velmetia.architecturereview.metrics.model.count.ElementMapper;
import com.velmetia.architecturereview.metrics.model.count.MetricCalculationModel;
import com.velmetia.architecturereview.metrics.model.ui.TableModel;
import com.velmetia.codegen.api.SourceCodeRange;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.SubMonitor;
import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.NamedElement;

/**
 * This class is the API of the calculation algorithms. It takes the chosen selection as input and
 * calculates all values given by this algorithms. It is the base of the whole calculation
 * algorithm set.
 */

public class ModelElementCreator {

	private Map<Element, ElementMapper> modelElementMap;
	private ModelCounter modelCounter;
	private MetricCalculationModel model;
	private MetricsCalculator calculator;
	private Map<Element, Map<Element, Collection<SourceCodeRange>>> allOccurences;
	/**
	 * Static and shared by all instances, so the table is created and initialised only once per
	 * class load.
	 */
	private static TableModel tableModel;
	private OccurenceCreator occurenceCreator;

	/**
	 * Initalizes the Calculation Method.
	 */
	public ModelElementCreator() {
		this.model = new MetricCalculationModel();
		this.modelElementMap = new LinkedHashMap<Element, ElementMapper>();
		this.modelCounter = new ModelCounter();
		this.allOccurences = new LinkedHashMap<Element, Map<Element, Collection<SourceCodeRange>>>();
		this.calculator = new MetricsCalculator();
		this.occurenceCreator = new OccurenceCreator();
		/*
		 * initialize Table tableModel if already not.
		 */
		if (tableModel == null) {
			tableModel = new TableModel();
			this.getTableModel().initializeTableModel();
		}
	}

	/**
	 * Calculates all metrics for all given elements.
	 * 
	 * @param elements
	 *            The elements where all its descendants are counted.
	 * @param buildSCRs
	 * @param monitor
	 * @return A List off all filled ElementMappers, or null if the process is cancelled before
	 *         the mappers are built.
	 */
	public List<ElementMapper> findMultipleModelMappers(List<Element> elements, boolean buildSCRs,
			SubMonitor monitor) {
		SubMonitor m = SubMonitor.convert(monitor, 100);
		List<ElementMapper> results = null;
		try {
			// Source code ranges are built only from the first element. Without them,
			// calcComplexMetrics is skipped because allOccurences stays empty.
			if (buildSCRs && elements.size() > 0) {
				this.allOccurences = this.occurenceCreator.buildSourceCodeRanges(
					elements.get(0),
					m.newChild(30),
					this.model);

			}
			// Fixes the remaining work whether or not the 30 ticks above were used.
			m.setWorkRemaining(70);
			this.model.setAllSourceCodeRanges(this.allOccurences);

			if (m.isCanceled())
				return results;

			results = findMultipleMappersAndCalc(elements, m.newChild(58));
			if (m.isCanceled())
				return results;

			if (results.size() > 0 && this.allOccurences.size() > 0) {
				// The remaining 11 ticks plus the 1 kept for the table update make up the 70
				// reserved above.
				this.calculator.calcComplexMetrics(results, m.newChild(11));
			}
			m.setWorkRemaining(1);
			if (m.isCanceled())
				return results;
			tableModel.updateTableModel(results, m.newChild(1));
			if (m.isCanceled())
				return results;
		} catch (DummyComponentCreationException e) {
			e.printStackTrace();
		}
		return results;
	}

	private List<ElementMapper> findMultipleMappersAndCalc(List<Element> selectedElements,
			SubMonitor monitor) {
		SubMonitor m = SubMonitor.convert(monitor, 1000);
		m.setTaskName("Building findMultipleMappersAndCalc");
		List<ElementMapper> results = new LinkedList<ElementMapper>();
		int toFill = 0;
		if (selectedElements.size() > 0)
			toFill = 1000 / (selectedElements.size());
		for (Element selectedElement : selectedElements) {
			ElementMapper modelElement = findSingleElementAndCount(selectedElement, m
				.newChild(toFill));
			results.add(modelElement);
			if (m.isCanceled())
				return results;
		}
		return results;
	}

	/**
	 * Calculates all metrics for the given element.
	 * 
	 * @param selectedElement
	 *            The element where all its descendants are counted.
	 * @return The filled ElementMapper
	 */
	private ElementMapper findSingleElementAndCount(Element selectedElement, SubMonitor monitor) {
		SubMonitor m = SubMonitor.convert(monitor, 100);
		ElementMapper modelElement;
		if (selectedElement instanceof NamedElement) {
			NamedElement ne = (NamedElement) selectedElement;
			m.setTaskName("Work on: " + ne.getName());
		} else
			m.setTaskName("Work on: " + selectedElement.getClass().getSimpleName());

		// Mappers are reused per element across calls, but their counts are always replaced by a
		// fresh CountedNumbersProvider before counting.
		if (!this.modelElementMap.containsKey(selectedElement)) {
			modelElement = this.registerModelElement(selectedElement);
		} else {
			modelElement = this.modelElementMap.get(selectedElement);
		}
		this.prepareElementMapper(modelElement);

		m.worked(1);
		modelCounter.countAll(modelElement, m.newChild(99));
		return modelElement;
	}

	private void prepareElementMapper(ElementMapper modelElement) {
		modelElement.setCount(new CountedNumbersProvider());
	}

	private ElementMapper registerModelElement(Element root) {
		ElementMapper modelElement = new ElementMapper(this.model, root);
		this.modelElementMap.put(root, modelElement);
		this.model.getModelElements().add(modelElement);
		return modelElement;
	}

	public TableModel getTableModel() {
		return tableModel;
	}

	public MetricsCalculator getCalculator() {
		return this.calculator;
	}

	public void setCalculator(MetricsCalculator calculator) {
		this.calculator = calculator;
	}

}
