/*
 * Measures raw reference volume between the inherited outside and target scopes for the first
 * mapper: every source code range is counted, not distinct types. It then totals classes and
 * interfaces over all given mappers and stores that on the first mapper's model.
 */
package com.velmetia.architecturereview.metrics.util.calculators.chained;

import com.velmetia.architecturereview.metrics.model.count.ElementMapper;
import com.velmetia.architecturereview.metrics.model.count.MetricCalculationModel;
import com.velmetia.architecturereview.metrics.util.calculators.MetricsCalculationUtil;
import com.velmetia.codegen.api.SourceCodeRange;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.uml2.uml.Element;

public class InAndOutBoundsCalculator extends MetricsCalculationUtil implements MetricCalculationInterface {

    @Override
    public void calc(List<ElementMapper> allSelectedMappers) {
        ElementMapper elementMapper = allSelectedMappers.get(0);
        //CE: From System To OutSide --> EFFERENT
        elementMapper.getCount().setCountedOutbounds(
            findInAndOutBounds(scopeOfOutSideElements, targetScope, allSelectedMappers.get(0).getModel()));
        //CA: From Outside To Selection, where Target Scope = SELECTION --> AFFERENT
        elementMapper.getCount().setCountedInbounds(
            findInAndOutBounds(targetScope, scopeOfOutSideElements, allSelectedMappers.get(0).getModel()));
        //Number of Classes + Interfaces to be checked
        callCounter = countTargetScopeClasses(allSelectedMappers);
        // The total is also left in the inherited callCounter field; it relies on class and
        // interface counts already stored in each mapper before calc runs.
        elementMapper.getModel().setNumberOfClassesInSelection(callCounter);
    }

    /**
     * Sums range collection sizes for entries whose key lies in the aimed scope. Example: a search
     * element mapping A to two ranges and X to one, with only A aimed, adds 2.
     */
    private double findInAndOutBounds(Set<Element> searchScope, Set<Element> aimedScope, MetricCalculationModel model) {
        double nrOfBounds = 0d;
        Map<Element, Map<Element, Collection<SourceCodeRange>>> allSourceCodeRanges = model.getAllSourceCodeRanges();
        for (Element searchScopeElement : searchScope) {
            final Map<Element, Collection<SourceCodeRange>> ranges = allSourceCodeRanges.get(searchScopeElement);
            if (ranges != null && ranges.values().size() > 0) {
                for (Map.Entry<Element, Collection<SourceCodeRange>> element : ranges.entrySet()) {
                    if (aimedScope.contains(element.getKey())) {
                        nrOfBounds += element.getValue().size();
                    }
                }
            }
        }
        return nrOfBounds;
    }

    /**
     * Sums over every mapper in the list, not only the first one used for the bounds above.
     */
    private double countTargetScopeClasses(List<ElementMapper> allSelectedMappers) {
        double result = 0;
        for (ElementMapper elementMapper : allSelectedMappers) {
            result += (elementMapper.getCount().getCountedClasses() + elementMapper.getCount().getCountedInterfaces());
        }
        return result;
    }
}
