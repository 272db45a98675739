/*
 * Finds chains of dependencies and generalizations between two model elements. It first indexes
 * every such relationship of the containing model under its source elements, then searches that
 * map. The search is breadth-first for one shortest chain and depth-first for the union of all
 * chains that visit no element twice. Both searches rebuild the index on each call and compare
 * elements by identity. An empty collection means no chain connects the two.
 */
package com.velmetia.architecturereview.util;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.uml2.uml.Dependency;
import org.eclipse.uml2.uml.DirectedRelationship;
import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.Generalization;
import org.eclipse.uml2.uml.NamedElement;
import org.eclipse.uml2.uml.Relationship;

/**
 * Path search over the directed relationships of a model: a dependency (usage, interface
 * realization) leads from its client to its supplier, a generalization from the specific to the
 * general classifier.
 */
public class Util {

    /**
     * @return the relationships of one shortest path from source to target, empty if there is none
     */
    public static Collection<Relationship> findShortestPath(NamedElement source, NamedElement target) {
        // Built fresh from the whole model on every call, so changes to the model are always seen.
        Map<Element, List<DirectedRelationship>> outgoing = collectOutgoing(source);
        // This holds the relationship by which each element was first reached. It also serves as
        // the visited set: in breadth-first order the first arrival is along a shortest chain.
        Map<Element, DirectedRelationship> reachedBy = new HashMap<Element, DirectedRelationship>();
        // This holds the element each reached element was entered from, so the chain can be walked
        // back to the source.
        Map<Element, Element> previous = new HashMap<Element, Element>();
        Deque<Element> queue = new ArrayDeque<Element>();
        queue.add(source);
        while (!queue.isEmpty()) {
            Element current = queue.poll();
            // An element with no outgoing relationship yields an empty list rather than null.
            for (DirectedRelationship relationship : outgoing.getOrDefault(current, new ArrayList<DirectedRelationship>())) {
                for (Element next : relationship.getTargets()) {
                    // The check happens as the target is discovered, before it is queued, so the
                    // search stops at the first and therefore shortest chain.
                    if (next == target) {
                        LinkedList<Relationship> path = new LinkedList<Relationship>();
                        path.addFirst(relationship);
                        // Example: with A uses B and B uses C, searching A to C finds C from B and
                        // adds B to C. It then steps to B, adds reachedBy(B), which is A to B, and
                        // stops at A, giving A to B, B to C.
                        for (Element step = current; step != source; step = previous.get(step)) {
                            path.addFirst(reachedBy.get(step));
                        }
                        return path;
                    }
                    // Skipping the source keeps cycles back to it from overwriting the walk-back;
                    // the containsKey check keeps each element queued once.
                    if (next != source && !reachedBy.containsKey(next)) {
                        reachedBy.put(next, relationship);
                        previous.put(next, current);
                        queue.add(next);
                    }
                }
            }
        }
        // Reached when the queue runs dry without meeting the target, including when the source
        // has no outgoing relationship.
        return new ArrayList<Relationship>();
    }

    /**
     * @return the relationships of all paths from source to target that pass no element twice,
     *         empty if there is none
     */
    public static Collection<Relationship> findAllPaths(NamedElement source, NamedElement target) {
        // The result holds relationships, not separate paths. A LinkedHashSet keeps the order of
        // discovery and drops a relationship that lies on several paths, so A to B to D plus A to
        // C to D gives four relationships.
        Set<Relationship> result = new LinkedHashSet<Relationship>();
        Set<Element> onPath = new HashSet<Element>();
        // The source counts as visited from the start, so no path leads back through it.
        onPath.add(source);
        collectPaths(collectOutgoing(source), source, target, onPath, new LinkedList<Relationship>(), result);
        return result;
    }

    private static void collectPaths(Map<Element, List<DirectedRelationship>> outgoing, Element current,
            Element target, Set<Element> onPath, LinkedList<Relationship> path, Set<Relationship> result) {
        for (DirectedRelationship relationship : outgoing.getOrDefault(current, new ArrayList<DirectedRelationship>())) {
            for (Element next : relationship.getTargets()) {
                // The relationship is pushed before the branch and popped after it, so the path
                // always mirrors the current chain of recursion.
                path.addLast(relationship);
                if (next == target) {
                    // A path ends at the target and is never extended past it, because the target
                    // is not added to onPath.
                    result.addAll(path);
                } else if (onPath.add(next)) {
                    collectPaths(outgoing, next, target, onPath, path, result);
                    onPath.remove(next);
                }
                path.removeLast();
            }
        }
    }

    /**
     * Maps every source element to its dependencies and generalizations, over the whole model that
     * holds the given element.
     */
    private static Map<Element, List<DirectedRelationship>> collectOutgoing(Element element) {
        Map<Element, List<DirectedRelationship>> outgoing = new HashMap<Element, List<DirectedRelationship>>();
        // The root container is cast to a UML Element, so the given element must sit inside a UML
        // model.
        EObject root = EcoreUtil.getRootContainer(element);
        for (Element owned : ((Element) root).allOwnedElements()) {
            // Only dependencies, such as usages and realizations, and generalizations are indexed.
            // Other directed relationships, such as package imports, are ignored.
            if (owned instanceof Dependency || owned instanceof Generalization) {
                DirectedRelationship relationship = (DirectedRelationship) owned;
                // A relationship with several sources is listed under each one, for example a
                // dependency with two clients.
                for (Element source : relationship.getSources()) {
                    outgoing.computeIfAbsent(source, key -> new ArrayList<DirectedRelationship>()).add(relationship);
                }
            }
        }
        return outgoing;
    }
}
