/*
 * Shared contract for these calculators, which store their results in the mappers passed to calc.
 */
package com.velmetia.architecturereview.metrics.util.calculators.chained;

import com.velmetia.architecturereview.metrics.model.count.ElementMapper;

import java.util.List;

public interface MetricCalculationInterface {

    void calc(List<ElementMapper> allSelectedMappers);
}
