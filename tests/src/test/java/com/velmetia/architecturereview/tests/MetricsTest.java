/*
 * Checks the architecture metrics calculated for parts of the example model. Most tests run
 * ModelElementCreator through metrics(), the same way the Metrics tab does, then read each value
 * from the resulting TableModel by metric name. Other tests call the coupling-dispersion
 * calculator directly, import an operation from a separate in-memory model, or rewrite a source
 * file before calculating again. The last test drives the Metrics tab of the Properties view: it
 * ticks its checkbox, waits for the table, and then checks the comment panel and the column
 * widths.
 */
package com.velmetia.architecturereview.tests;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.velmetia.architecturereview.metrics.model.count.CountedNumbersProvider;
import com.velmetia.architecturereview.metrics.model.count.ElementMapper;
import com.velmetia.architecturereview.metrics.model.ui.TableModel;
import com.velmetia.architecturereview.metrics.model.ui.TableModelCategorie;
import com.velmetia.architecturereview.metrics.model.ui.TableModelItem;
import com.velmetia.architecturereview.metrics.util.ModelElementCreator;
import com.velmetia.architecturereview.metrics.util.calculators.CouplingDispersionAndChangingClassesCalculator;
import com.velmetia.architecturereview.metrics.views.MetricsView;
import com.velmetia.diagrams.classdiagram.editor.ClassDiagramEditor;
import com.velmetia.umllab.api.UMLLabAPI;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.SubMonitor;
import org.eclipse.emf.common.util.URI;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Event;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.views.properties.PropertySheet;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;
import org.eclipse.uml2.uml.Component;
import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.Model;
import org.eclipse.uml2.uml.UMLFactory;
import org.eclipse.uml2.uml.VisibilityKind;
import org.junit.jupiter.api.Test;

public class MetricsTest extends ExampleWorkspace {

	/**
	 * Flattens every table item into a map keyed by metric name; if two items share a name, the
	 * one put last wins.
	 */
	private static Map<String, Double> values(TableModel table) {
		Map<String, Double> values = new HashMap<String, Double>();
		for (TableModelItem item : table.getAllModelItems()) {
			values.put(item.getMetricName(), item.getMetricValue());
		}
		return values;
	}

	/** The metrics of the elements, calculated as the Metrics tab does. */
	private Map<String, Double> metrics(String... ids) {
		List<Element> elements = new ArrayList<Element>();
		for (String id : ids) {
			elements.add(element(id));
		}
		// A fresh creator per call, so every call computes the table from scratch.
		ModelElementCreator creator = new ModelElementCreator();
		// SubMonitor.convert(null) gives a monitor that reports progress nowhere.
		creator.findMultipleModelMappers(elements, true, SubMonitor.convert(null));
		return values(creator.getTableModel());
	}

	@Test
	public void metricsOfAComponentCountWhatItImports() {
		Map<String, Double> values = metrics("BillingComponent");
		assertEquals(1, values.get("Components"));
		assertEquals(2, values.get("Classes"));
		assertEquals(1, values.get("Interfaces"));
		assertEquals(4, values.get("Methods"));
		assertEquals(1, values.get("Abstract Methods"));
		assertEquals(1, values.get("Fields"));
		// 2/3 is not exact in a double, so it is compared within 1e-9.
		assertEquals(2.0 / 3, values.get("Abstractness"), 1e-9);
	}

