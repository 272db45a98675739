/*
 * Splits attribute accesses found in a mapper's element tree into those reaching properties inside
 * the inherited target scope and those reaching properties outside it. Each mapper is walked on
 * its own, with the inherited counters and visited set reset so results do not leak between
 * mappers; depthCounter ends up as the inner count and callCounter as the outer.
 */
package com.velmetia.architecturereview.metrics.util.calculators.chained;

import com.velmetia.architecturereview.metrics.model.count.ElementMapper;
import com.velmetia.architecturereview.metrics.model.count.InverseSourceCodeRanges;
import com.velmetia.architecturereview.metrics.util.calculators.MetricsCalculationUtil;

import java.util.List;
import java.util.Set;

import org.eclipse.emf.common.util.EList;
import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.ElementImport;
import org.eclipse.uml2.uml.Property;

public class LocalityOfAttributeAccessesCalculator extends MetricsCalculationUtil implements MetricCalculationInterface {

    @Override
    public void calc(List<ElementMapper> mapper) {
        for (ElementMapper elementMapper : mapper) {
            callCounter = 0;
            depthCounter = 0;
            visited.clear();
            calcAccess(elementMapper, elementMapper.getElement());
            elementMapper.getCount().setInnerAttributeAccesses(depthCounter);
            elementMapper.getCount().setOuterAttributeAccesses(callCounter);
        }
    }

    /**
     * Depth-first over owned elements, following an ElementImport to the imported element instead
     * of the import itself; the visited set stops repeat visits, so an element reached twice or
     * through a cycle is checked once.
     */
    protected void calcAccess(ElementMapper mapper, final Element element) {
        if (element == null) {
            return;
        }
        checkForAttAccess(element, mapper);
        visited.add(element);
        final EList<Element> ownedElements = element.getOwnedElements();
        for (Element child : ownedElements) {
            if (child instanceof ElementImport) {
                if (!visited.contains(((ElementImport) child).getImportedElement())) {
                    calcAccess(mapper, ((ElementImport) child).getImportedElement());
                }
            } else {
                if (!visited.contains(child)) {
                    calcAccess(mapper, child);
                }
            }
        }
    }

    /**
     * Only inverse ranges whose target is a Property count. Example: ranges to properties P1 and
     * P2 in the target scope, Q outside it, and one to an operation give inner 2, outer 1.
     */
    private void checkForAttAccess(final Element element, ElementMapper mapper) {
        // Query if exist all accesses of the element
        final Set<InverseSourceCodeRanges> collection = mapper.getModel().getAllInverseSourceCodeRanges().get(element);
        if (collection != null) {
            for (InverseSourceCodeRanges inverseSourceCodeRanges : collection) {
                Element targetProperty = inverseSourceCodeRanges.getElement();
                // Restrict it to properties
                if (targetProperty instanceof Property) {
                    if (targetScope.contains(targetProperty)) {
                        depthCounter++;
                    } else {
                        callCounter++;
                    }
                }
            }
        }
    }
}
