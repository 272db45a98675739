/*
 * Tests the cycle-highlighting command on the example class diagram and the path search in Util
 * that it builds on. The two UI tests select diagram elements, run commands by id with an "all"
 * parameter, and then check either the saved diagram file or the text of the dialog that pops up.
 * The third test adds dependencies to the model and checks which relationships findShortestPath
 * and findAllPaths return.
 */
package com.velmetia.architecturereview.tests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velmetia.architecturereview.util.Util;
import com.velmetia.diagrams.classdiagram.editor.ClassDiagramEditor;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.uml2.uml.Dependency;
import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.NamedElement;
import org.eclipse.uml2.uml.Relationship;
import org.eclipse.uml2.uml.Usage;
import org.junit.jupiter.api.Test;

public class HighlightCyclesTest extends ExampleWorkspace {

	private static final String COMMAND = "com.velmetia.architecturereview.ui.highlightCycles";

	/**
	 * The file is read again on every call, so each assertion sees what the command has saved by
	 * then.
	 */
	private String diagram() throws Exception {
		return new String(project.getFile("example.classdiagram").getContents().readAllBytes(), StandardCharsets.UTF_8);
	}

	@Test
	public void highlightCyclesAddsTheCycleOfTwoComponentsToTheDiagram() throws Exception {
		ClassDiagramEditor editor = openDiagram();
		select(editor, "Order");
		// Runs with only Order selected and no parameters, before the two components are selected
		// for the cycle command.
		execute("com.velmetia.architecturereview.ui.createDependencyGraph", null);
		select(editor, "OrdersComponent", "BillingComponent");
		execute(COMMAND, Map.of("com.velmetia.architecturereview.util.allParameter", "false"));
		// The diagram file must contain the URI fragment of each Usage in the model, which shows
		// every usage edge of the cycle was added.
		for (Element element : model.allOwnedElements()) {
			if (element instanceof Usage) {
				assertTrue(diagram().contains(model.eResource().getURIFragment(element)));
			}
		}
	}

	@Test
	public void highlightCyclesSaysSoWhenThereIsNoCycle() throws Exception {
		ClassDiagramEditor editor = openDiagram();
		select(editor, "Order", "OrderService");
		// The dialog handler is set up before the command runs because the message arrives later,
		// which is why the test waits for message[0].
		String[] message = closeNextDialog();
		execute(COMMAND, Map.of("com.velmetia.architecturereview.util.allParameter", "true"));
		waitUntil(() -> message[0] != null);
		assertEquals("No Cycles found between selected Elements!", message[0]);
	}

	@Test
	public void pathsFollowDependenciesGeneralizationsAndRealizations() {
		NamedElement service = element("OrderService");
		NamedElement base = element("BaseBilling");
		NamedElement billing = element("Billing");
		NamedElement invoice = element("InvoiceBilling");
		// Together with the generalization and realization looked up below, OrderService reaches
		// BaseBilling directly and also through InvoiceBilling.
		Dependency serviceOnInvoice = service.createDependency(invoice);
		Dependency serviceOnBase = service.createDependency(base);
		Relationship generalization = element("InvoiceBilling_extends_BaseBilling");
		Relationship realization = element("InvoiceBilling_realizes_Billing");

		// Shortest path is the single direct edge, while findAllPaths also returns the detour
		// serviceOnInvoice then generalization, as an unordered set.
		assertEquals(List.of(serviceOnBase), List.copyOf(Util.findShortestPath(service, base)));
		assertEquals(Set.of(serviceOnBase, serviceOnInvoice, generalization), Set.copyOf(Util.findAllPaths(service, base)));
		// Billing is reachable only via InvoiceBilling, so the path holds two edges in walking
		// order.
		assertEquals(List.of(serviceOnInvoice, realization), List.copyOf(Util.findShortestPath(service, billing)));
		// Edges are only followed in their own direction, so nothing leads from BaseBilling back
		// to OrderService.
		assertTrue(Util.findShortestPath(base, service).isEmpty());
		assertTrue(Util.findAllPaths(base, service).isEmpty());

		Dependency selfLoop = invoice.createDependency(invoice);
		// A self-dependency gives a one-edge path from an element to itself.
		assertEquals(List.of(selfLoop), List.copyOf(Util.findShortestPath(invoice, invoice)));
		// The self-loop does not appear among the paths from InvoiceBilling to BaseBilling.
		assertEquals(Set.of(generalization), Set.copyOf(Util.findAllPaths(invoice, base)));
	}
}