	@Test
	public void couplingsCountTypesAndReferencesAcrossTheSelectionsBoundary() {
		// Only BillingComponent is selected, so the couplings count what crosses between it and
		// the rest of the model.
		Map<String, Double> values = metrics("BillingComponent");
		// OrderService uses Billing (field, parameter) and calls Billing.charge
		assertEquals(1, values.get("Afferent Coupling"));
		// Billing (charge takes an Order) and InvoiceBilling (charge takes an Order and calls getTotal)
		assertEquals(2, values.get("Efferent Coupling"));
		// Consistent with Ce / (Ca + Ce) = 2 / (1 + 2).
		assertEquals(2.0 / 3, values.get("Instability"), 1e-9);
		// abstractness 2/3 and instability 2/3, each rounded to 0.67 first
		assertEquals(0.34, values.get("Distance"), 1e-9);
		// 3 references in (Billing twice, charge once), 4 out (Order twice, getTotal twice), 3 types
		assertEquals(7.0 / 3, values.get("Structural Bottleneck"), 1e-9);
		// of the public charge, withFee, InvoiceBilling.charge and send, only InvoiceBilling.charge is never called
		assertEquals(0.75, values.get("Relation"), 1e-9);
		// InvoiceBilling.charge calls 3 operations in 3 classes, send calls 1 in 1, the others none: (1 + 1) / 4
		assertEquals(0.5, values.get("Coupling Dispersion"), 1e-9);
		// callers' classes of charge, withFee, InvoiceBilling.charge and send: (1 + 1 + 0 + 1) / 4
		assertEquals(0.75, values.get("Changing Classes"), 1e-9);
		// withFee reads fee, which is inside
		assertEquals(1, values.get("Locality of Attribute Accesses"));
		// getTotal reads total, which is outside the selected operation
		assertEquals(0, metrics("Order_getTotal").get("Locality of Attribute Accesses"));

		// both components hold every type: nothing outside couples to them
		values = metrics("OrdersComponent", "BillingComponent");
		assertEquals(0, values.get("Afferent Coupling"));
		assertEquals(0, values.get("Efferent Coupling"));
		// The bottleneck drops from 7/3 to 0 along with both couplings, because its 3 incoming and
		// 4 outgoing references all become internal.
		assertEquals(0, values.get("Structural Bottleneck"));
	}

	@Test
	public void callersOfAnOperationAreCountedWithoutTheClassesOfTheOneBefore() {
		Element component = element("BillingComponent");
		// One mapper comes back for each element passed, so get(0) is the mapper of the component.
		ElementMapper mapper = new ModelElementCreator().findMultipleModelMappers(List.of(component), true, SubMonitor.convert(null)).get(0);
		CouplingDispersionAndChangingClassesCalculator calculator = new CouplingDispersionAndChangingClassesCalculator();
		// The same counter is passed to both calculations, so the first call's three classes would
		// leak into the second count if they were carried over.
		CountedNumbersProvider count = new CountedNumbersProvider();
		// InvoiceBilling.charge calls into BaseBilling, Order and InvoiceBilling
		calculator.calcCouplingDispersion(mapper, element("InvoiceBilling_charge"), count);
		calculator.calcCouplingDispersion(mapper, element("BaseBilling_withFee"), count);
		// withFee is called from InvoiceBilling only
		assertEquals(1, count.getOperationToHowManyCallers().get(1));
	}

	@Test
	public void relationCountsAnImportedOperationOfAnotherModelAsUnused() {
		Model library = UMLFactory.eINSTANCE.createModel();
		// The library sits in a separate resource of the same resource set as the example, so it
		// is another model that BillingComponent can import from.
		UMLLabAPI.INSTANCE.getResourceSet().createResource(URI.createURI("memory:/library.uml")).getContents().add(library);
		org.eclipse.uml2.uml.Class ledger = library.createOwnedClass("Ledger", false);
		// With book there are 5 public operations and still only 3 are called: 3 / 5 = 0.6, down
		// from 0.75.
		ledger.createOwnedOperation("book", null, null).setVisibility(VisibilityKind.PUBLIC_LITERAL);
		((Component) element("BillingComponent")).createElementImport(ledger, VisibilityKind.PUBLIC_LITERAL);
		// 3 of the 4 public operations of the example are called, book is not
		assertEquals(0.6, metrics("BillingComponent").get("Relation"), 1e-9);
	}

