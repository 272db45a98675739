/*
 * Counts, for a class or interface, its supertypes and subtypes across all inheritance levels,
 * plus how many visited types have at least one direct supertype or subtype.
 * prepareNumbersForHierarchyCalculation runs the supertype pass and then the subtype pass. Each
 * pass resets the static callCounter and depthCounter inherited from MetricsCalculationUtil,
 * recurses, and appends both counts to the counted-numbers lists. Supertypes are followed through
 * the element's own generalizations and interface realizations. Subtypes are found by scanning the
 * generalization and realization sets held by the mapper's model. No visited set is kept, so a
 * type reachable along two paths is counted once per path.
 */
package com.velmetia.architecturereview.metrics.util.calculators;

import com.velmetia.architecturereview.metrics.model.count.CountedNumbersProvider;
import com.velmetia.architecturereview.metrics.model.count.ElementMapper;

import java.util.Set;

import org.eclipse.uml2.uml.Classifier;
import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.Generalization;
import org.eclipse.uml2.uml.Interface;
import org.eclipse.uml2.uml.InterfaceRealization;

/**
 * Calculator class for getting the number of super- and subtypes in the model too.
 * The call counter will contain the number of types and the depth counter will store the area number information.
 */
public class HierarchyCalculator extends MetricsCalculationUtil {

    /**
     * Both counters are static and so shared with every other calculator; the two passes must not
     * interleave with another calculation that uses them.
     */
    public void prepareNumbersForHierarchyCalculation(ElementMapper mapper, Element currentClassOrInterface, CountedNumbersProvider count) {
        prepareNumbersForSupertypesCalculation(mapper, currentClassOrInterface, count);
        prepareNumbersForSubtypesCalculation(mapper, currentClassOrInterface, count);
    }

    /**
     * Gets the number of super type classes and super type areas. Fills the data map that corresponds to the calculation type.
     */
    private void prepareNumbersForSupertypesCalculation(ElementMapper mapper, Element currentClassOrInterface, CountedNumbersProvider count) {
        callCounter = 0.0;
        depthCounter = 0.0;
        searchForSuperTypes(mapper, currentClassOrInterface);
        count.getNrOfSuperTypeAreas().add(depthCounter);
        count.getNrOfSuperTypes().add(callCounter);
    }

    /**
     * Gets the number of sub type classes and sub type areas. Fills the data map that corresponds to the calculation type.
     */
    private void prepareNumbersForSubtypesCalculation(ElementMapper mapper, Element currentClassOrInterface, CountedNumbersProvider count) {
        callCounter = 0.0;
        depthCounter = 0.0;
        searchForSubTypes(mapper, currentClassOrInterface);
        count.getNrOfSubTypeAreas().add(depthCounter);
        count.getNrOfSubTypes().add(callCounter);
    }
    /**
     * firstChildOfArea is local to each call, so the depth counter rises at most once per visited
     * type, on its first supertype link. Elements that are neither a Class nor an Interface add
     * nothing.
     */
    private void searchForSuperTypes(ElementMapper mapper, Element currentElement) {
        boolean firstChildOfArea = true;
        if (currentElement instanceof org.eclipse.uml2.uml.Class) {
            org.eclipse.uml2.uml.Class elementClass = (org.eclipse.uml2.uml.Class) currentElement;
            for (Generalization generalization : elementClass.getGeneralizations()) {
                increaseCounters(firstChildOfArea);

                Classifier general = generalization.getGeneral();
                // A class generalizing itself is not followed further.
                if (!general.equals(generalization.eContainer())) {
                    searchForSuperTypes(mapper, general);
                }
                firstChildOfArea = false;
            }
            for (InterfaceRealization interfaceRealization : elementClass.getInterfaceRealizations()) {
                increaseCounters(firstChildOfArea);

                Interface contract = interfaceRealization.getContract();
                searchForSuperTypes(mapper, contract);
                firstChildOfArea = false;
            }
        } else if (currentElement instanceof Interface) {
            Interface elementClass = (Interface) currentElement;
            for (Generalization generalization : elementClass.getGeneralizations()) {
                increaseCounters(firstChildOfArea);

                searchForSuperTypes(mapper, generalization.getGeneral());
                firstChildOfArea = false;
            }
        }
    }

    private void searchForSubTypes(ElementMapper mapper, Element currentElement) {
        boolean firstChildOfArea = true;
        Set<InterfaceRealization> interfaceRealizations = mapper.getModel().getInterfaceRealizations();
        Set<Generalization> generalizations = mapper.getModel().getGeneralizations();
        for (Generalization generalization : generalizations) {
            // A generalization qualifies when its general is the current type and its owning
            // specific is a different type. The search then continues from that subtype.
            if (generalization.getGeneral() != null && generalization.getGeneral().equals(currentElement) && !generalization.getGeneral().equals(generalization.eContainer())) {
                increaseCounters(firstChildOfArea);

                searchForSubTypes(mapper, (Element) generalization.eContainer());
                firstChildOfArea = false;
            }
        }
        for (InterfaceRealization interfaceRealization : interfaceRealizations) {
            if (interfaceRealization.getContract() != null && interfaceRealization.getContract().equals(currentElement)) {
                increaseCounters(firstChildOfArea);

                searchForSubTypes(mapper, (Element) interfaceRealization.eContainer());
                firstChildOfArea = false;
            }
        }
    }

    /**
     * callCounter counts every link followed; depthCounter counts only the first link found in
     * each call.
     */
    private void increaseCounters(boolean firstChildOfArea) {
        if (firstChildOfArea) {
            depthCounter++;
        }
        callCounter++;
    }
}
