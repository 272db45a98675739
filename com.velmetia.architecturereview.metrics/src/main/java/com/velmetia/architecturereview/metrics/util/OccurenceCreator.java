/*
 * Builds, for every element owned by the root UML model, a map from each element named in its
 * source-code occurrences to those ranges. It also fills the metric model's inverse map and its
 * sets of generalizations and interface realizations. buildSourceCodeRanges climbs to the root
 * Model and hands off to findAllSourceCodeRanges. That method walks all owned elements and makes
 * sure each one lies under some component. It trims nested ranges through getOccurrences, groups
 * the ranges by element and then inverts the groups into the metric model. Elements with no
 * enclosing component are imported into one "world" component, which this instance keeps across
 * calls.
 */
package com.velmetia.architecturereview.metrics.util;

import com.velmetia.architecturereview.metrics.exceptions.DummyComponentCreationException;
import com.velmetia.architecturereview.metrics.model.count.InverseSourceCodeRanges;
import com.velmetia.architecturereview.metrics.model.count.MetricCalculationModel;
import com.velmetia.codegen.api.SourceCodeRange;
import com.velmetia.codegen.reverse.api.ReverseEngineeringApi;
import com.velmetia.qvto.util.OccurrencesUtil;

import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.SubMonitor;
import org.eclipse.emf.common.util.EList;
import org.eclipse.uml2.uml.Component;
import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.ElementImport;
import org.eclipse.uml2.uml.Generalization;
import org.eclipse.uml2.uml.InterfaceRealization;
import org.eclipse.uml2.uml.Model;
import org.eclipse.uml2.uml.Namespace;
import org.eclipse.uml2.uml.PackageableElement;
import org.eclipse.uml2.uml.UMLFactory;

public class OccurenceCreator {

    /**
     * Created on first need by addToWorldComponent and then reused, so every element without a
     * component, across all calls on this instance, is imported into the same component.
     */
    private Component worldComponent;

    /**
     * Initializes and builds all the occurrence links from and to model elements
     */
    public Map<Element, Map<Element, Collection<SourceCodeRange>>> buildSourceCodeRanges(final Element modelElement, SubMonitor baseMonitor, MetricCalculationModel metricModel) throws DummyComponentCreationException {
        // Of the 100 ticks, 20 are reported once the root Model is found. Cancelling at that point
        // returns an empty map and leaves the metric model untouched.
        SubMonitor monitor = SubMonitor.convert(baseMonitor, 100);
        monitor.setTaskName("Building SourceCodeRanges");

        Model model = findModel(modelElement);
        monitor.worked(20);
        if (monitor.isCanceled()) {
            return Collections.emptyMap();
        }
        return findAllSourceCodeRanges(model, monitor, metricModel);
    }

    /**
     * @return the Model element, which is the root of all model elements.
     */
    public Model findModel(final Element element) {
        // The element must be a Model or have one among its owners, since the loop stops only at a
        // Model.
        Element modelElement = element;
        while (!(modelElement instanceof Model)) {
            modelElement = modelElement.getOwner();
        }
        return (Model) modelElement;
    }

