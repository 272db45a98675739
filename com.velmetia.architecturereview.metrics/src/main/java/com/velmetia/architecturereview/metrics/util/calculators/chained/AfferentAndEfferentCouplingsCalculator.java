/*
 * Counts couplings for the first mapper's selection: each direction is the number of distinct
 * owning types reached by source code ranges between the inherited outside and target scopes. UML
 * Usage elements met in either pass are tallied in two instance counters, which calc adds on once
 * both passes have stored their results.
 */
package com.velmetia.architecturereview.metrics.util.calculators.chained;

import com.velmetia.architecturereview.metrics.model.count.ElementMapper;
import com.velmetia.architecturereview.metrics.model.count.MetricCalculationModel;
import com.velmetia.architecturereview.metrics.util.calculators.MetricsCalculationUtil;
import com.velmetia.codegen.api.SourceCodeRange;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.Enumeration;
import org.eclipse.uml2.uml.Interface;
import org.eclipse.uml2.uml.NamedElement;
import org.eclipse.uml2.uml.Usage;

public class AfferentAndEfferentCouplingsCalculator extends MetricsCalculationUtil implements MetricCalculationInterface {

    /**
     * Both tallies build up across the two passes of one calc call and persist on the instance
     * between calls.
     */
    private int usageCountAfferent = 0;
    private int usageCountEfferent = 0;

    /**
     * Only the first mapper is read and written; an empty list throws at get(0).
     */
    @Override
    public void calc(List<ElementMapper> allSelectedMappers) {
        // Must come first: the usage totals below are added to the stored counts, and the counter
        // fields would otherwise keep an earlier run's values.
        resetCounters(allSelectedMappers);
        //CE: From System To OutSide --> EFFERENT
        allSelectedMappers.get(0).getCount().setCountedEfferentCouplings(
            findAfferentAndEfferentCouplings(scopeOfOutSideElements, targetScope, allSelectedMappers.get(0).getModel()));
        //CA: From Outside To Selection, where Target Scope = SELECTION --> AFFERENT
        allSelectedMappers.get(0).getCount().setCountedAfferentCouplings(
            findAfferentAndEfferentCouplings(targetScope, scopeOfOutSideElements, allSelectedMappers.get(0).getModel()));
        //ADD USAGE DEPENDENCIES
        allSelectedMappers.get(0).getCount().setCountedAfferentCouplings(allSelectedMappers.get(0).getCount().getCountedAfferentCouplings() + usageCountAfferent);
        allSelectedMappers.get(0).getCount().setCountedEfferentCouplings(allSelectedMappers.get(0).getCount().getCountedEfferentCouplings() + usageCountEfferent);
    }

    private void resetCounters(List<ElementMapper> allSelectedMappers) {
        allSelectedMappers.get(0).getCount().setCountedEfferentCouplings(0);
        allSelectedMappers.get(0).getCount().setCountedAfferentCouplings(0);
        usageCountAfferent = 0;
        usageCountEfferent = 0;
    }

    /**
     * Keeps range map entries whose key is in the aimed scope, maps every range to its owning type
     * and collects these in a set, so distinct types are counted, not ranges. Example: ranges on
     * an operation and a property both owned by class A add A once, giving 1.
     */
    private int findAfferentAndEfferentCouplings(Set<Element> searchScope, Set<Element> aimedScope, MetricCalculationModel model) {
        Set<Element> typeNames = new LinkedHashSet<Element>();
        Map<Element, Map<Element, Collection<SourceCodeRange>>> allSourceCodeRanges = model.getAllSourceCodeRanges();
        for (Element searchScopeElement : searchScope) {
            // handleUsage works out the direction from clients and suppliers itself, regardless of
            // which pass called it.
            if (searchScopeElement instanceof Usage) {
                handleUsage(searchScopeElement);
            } else {
                final Map<Element, Collection<SourceCodeRange>> ranges = allSourceCodeRanges.get(searchScopeElement);
                if (ranges != null && ranges.values().size() > 0) {
                    for (Map.Entry<Element, Collection<SourceCodeRange>> rangeEntry : ranges.entrySet()) {
                        final Element key = rangeEntry.getKey();
                        if (aimedScope.contains(key)) {
                            for (SourceCodeRange range : rangeEntry.getValue()) {
                                Element element = getClassOrInterfaceOfElement(range.getElement());
                                typeNames.add(element);
                            }
                        }
                    }
                }
            }
        }
        return typeNames.size();
    }

    /**
     * Class, Interface and Enumeration come back as is; anything else is replaced by its direct
     * container, whose type is not checked.
     */
    private Element getClassOrInterfaceOfElement(Element element) {
        if (element instanceof org.eclipse.uml2.uml.Class || element instanceof Interface ||
                element instanceof Enumeration) {
            return element;
        } else {
            return (Element) element.eContainer();
        }
    }

    /**
     * At most one counter rises, by one, per call. The first client found in either scope fixes
     * the direction, with the target scope checked before the outside one; a single supplier in
     * the opposite scope then counts it.
     */
    private void handleUsage(Element searchScopeElement) {
        Usage usage = (Usage) searchScopeElement;
        boolean usageFromTargetToOutSide = false;
        boolean usageFromOutSide = false;
        for (NamedElement element : usage.getClients()) {
            if (targetScope.contains(element)) {
                usageFromTargetToOutSide = true;
                break;
            } else if (scopeOfOutSideElements.contains(element)) {
                usageFromOutSide = true;
                break;
            }
        }
        if (usageFromOutSide) {
            for (NamedElement element : usage.getSuppliers()) {
                if (targetScope.contains(element)) {
                    usageCountAfferent++;
                    break;
                }
            }
        }
        if (usageFromTargetToOutSide) {
            for (NamedElement element : usage.getSuppliers()) {
                if (scopeOfOutSideElements.contains(element)) {
                    usageCountEfferent++;
                    break;
                }
            }
        }
    }
}
