package com.velmetia.architecturereview.metrics.util.calculators.chained;

import com.velmetia.architecturereview.metrics.model.count.ElementMapper;
import com.velmetia.architecturereview.metrics.model.count.InverseSourceCodeRanges;
import com.velmetia.architecturereview.metrics.model.count.MetricCalculationModel;
import com.velmetia.architecturereview.metrics.util.calculators.MetricsCalculationUtil;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.Interface;
import org.eclipse.uml2.uml.InterfaceRealization;

/**
 * Counts accesses from outside into the target scope where the accessing element reaches both an
 * interface and a class realizing it.
 */
public class InterfaceViolationCalculator extends MetricsCalculationUtil implements MetricCalculationInterface {

    @Override
    public void calc(List<ElementMapper> allSelectedMappers) {
        // Reset because callCounter is shared state from the base class and may hold a value from
        // an earlier calculator.
        callCounter = 0;
        ElementMapper elementMapper = allSelectedMappers.get(0);
        //CA: From Outside To Selection, where Target Scope = SELECTION
        elementMapper.getCount().setCountedAccessesViaInterfaces(
            findInterfaceAccesses(targetScope, scopeOfOutSideElements, elementMapper.getModel()));
    }

    private double findInterfaceAccesses(Set<Element> searchScope, Set<Element> aimedScope, MetricCalculationModel model) {
        // Keyed per non-class search element so realizations are matched per accessor, not across
        // accessors.
        Map<Element, Set<Element>> accessedClassesAndInterfaces = new LinkedHashMap<Element, Set<Element>>();
        double nrOfAccesses = 0d;
        Map<Element, Set<InverseSourceCodeRanges>> inverseSourceCodeRanges = model.getAllInverseSourceCodeRanges();
        for (Element searchScopeElement : searchScope) {
            // Only deal with elements in searchScope that are not classes
            if (searchScopeElement instanceof org.eclipse.uml2.uml.Class) {
                continue;
            }
            Set<InverseSourceCodeRanges> callsOfTheElement = inverseSourceCodeRanges.get(searchScopeElement);
            if (callsOfTheElement != null) {
                for (InverseSourceCodeRanges inverseRange : callsOfTheElement) {
                    // The Element must be in the finding class/interface set and also of the type class or interface
                    if ((aimedScope.contains(inverseRange.getElement()))
                        && ((inverseRange.getElement() instanceof org.eclipse.uml2.uml.Class) || ((inverseRange.getElement() instanceof Interface)))) {
                        // Store the accessed elements (1..n) per search scope element.
                        if (accessedClassesAndInterfaces.get(searchScopeElement) != null) {
                            accessedClassesAndInterfaces.get(searchScopeElement).add(inverseRange.getElement());
                        } else {
                            // LinkedHashSet keeps each accessed element once even if it appears in
                            // several ranges.
                            accessedClassesAndInterfaces.put(searchScopeElement, new LinkedHashSet<Element>());
                            accessedClassesAndInterfaces.get(searchScopeElement).add(inverseRange.getElement());
                        }
                    }
                }
            }
        }
        // Now that we have a map of accessed classes/interfaces from other packages the calculation can start.
        // Get all interface realizations
        Set<InterfaceRealization> interfaceRealizations = model.getInterfaceRealizations();
        if (interfaceRealizations != null) {
            for (InterfaceRealization interfaceRealization : interfaceRealizations) {
                // Find the realized interface and the class that is realizing it
                Interface contract = interfaceRealization.getContract();
                // The realizing class is taken as the realization's container.
                EObject container = interfaceRealization.eContainer();
                // Find the accessed element which contains the interface AND the realizing class e.g. alpha -> [x, A, B]
                for (Map.Entry<Element, Set<Element>> entry : accessedClassesAndInterfaces.entrySet()) {
                    final Set<Element> value = entry.getValue();
                    // One count per accessor per realization, so an accessor using two
                    // realizations of the same contract adds 2.
                    if (value.contains(contract) && value.contains(container)) {
                        nrOfAccesses++;
                    }
                }
            }
        }
        return nrOfAccesses;
    }
}
