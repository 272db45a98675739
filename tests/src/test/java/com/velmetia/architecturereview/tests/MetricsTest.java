package com.velmetia.architecturereview.tests;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.velmetia.architecturereview.metrics.model.ui.TableModel;
import com.velmetia.architecturereview.metrics.model.ui.TableModelCategorie;
import com.velmetia.architecturereview.metrics.model.ui.TableModelItem;
import com.velmetia.architecturereview.metrics.util.ModelElementCreator;
import com.velmetia.architecturereview.metrics.views.MetricsView;
import com.velmetia.diagrams.classdiagram.editor.ClassDiagramEditor;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.SubMonitor;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Event;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.views.properties.PropertySheet;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;
import org.eclipse.uml2.uml.Element;
import org.junit.jupiter.api.Test;

public class MetricsTest extends ExampleWorkspace {

	private static Map<String, Double> values(TableModel table) {
		Map<String, Double> values = new HashMap<String, Double>();
		for (TableModelItem item : table.getAllModelItems()) {
			values.put(item.getMetricName(), item.getMetricValue());
		}
		return values;
	}

	@Test
	public void metricsOfAComponentCountWhatItImports() {
		Element component = element("BillingComponent");
		ModelElementCreator creator = new ModelElementCreator();
		creator.findMultipleModelMappers(List.of(component), true, SubMonitor.convert(null));
		Map<String, Double> values = values(creator.getTableModel());
		assertEquals(1, values.get("Components"));
		assertEquals(2, values.get("Classes"));
		assertEquals(1, values.get("Interfaces"));
		assertEquals(4, values.get("Methods"));
		assertEquals(1, values.get("Abstract Methods"));
		assertEquals(1, values.get("Fields"));
		assertEquals(2.0 / 3, values.get("Abstractness"), 1e-9);
	}

	@Test
	public void metricsTabCalculatesTheSelectionAndDescribesMetrics() throws Exception {
		ClassDiagramEditor editor = openDiagram();
		PropertySheet sheet = (PropertySheet) page().showView(IPageLayout.ID_PROP_SHEET);
		select(editor, "InvoiceBilling");
		waitUntil(() -> sheet.getCurrentPage() instanceof TabbedPropertySheetPage);
		TabbedPropertySheetPage tabs = (TabbedPropertySheetPage) sheet.getCurrentPage();
		tabs.setSelectedTab("com.velmetia.architecturereview.metrics.tab");
		waitUntil(() -> tabs.getCurrentTab() != null);
		MetricsView view = (MetricsView) tabs.getCurrentTab().getSectionAtIndex(0);
		Button box = view.getCheckBox();
		box.setSelection(true);
		box.notifyListeners(SWT.Selection, new Event());
		waitForJobs();
		TableModel table = (TableModel) view.getTreeViewer().getInput();
		waitUntil(() -> values(table).get("Methods") == 2 && values(table).get("Classes") == 1);

		TableModelCategorie numbers = table.getAllModelCategories().iterator().next();
		view.getTreeViewer().setSelection(new StructuredSelection(numbers));
		assertEquals(1, view.getCommentHolder().getChildren().size());
		TableModelItem relation = table.getAllModelItems().stream()
				.filter(item -> item.getMetricName().equals("Relation")).findFirst().get();
		view.getTreeViewer().setSelection(new StructuredSelection(relation));
		assertEquals(3, view.getCommentHolder().getChildren().size());

		view.getNameColumn().setWidth(10);
		assertEquals(225, view.getNameColumn().getWidth());
		view.getValueColumn().setWidth(300);
		view.getTreeViewer().getTree().setSize(100, 200);
		assertEquals(75, view.getValueColumn().getWidth());
	}
}
