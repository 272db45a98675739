package com.velmetia.architecturereview.metrics.util.calculators;

import com.velmetia.architecturereview.metrics.model.count.CountedNumbersProvider;
import com.velmetia.architecturereview.metrics.model.count.ElementMapper;
import com.velmetia.architecturereview.metrics.model.count.InverseSourceCodeRanges;
import com.velmetia.codegen.api.SourceCodeRange;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.Enumeration;
import org.eclipse.uml2.uml.Interface;
import org.eclipse.uml2.uml.Operation;

/**
 * Calculator for the Coupling dispersion number and the changing classes.
 */
public class CouplingDispersionAndChangingClassesCalculator extends MetricsCalculationUtil {
    
    /**
     * The shared static fields are reset here, so creating a calculator clears state used by other
     * calculators.
     */
    public CouplingDispersionAndChangingClassesCalculator() {
        callCounter = 0.0;
        elementNames = new LinkedHashSet<String>();
        visited = new LinkedHashSet<Element>();
    }

    /**
     * Adds the number of distinct caller classes, then a string "classes operations" for the
     * called side, such as "3 5" for five operations in three classes.
     */
    public void calcCouplingDispersion(ElementMapper mapper, Operation operation, CountedNumbersProvider count) {
        if (mapper.getModel().getAllInverseSourceCodeRanges() == null) {
            return;
        }
        // Both counts start empty, also when this calculator already counted another operation.
        elementNames.clear();
        int counter = countCallers(mapper, operation);
        count.getOperationToHowManyCallers().add(counter);

        // Reset between the two counts because countCallers leaves its class names in
        // elementNames.
        elementNames.clear();
        visited.clear();
        callCounter = 0.0;
        countCalled(mapper, operation);
        count.getOperationToHowManyCalled().add(elementNames.size() + " " + visited.size());
    }

    /**
     * Gets the occurrences of the passed operation and than calculates the class names of the caller operations and stores them in the field called <code>elementNames</code>.
     * 
     * @return the number of callers of the passed operation
     */
    private int countCallers(ElementMapper mapper, Operation op) {
        if (mapper.getModel().getAllSourceCodeRanges().get(op) == null) {
            return 0;
        }
        Map<Element, Collection<SourceCodeRange>> rangesWhoCalledTheOperation = mapper.getModel().getAllSourceCodeRanges().get(op);
        for (Entry<Element, Collection<SourceCodeRange>> entry : rangesWhoCalledTheOperation.entrySet()) {
            Element key = entry.getKey();
            if (key instanceof Operation) {
                String className = findClassName((Operation) key);
                elementNames.add(className);
            }
        }
        // Counts distinct class names, not ranges: two callers in one class count as one.
        return elementNames.size();
    }

    /**
     * Gets the occurrences of the passed operation and than calculates the input dependency of the original one and stores them in the field called <code>elementNames</code>.
     */
    private void countCalled(ElementMapper mapper, Operation op) {
        if (mapper.getModel().getAllInverseSourceCodeRanges().get(op) == null) {
            return;
        }
        Set<InverseSourceCodeRanges> rangesWhoCalledTheOperation = mapper.getModel().getAllInverseSourceCodeRanges().get(op);
        for (InverseSourceCodeRanges entry : rangesWhoCalledTheOperation) {
            if (entry.getElement() instanceof Operation) {
                visited.add(entry.getElement());
                String className = findClassName((Operation) entry.getElement());
                elementNames.add(className);
            }
        }
    }

    private String findClassName(Element element) {
        // Assumes every operation sits below a class, interface or enumeration; otherwise the walk
        // reaches null and fails.
        while (!(element instanceof org.eclipse.uml2.uml.Class) && !(element instanceof Interface) && !(element instanceof Enumeration)) {
            element = element.getOwner();
        }
        return element.toString();
    }

}
