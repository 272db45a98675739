/*
 * Checks the dependency graph command, which records stereotyped usages between components, each
 * carrying count and coupling values. Some tests run the command through the workbench on the
 * Order box of the class diagram and read the stereotyped usages back from the shared model.
 * Others call the handler directly with a hand-made evaluation context to reach its refusal
 * dialogs.
 */
package com.velmetia.architecturereview.tests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velmetia.architecturereview.util.handler.CreateDependencyGraphHandler;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.expressions.EvaluationContext;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.ISources;
import org.eclipse.ui.PlatformUI;
import org.eclipse.uml2.uml.Component;
import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.UMLFactory;
import org.eclipse.uml2.uml.Usage;
import org.junit.jupiter.api.Test;

public class DependencyGraphTest extends ExampleWorkspace {

	/** The «UsageCount» usages by "client->supplier". */
	private Map<String, Usage> usages() {
		Map<String, Usage> usages = new HashMap<String, Usage>();
		for (Element element : model.allOwnedElements()) {
			if (element instanceof Usage && !element.getStereotypeApplications().isEmpty()) {
				Usage usage = (Usage) element;
				// Only the first client and the first supplier are read, and both are cast to
				// Component. Two usages with the same pair would share one key, and the later one
				// would replace the earlier.
				usages.put(((Component) usage.getClients().get(0)).getName() + "->"
						+ ((Component) usage.getSuppliers().get(0)).getName(), usage);
			}
		}
		return usages;
	}

	/**
	 * Reads a stereotype attribute reflectively from the usage's first stereotype application,
	 * looking up the feature by name on the application's EClass.
	 */
	private static Object value(Usage usage, String feature) {
		EObject application = usage.getStereotypeApplications().get(0);
		return application.eGet(application.eClass().getEStructuralFeature(feature));
	}

	/**
	 * Selects the Order box so the command finds a UML element in its selection, then runs the
	 * command and waits for its job.
	 */
	private void createGraph() throws Exception {
		select(openDiagram(), "Order");
		execute("com.velmetia.architecturereview.ui.createDependencyGraph", null);
	}

	@Test
	public void createDependencyGraphCountsCrossingOccurrencesAndDropsStaleUsages() throws Exception {
		// The graph is built twice, yet the counts asserted below are those of a single run. A
		// second run therefore replaces the values instead of adding to them.
		createGraph();
		createGraph();
		Map<String, Usage> usages = usages();
		assertEquals(2, usages.size());
		Usage billingOnOrders = usages.get("BillingComponent->OrdersComponent");
		// BillingComponent uses OrdersComponent through 4 occurrences in 1 classifier. The usage
		// name states both numbers, followed by a bracketed tag that starts with #.
		assertEquals(4, value(billingOnOrders, "count"));
		assertEquals(1, value(billingOnOrders, "coupling"));
		assertTrue(billingOnOrders.getName().matches("1 Classifier\\(s\\) having 4 Occurrence\\(s\\) \\[#.+\\]"));
		assertEquals(3, value(usages.get("OrdersComponent->BillingComponent"), "count"));
		// The model file on disk must contain the stereotype name, so the run's changes were saved
		// to the workspace and not only kept in memory.
		assertTrue(new String(project.getFile("example.uml").getContents().readAllBytes(), StandardCharsets.UTF_8)
				.contains("UsageCount"));

		// OrderService becomes a class that references nothing. The next run must then delete the
		// OrdersComponent->BillingComponent usage rather than keep it with its old count.
		String plain = "package shop.orders;\n\npublic class OrderService {\n}\n";
		project.getFile("src/shop/orders/OrderService.java")
				.setContents(new ByteArrayInputStream(plain.getBytes(StandardCharsets.UTF_8)), true, false, null);
		createGraph();
		assertEquals(List.of("BillingComponent->OrdersComponent"), new ArrayList<String>(usages().keySet()));
	}

	private String runOn(Object selected) throws Exception {
		// Calls the handler directly rather than through the command service, so any object can
		// serve as the selection. The context supplies a selection holding only that object, plus
		// the active shell for the handler's dialog.
		EvaluationContext context = new EvaluationContext(null, new Object());
		context.addVariable(ISources.ACTIVE_CURRENT_SELECTION_NAME, new StructuredSelection(selected));
		context.addVariable(ISources.ACTIVE_SHELL_NAME, PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell());
		// The closer is armed before the handler runs, because the handler's message dialog blocks
		// until it is closed. message[0] is filled by the time execute returns.
		String[] message = closeNextDialog();
		new CreateDependencyGraphHandler().execute(new ExecutionEvent(null, new HashMap<String, String>(), null, context));
		return message[0];
	}

	@Test
	public void createDependencyGraphRefusesASelectionThatIsNoUmlElement() throws Exception {
		// A plain string cannot be adapted to a UML element, so the handler must refuse with a
		// message.
		assertTrue(runOn("no element").contains("cannot be adapted to UML Element"));
	}

	@Test
	public void createDependencyGraphRefusesAnElementOutsideAModel() throws Exception {
		// A package made in memory sits inside no Model, so a class within it is a UML element
		// that the handler must still reject.
		org.eclipse.uml2.uml.Package loose = UMLFactory.eINSTANCE.createPackage();
		assertTrue(runOn(loose.createOwnedClass("Loose", false)).contains("not contained in a UML Model"));
	}
}