	@Test
	public void inheritanceCountsSupertypesAndSubtypes() {
		Map<String, Double> values = metrics("InvoiceBilling");
		// BaseBilling and Billing, each one level up
		assertEquals(2, values.get("Average Number of Supertypes"));
		assertEquals(1, values.get("Average Depth of Supertypes"));
		// Nothing in the example extends or realizes InvoiceBilling.
		assertEquals(0, values.get("Average Number of Subtypes"));

		values = metrics("BaseBilling");
		// InvoiceBilling
		assertEquals(1, values.get("Average Number of Subtypes"));
		// InvoiceBilling is a direct subtype, so its depth is 1.
		assertEquals(1, values.get("Average Depth of Subtypes"));
		assertEquals(0, values.get("Average Number of Supertypes"));
	}

	@Test
	public void interfaceViolationCountsAnOperationThatUsesAnInterfaceAndItsRealization() throws Exception {
		// setBilling uses the interface Billing only
		assertEquals(0, metrics("OrdersComponent").get("Interface Violation"));

		IFile source = project.getFile("src/shop/orders/OrderService.java");
		// The text is read from the directory given by the example.dir system property and written
		// into the workspace file. If the replaced line is not found, the text stays unchanged and
		// the second assertion fails.
		String text = Files.readString(Path.of(System.getProperty("example.dir"), "src/shop/orders/OrderService.java")).replace(
				"this.billing = billing;", "this.billing = billing instanceof shop.billing.InvoiceBilling ? billing : null;");
		source.setContents(new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8)), true, false, null);
		// now setBilling uses Billing and InvoiceBilling, which realizes it
		assertEquals(1, metrics("OrdersComponent").get("Interface Violation"));
	}

	@Test
	public void metricsTabCalculatesTheSelectionAndDescribesMetrics() throws Exception {
		ClassDiagramEditor editor = openDiagram();
		// Opens the Properties view; its page is filled in asynchronously once a selection
		// arrives, hence the wait below.
		PropertySheet sheet = (PropertySheet) page().showView(IPageLayout.ID_PROP_SHEET);
		select(editor, "InvoiceBilling");
		waitUntil(() -> sheet.getCurrentPage() instanceof TabbedPropertySheetPage);
		TabbedPropertySheetPage tabs = (TabbedPropertySheetPage) sheet.getCurrentPage();
		tabs.setSelectedTab("com.velmetia.architecturereview.metrics.tab");
		waitUntil(() -> tabs.getCurrentTab() != null);
		MetricsView view = (MetricsView) tabs.getCurrentTab().getSectionAtIndex(0);
		Button box = view.getCheckBox();
		box.setSelection(true);
		// Selecting a checkbox in code does not send an SWT event, so the listener is notified by
		// hand.
		box.notifyListeners(SWT.Selection, new Event());
		waitForJobs();
		TableModel table = (TableModel) view.getTreeViewer().getInput();
		// The table may still show earlier values after the jobs finish, so the test waits until
		// it shows InvoiceBilling's 2 methods and 1 class.
		waitUntil(() -> values(table).get("Methods") == 2 && values(table).get("Classes") == 1);

		TableModelCategorie numbers = table.getAllModelCategories().iterator().next();
		view.getTreeViewer().setSelection(new StructuredSelection(numbers));
		// A category shows one comment entry, while a metric such as Relation shows three.
		assertEquals(1, view.getCommentHolder().getChildren().size());
		TableModelItem relation = table.getAllModelItems().stream()
				.filter(item -> item.getMetricName().equals("Relation")).findFirst().get();
		view.getTreeViewer().setSelection(new StructuredSelection(relation));
		assertEquals(3, view.getCommentHolder().getChildren().size());

		view.getNameColumn().setWidth(10);
		// The width of 10 is not kept and reads back as 225.
		assertEquals(225, view.getNameColumn().getWidth());
		view.getValueColumn().setWidth(300);
		view.getTreeViewer().getTree().setSize(100, 200);
		// The value column follows the tree's new size and ends up 75 wide, not the 300 set just
		// before.
		assertEquals(75, view.getValueColumn().getWidth());
	}
}