    private Map<Element, Map<Element, Collection<SourceCodeRange>>> findAllSourceCodeRanges(final Model model, IProgressMonitor monitor, MetricCalculationModel metricModel) throws DummyComponentCreationException {
        // This map is read and written directly, so it must not be null here. Existing sets in it
        // are extended rather than replaced.
        Map<Element, Set<InverseSourceCodeRanges>> allInverseSourceCodeRanges = metricModel.getAllInverseSourceCodeRanges();
        Map<Element, Map<Element, Collection<SourceCodeRange>>> elementToRangesMap = new LinkedHashMap<Element, Map<Element, Collection<SourceCodeRange>>>();
        EList<Element> allOwnedElements = model.allOwnedElements();
        for (Element element : allOwnedElements) {
            // Called for its side effect too: an element under no component is imported into the
            // world component here.
            Component myComponent = getNearestComponent(element, element);
            if (myComponent == null) {
                throw new DummyComponentCreationException("Some of your model parts are not mapped in a component. Creating a world component failed.");
            }

            Collection<SourceCodeRange> sourceCodeRanges = getOccurrences(element);
            // Groups ranges by their element, keeping first-seen order: ranges r1 of A, r2 of B
            // and r3 of A give A to [r1, r3] and B to [r2].
            Set<Element> elements = new LinkedHashSet<Element>();
            for (SourceCodeRange sourceCodeRange : sourceCodeRanges) {
                elements.add(sourceCodeRange.getElement());
            }

            Map<Element, Collection<SourceCodeRange>> sameElementToRangesMap = new LinkedHashMap<Element, Collection<SourceCodeRange>>();
            List<SourceCodeRange> rangeList = new LinkedList<SourceCodeRange>();

            for (Element currentElement : elements) {
                for (SourceCodeRange range : sourceCodeRanges) {
                    if (range.getElement().equals(currentElement)) {
                        rangeList.add(range);
                    }
                }
                // A copy is stored because rangeList is cleared and reused for the next element.
                sameElementToRangesMap.put(currentElement, new LinkedList<SourceCodeRange>(rangeList));
                rangeList.clear();
            }
            elementToRangesMap.put(element, sameElementToRangesMap);

            if (element instanceof InterfaceRealization) {
                metricModel.getInterfaceRealizations().add((InterfaceRealization) element);
            } else if (element instanceof Generalization) {
                metricModel.getGeneralizations().add((Generalization) element);
            }

            // On cancel the partial forward map is returned and the inverse pass below is skipped,
            // so the inverse map gains nothing from this run.
            if (monitor.isCanceled()) {
                return elementToRangesMap;
            }
        }

        // Inverts the forward map: if X's occurrences contain ranges of element Y, then Y's
        // inverse set gets one entry per range that names X with that range's file, start and end.
        for (Entry<Element, Map<Element, Collection<SourceCodeRange>>> elementEntry : elementToRangesMap.entrySet()) {
            Element key = elementEntry.getKey();
            Map<Element, Collection<SourceCodeRange>> value = elementEntry.getValue();

            for (Entry<Element, Collection<SourceCodeRange>> rangeEntry : value.entrySet()) {
                Element elementKey = rangeEntry.getKey();
                Collection<SourceCodeRange> allRangesOfElementKey = rangeEntry.getValue();
                if (allInverseSourceCodeRanges.get(elementKey) == null) {
                    Set<InverseSourceCodeRanges> resultingInversRanges = new LinkedHashSet<InverseSourceCodeRanges>();
                    for (SourceCodeRange calledRange : allRangesOfElementKey) {
                        InverseSourceCodeRanges inversRange = new InverseSourceCodeRanges();
                        inversRange.setElement(key);
                        inversRange.setFile(calledRange.getFile());
                        inversRange.setStart(calledRange.getStart());
                        inversRange.setEnd(calledRange.getEnd());
                        // Duplicates are found by comparing element, file, start and end field by
                        // field, not by the set's own equality. A range reported twice, or already
                        // added in an earlier run, yields one entry.
                        if (!checkForDuplication(inversRange, resultingInversRanges)) {
                            resultingInversRanges.add(inversRange);
                        }
                    }
                    allInverseSourceCodeRanges.put(elementKey, resultingInversRanges);
                } else {
                    Set<InverseSourceCodeRanges> inverseRanges = allInverseSourceCodeRanges.get(elementKey);
                    for (SourceCodeRange calledRange : allRangesOfElementKey) {
                        InverseSourceCodeRanges inversRange = new InverseSourceCodeRanges();
                        inversRange.setElement(key);
                        inversRange.setFile(calledRange.getFile());
                        inversRange.setStart(calledRange.getStart());
                        inversRange.setEnd(calledRange.getEnd());
                        if (!checkForDuplication(inversRange, inverseRanges)) {
                            inverseRanges.add(inversRange);
                        }
                    }
                    allInverseSourceCodeRanges.put(elementKey, inverseRanges);
                }
            }
        }
        metricModel.setAllInverseSourceCodeRanges(allInverseSourceCodeRanges);
        return elementToRangesMap;
    }

