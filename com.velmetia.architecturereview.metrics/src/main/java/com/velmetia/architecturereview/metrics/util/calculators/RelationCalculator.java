package com.velmetia.architecturereview.metrics.util.calculators;

import com.velmetia.architecturereview.metrics.model.count.CountedNumbersProvider;
import com.velmetia.architecturereview.metrics.model.count.ElementMapper;

import org.eclipse.uml2.uml.Operation;

/**
 * Calculator for relation numbers.
 */
public class RelationCalculator extends MetricsCalculationUtil {

        /**
         * Counts public operations, and those with at least one recorded occurrence as used.
         */
        public void calcRelation(ElementMapper mapper, Operation operation, CountedNumbersProvider count) {
            if (operation.getVisibility().getName().equals("public")) {
                count.incrementPublicMethods();
                // An operation with no entry in the source range map (such as one imported from
                // another model) is counted as unused.
                if (mapper.getModel().getAllSourceCodeRanges().get(operation) != null
                        && mapper.getModel().getAllSourceCodeRanges().get(operation).size() > 0) {
                    count.incrementUsedPublicMethods();
                }
            }
        }


}