    /**
     * A linear scan, so each insertion costs time in proportion to the set's size.
     */
    private boolean checkForDuplication(InverseSourceCodeRanges inversRange, Set<InverseSourceCodeRanges> resultingInversRanges) {
        for (InverseSourceCodeRanges inverseSourceCodeRanges : resultingInversRanges) {
            if (inverseSourceCodeRanges.getElement().equals(inversRange.getElement())
                    && inverseSourceCodeRanges.getFile().equals(inversRange.getFile())
                    && inverseSourceCodeRanges.getStart() == inversRange.getStart()
                    && inverseSourceCodeRanges.getEnd() == inversRange.getEnd()) {
                return true;
            }
        }
        return false;
    }

    /**
     * @param element the element for which to search.
     * @param sourceElement the element originally passed to this method when searching for a component.
     * It is added to the world component if no component is found.
     */
    private Component getNearestComponent(Element element, Element sourceElement) {
        // Resolution order: null goes to the world component, and a Component is its own answer.
        // Otherwise the first namespace importing the element is followed, and only after that its
        // owner. sourceElement stays fixed through the recursion, so the world import names the
        // element the search began at.
        if (element == null) {
            return addToWorldComponent(sourceElement);
        } else if (element instanceof Component) {
            return (Component) element;
        }
        Collection<Namespace> importingNamespaces = OccurrencesUtil.getImportingNamespaces(element);
        if (!importingNamespaces.isEmpty()) {
            return getNearestComponent(importingNamespaces.iterator().next(), sourceElement);
        }
        if (element.getOwner() != null) {
            return getNearestComponent(element.getOwner(), sourceElement);
        }
        return addToWorldComponent(sourceElement);
    }

    private Component addToWorldComponent(Element sourceElement) {
        if (worldComponent == null) {
            worldComponent = UMLFactory.eINSTANCE.createComponent();
            worldComponent.setName("world");
        }
        // An ElementImport is added to the world component as it is. Any other element gets a new
        // import pointing at it, or at its nearest packageable owner if it is not packageable. A
        // Model gets an import with no imported element.
        if (sourceElement instanceof ElementImport) {
            worldComponent.getElementImports().add((ElementImport) sourceElement);
        } else {
            ElementImport importElement = UMLFactory.eINSTANCE.createElementImport();
            if (sourceElement instanceof PackageableElement) {
                importElement.setImportedElement((PackageableElement) sourceElement);
            } else if (!(sourceElement instanceof Model)) {
                importElement.setImportedElement((PackageableElement) searchPackagableOwner(sourceElement));
            }
            worldComponent.getElementImports().add(importElement);
        }
        return worldComponent;
    }

    /**
     * Assumes some owner is a PackageableElement; the search starts at the owner, never at the
     * element itself.
     */
    private Element searchPackagableOwner(Element element) {
        Element owner = element.getOwner();
        while (!(owner instanceof PackageableElement)) {
            owner = owner.getOwner();
        }
        return owner;
    }

    /**
     * Removes occurrences that lie within the preceding occurrence in the same file.
     */
    private static Collection<SourceCodeRange> getOccurrences(Element element) {
        // The returned collection is edited in place through its iterator, so it must support
        // removal.
        Collection<SourceCodeRange> occurrences = ReverseEngineeringApi.INSTANCE.getOccurrences(element);
        SourceCodeRange lastRange = null;
        // Each range is compared only with the last range kept. In one file, (10,50), (20,30) and
        // (40,60) keep the first and third, because 20..30 lies inside 10..50 while 60 passes 50.
        // Files are compared by identity, and the result depends on the order the ranges arrive
        // in.
        for (Iterator<SourceCodeRange> iterator = occurrences.iterator(); iterator.hasNext();) {
            SourceCodeRange currentRange = iterator.next();
            IFile currentFile = currentRange.getFile();
            if (lastRange != null && lastRange.getFile() == currentFile
                    && currentRange.getStart() >= lastRange.getStart()
                    && currentRange.getEnd() <= lastRange.getEnd()) {
                iterator.remove();
            } else {
                lastRange = currentRange;
            }
        }
        return occurrences;
    }
}
